package ch.abacus.ulc.client.preview.form;

import com.ulcjava.base.client.UILayeredPane;

import javax.swing.JLayeredPane;
import javax.swing.LayoutFocusTraversalPolicy;

/**
 * A customized layered pane for setting a different keyboard focus handling behavior.
 * <p>
 * The pane uses a {@link javax.swing.LayoutFocusTraversalPolicy} and is its own focus cycle root.
 * </p>
 */
public class UIAPdfLayeredPane extends UILayeredPane {

    /**
     * Returns the layered pane for this client properly with its own focus traversal policy and
     * focus cycle root set.
     *
     * @return  this client's layered pane
     */
    @SuppressWarnings("all")
    @Override
    public JLayeredPane getBasicLayeredPane() {
        JLayeredPane pane = super.getBasicLayeredPane();

        // Applied on every call, so the pane always reports this policy even if it was changed
        // elsewhere.
        pane.setFocusTraversalPolicy(new LayoutFocusTraversalPolicy());
        // Being a cycle root keeps Tab traversal inside the pane.
        pane.setFocusCycleRoot(true);

        return pane;
    }
}
