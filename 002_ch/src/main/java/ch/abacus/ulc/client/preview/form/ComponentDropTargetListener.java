/*
 * Drop target listener for one UI component: a drop yields a DnDComponentData naming the owner, so
 * the payload identifies the target by its id. Saving state and updating the insertion location do
 * nothing, and restoring state, before or after a drop, only repaints the owner's Swing component.
 * The checkbox, combo box and radio button classes create it in their setTransferHandler methods.
 */
package ch.abacus.ulc.client.preview.form;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JComponent;

/**
 * Custom drop target listener
 */
public class ComponentDropTargetListener extends AbstractDropTargetListener {

    /**
     * Owner whose basic object must be a JComponent, because restoreComponentState casts it to
     * repaint.
     */
    private UIComponent m_Owner;

    // =======================================================================
    public ComponentDropTargetListener(UIComponent _Owner, UITransferHandlerAdapter _TransferHandlerAdapter) {
        super(_TransferHandlerAdapter);
        m_Owner = _Owner;
    }

    // =======================================================================
    protected void restoreComponentState(Component component) {
        ((JComponent)(m_Owner.getBasicObject())).repaint();
    }

    // =======================================================================
    protected void saveComponentState(Component component) {

    }

    // =======================================================================
    protected void updateInsertionLocation(Component component, Point location) {

    }

    // =======================================================================
    protected void restoreComponentStateForDrop(Component component) {
        // Delegating keeps the drop path identical to the ordinary restore, a repaint of the
        // owner.
        restoreComponentState(component);
    }

    // =======================================================================
    protected IDnDData createDropData(DropTargetDropEvent event) {
        // The event is not read; the data always names the owner, regardless of what was dragged.
        return new DnDComponentData(m_Owner);
    }

}
