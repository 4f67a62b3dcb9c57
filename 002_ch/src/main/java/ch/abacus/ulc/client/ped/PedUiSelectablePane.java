/*
 * Builds a Swing pane, on top of the hover pane, that forwards each mouse click to the server side
 * as a "PedMouse" "mouseClicked" event carrying the pane id, whether Ctrl was held and the button
 * number. The click handler reports itself enabled only while the selectable flag is true. The
 * outside-border flag is only stored and queried here.
 */
package ch.abacus.ulc.client.ped;

import ch.abacus.ulc.shared.IUASDisableAutoScroll;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Selectable JPanel
 */
public class PedUiSelectablePane extends PedUiHoverPane {

    /** Selectable click Flag */
    private boolean selectable = true;
    /** Draw selection border outside */
    private boolean selectionBorderOutside = false;

    @Override
    protected JPanel createBasicObject(Object[] arguments) {
        return new BasicSelectablePane();
    }

    /** set selectable flag */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Set border outside */
    public void setSelectionBorderOutside(boolean selectionBorderOutside) {
        this.selectionBorderOutside = selectionBorderOutside;
    }

    /** Query border outside */
    public boolean isSelectionBorderOutside() {
        return selectionBorderOutside;
    }

    /**
     * Selectable Swing pane
     */
    protected class BasicSelectablePane extends BasicHoverPane implements PedMouseClickHandler, IUASDisableAutoScroll {

        /** Constructor */
        protected BasicSelectablePane() {
            super();
        }

        /**
         * Mouse clicked
         */
        @Override
        public void mouseClicked(MouseEvent event) {
            // Ctrl counts only when the CTRL bit of the modifier mask is set; a plain left click
            // therefore sends {id, false, 1}.
            boolean ctrlDwn = ((event.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK);
            fireEventULC("PedMouse", "mouseClicked", new Object[]{getId(), ctrlDwn, event.getButton()});
        }

        /**
         * Mouse click enabled query
         */
        @Override
        public boolean isMouseClickEnabled() {
            // Reads the outer pane's flag on every query, so setSelectable affects the next click
            // without recreating the Swing pane.
            return selectable;
        }

    }

}
