package ch.abacus.ulc.client.preview.form;

import com.ulcjava.base.client.UIRadioButton;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;

import java.awt.dnd.DropTarget;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Radio button that reports mouse presses and can serve as a drop target.
 */
public class UIPdfRadioButton extends UIRadioButton {

    private UIRadioButton.BasicRadioButton button;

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
        mTransferHandlerAdapter = transferHandler;
        UIRadioButton.BasicRadioButton rb = getBasicRadioButton();
        // Before the basic radio button exists, the handler is only stored; call this after
        // creation for drops to work.
        if (rb != null) {
            // This radio button is the owner, so drop data names this radio button.
            AbstractDropTargetListener dropTargetListener = new ComponentDropTargetListener(this, mTransferHandlerAdapter);
            // The handler must not be null here, because its target actions define the accepted
            // drop actions.
            DropTarget dt = new DropTarget(rb, mTransferHandlerAdapter.getTargetActions(), dropTargetListener);
            rb.setDropTarget(dt);
        }
    }

    // =======================================================================
    public UITransferHandlerAdapter getTransferHandlerAdapter() {
        return mTransferHandlerAdapter;
    }

    // =======================================================================
    @Override
    protected Object createBasicObject(Object[] arguments) {
        // The base basic object must be a BasicRadioButton.
        button = (UIRadioButton.BasicRadioButton)(super.createBasicObject(arguments));

        // Press and release both send the same "Press" event, differing only in the method name.
        button.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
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
