/*
 * Checkbox that reports mouse presses and releases as "Press" events and can accept drops.
 * setTransferHandler installs a drop target on the Swing checkbox with a
 * ComponentDropTargetListener, so a drop yields data naming this component. It must run after
 * createBasicObject, since without the Swing checkbox only the adapter is stored. The drag-enabled
 * flag is only stored and returned.
 */
package ch.abacus.ulc.client.preview.form;

import com.ulcjava.base.client.UICheckBox;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;

import java.awt.dnd.DropTarget;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class UIPdfCheckbox extends UICheckBox {

    private UICheckBox.BasicCheckBox button;

    /**
     * Only stored and returned here; nothing in this class acts on it.
     */
    private boolean mDragEnabled;

    private UITransferHandlerAdapter mTransferHandlerAdapter;

    // =======================================================================
    public void setDragEnabled(boolean dragEnabled) {
        mDragEnabled = dragEnabled;
    }

    // =======================================================================
    public boolean getDragEnabled() {
        return mDragEnabled;
    }

    // =======================================================================
    public void setTransferHandler(UITransferHandlerAdapter transferHandler) {
        // The adapter is kept even when no drop target can be installed yet.
        mTransferHandlerAdapter = transferHandler;
        UICheckBox.BasicCheckBox cb = getBasicCheckBox();
        // Before the Swing checkbox exists there is nothing to attach a drop target to.
        if (cb != null) {
            AbstractDropTargetListener dropTargetListener = new ComponentDropTargetListener(this, mTransferHandlerAdapter);
            // Accepted drop actions come from the adapter, so a null adapter fails here once the
            // checkbox exists.
            DropTarget dt = new DropTarget(cb, mTransferHandlerAdapter.getTargetActions(), dropTargetListener);
            // Each call builds a new listener and drop target that replace the earlier one on the
            // checkbox.
            cb.setDropTarget(dt);
        }
    }

    // =======================================================================
    public UITransferHandlerAdapter getTransferHandlerAdapter() {
        return mTransferHandlerAdapter;
    }

    // =======================================================================
    @Override
    protected Object createBasicObject(Object[] arguments) {
        // The standard checkbox is created first; the mouse listener is added on top of it.
        button = (UICheckBox.BasicCheckBox)(super.createBasicObject(arguments));

        button.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                // Press and release send the same event name; the second value names which one
                // happened.
                fireEventULC("Press", "mouseReleased", new Object[] { Boolean.TRUE });
            }

            @Override
            public void mousePressed(MouseEvent e) {
                fireEventULC("Press", "mousePressed", new Object[] { Boolean.TRUE });
            }

        });

        return button;
    }

}
