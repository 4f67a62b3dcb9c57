/*
 * Combo box that reports mouse presses and releases as "Press" events and can accept drops.
 * setTransferHandler installs drop targets on the combo box and its editor component, both sharing
 * one ComponentDropTargetListener, so a drop on either yields data naming this component. It must
 * run after createBasicObject, since before that only the adapter is stored. The drag-enabled flag
 * is only stored and returned.
 */
package ch.abacus.ulc.client.preview.form;

import com.ulcjava.base.client.UIComboBox;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;

import java.awt.dnd.DropTarget;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class UIPdfCombobox extends UIComboBox {

    /**
     * Holds the Swing combo box, despite its name.
     */
    private UIComboBox.BasicComboBox button;

    /**
     * Only stored and returned; nothing in this class acts on it.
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
        // The adapter is kept even if no drop target can be installed yet.
        mTransferHandlerAdapter = transferHandler;
        UIComboBox.BasicComboBox combo = getBasicComboBox();
        // Before the Swing combo box exists there is nothing to attach drop targets to.
        if (combo != null) {
            // One listener serves both drop targets, so both produce the same payload.
            AbstractDropTargetListener dropTargetListener = new ComponentDropTargetListener(this, mTransferHandlerAdapter);
            DropTarget dt = new DropTarget(combo, mTransferHandlerAdapter.getTargetActions(), dropTargetListener);
            // The editor component gets its own drop target with the same listener, so drops over
            // the editor area are handled too; getEditor must not return null.
            new DropTarget(combo.getEditor().getEditorComponent(), mTransferHandlerAdapter.getTargetActions(), dropTargetListener);
            // Assigning the target again leaves the combo box itself holding it.
            combo.setDropTarget(dt);
        }
    }

    // =======================================================================
    public UITransferHandlerAdapter getTransferHandlerAdapter() {
        return mTransferHandlerAdapter;
    }

    // =======================================================================
    @Override
    protected Object createBasicObject(Object[] arguments) {
        // The standard combo box is created first; the mouse listener is added on top of it.
        button = (UIComboBox.BasicComboBox)(super.createBasicObject(arguments));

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
