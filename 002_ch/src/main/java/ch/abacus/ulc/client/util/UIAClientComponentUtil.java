/*
 * Removes every mouse wheel listener from a ULC component's AWT component and from all of its
 * descendants. The public method unwraps the UIComponent and hands it to a static recursive walk,
 * which clears each node before descending into a container's children.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.annotation.UsedBy;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIProxy;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseWheelListener;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@UsedBy("UAClientComponentUtil")
public final class UIAClientComponentUtil extends UIProxy {



    // ==================================================================
    // Public methods
    // ==================================================================

    @UsedBy("UAClientComponentUtil")
    public void removeAllWheelListenersRecursive(@Nonnull UIComponent ulcComponent) {
        removeAllWheelListenersRecursiveImpl(ulcComponent.getBasicComponent());
    }



    // ==================================================================
    // Implementation
    // ==================================================================

    private static void removeAllWheelListenersRecursiveImpl(@Nullable Component component) {
        // Ends the recursion, and also covers a UIComponent whose basic component is null.
        if (component == null) {
            return;
        }
        // getMouseWheelListeners returns an array, so removing listeners while iterating over it
        // does not skip any.
        for (MouseWheelListener it : component.getMouseWheelListeners()) {
            component.removeMouseWheelListener(it);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                removeAllWheelListenersRecursiveImpl(child);
            }
        }
    }



}
