// Stand-in for the embedded HTML browser library (ice.*), written from the project's callers.
package ice.storm;

import java.awt.Container;

/** Told about the viewports of a {@link StormBase}. */
public interface ViewportCallback {

    void init(StormBase stormBase);

    Container createTopLevelContainer(Viewport viewport);

    void disposeTopLevelContainer(Viewport viewport);

    void processViewportMessage(Viewport viewport, String message, Object data, Object extra);
}
