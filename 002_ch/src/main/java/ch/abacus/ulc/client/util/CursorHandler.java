package ch.abacus.ulc.client.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * MouseListener Class to handle mouseEntered / mouseExited events of the given Component. Class implements method to switch
 * the Cursor of registered Components back and forth.
 */
public class CursorHandler extends MouseAdapter {

    /**
     * Both cursors belong to the handler, and the target comes from the event source, so one
     * instance can serve several components.
     */
    private Cursor mCursorToShow;
    private Cursor mResetCursor;

    // ///////////////////////////////////// Constructor //////////////////////////////////////////

    /**
     * Creates a Cursor Handler. Cursor will change on given component.
     *
     * @param toShow
     *            Cursor which should be shown.
     * @param resetCursor
     *            Cursor which will be set when resetCursor has been called.
     */
    public CursorHandler(Cursor toShow, Cursor resetCursor) {
        mCursorToShow = toShow;
        mResetCursor = resetCursor;
    }

    // //////////////////////////////// Event Handling Methode ////////////////////////////////////

    /**
     * {@inheritDoc}.
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        // Events whose source is not a Component are ignored.
        if (e.getSource() instanceof Component) {
            setCursor((Component) e.getSource());
        }
    }


    /**
     * {@inheritDoc}.
     */
    @Override
    public void mouseExited(MouseEvent e) {
        if (e.getSource() instanceof Component) {
            resetCursor((Component) e.getSource());
        }
    }


    // //////////////////////////////////////// Custom Methode /////////////////////////////////////

    /**
     * Shows the predefined Cursor on the given Component.
     *
     * @param c
     *            Component.
     */
    public void setCursor(Component c) {
        // A null component is ignored.
        if (c != null) {
            c.setCursor(mCursorToShow);
        }
    }


    /**
     * Resets the Component to the predefined Cursor.
     *
     * @param c
     *            Component.
     */
    public void resetCursor(Component c) {
        if (c != null) {
            // If the reset cursor is null, AWT lets the component inherit its parent's cursor.
            c.setCursor(mResetCursor);
        }
    }
}
