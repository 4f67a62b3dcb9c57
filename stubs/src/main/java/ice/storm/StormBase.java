// Stand-in for the embedded HTML browser library (ice.*), written from the project's callers.
package ice.storm;

import ice.util.alg.Session;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The browser: viewports in Swing containers that render content. */
public class StormBase {

    private final Session session;
    private final Map<String, Viewport> viewports = new HashMap<>();
    private final List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<>();
    private ViewportCallback callback;
    private String toolkitName = "swing";

    public StormBase(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    /** Shows the viewport of that name in the container (which gets a border layout). */
    public void setContainer(Container container, String viewportName) {
        Viewport v = viewport(viewportName);
        container.setLayout(new BorderLayout());
        container.add(v.getComponent(), BorderLayout.CENTER);
        container.revalidate();
    }

    public void setComponentToolkitName(String name) {
        toolkitName = name;
    }

    public String getComponentToolkitName() {
        return toolkitName;
    }

    public void setViewportCallback(ViewportCallback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.init(this);
        }
    }

    public Viewport findViewportByName(String name) {
        return viewports.get(name);
    }

    private Viewport viewport(String name) {
        return viewports.computeIfAbsent(name, n -> new Viewport(n, this));
    }

    /** Listens to "contentLoading" and "contentRendering" (all properties when name is null). */
    public void addPropertyChangeListener(PropertyChangeListener listener, String propertyName) {
        listeners.add(propertyName == null ? listener : e -> {
            if (propertyName.equals(e.getPropertyName())) {
                listener.propertyChange(e);
            }
        });
    }

    void fire(String property, Object oldValue, Object newValue) {
        PropertyChangeEvent e = new PropertyChangeEvent(this, property, oldValue, newValue);
        for (PropertyChangeListener l : listeners) {
            l.propertyChange(e);
        }
    }

    public void clearContent(String contentType, String viewportName) {
        viewport(viewportName).clear();
    }

    public void renderContent(ContentLoader loader, String viewportName) {
        viewport(viewportName).render(loader);
    }
}
