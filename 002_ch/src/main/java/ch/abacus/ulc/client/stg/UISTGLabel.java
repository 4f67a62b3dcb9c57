/*
 * Pooled label for a value cell that turns focus into the start of cell editing. getLabel claims
 * an instance from the session's UISTGRecycler or creates one, and setFields rebinds it to a cell,
 * column and value. release removes its listeners, returns it to the recycler and clears those
 * references. When an editable label gains focus, it first ends the editor of the grid the focus
 * came from and stops editing in a table text field. It then asks its cell to start editing the
 * column, unless a pending focus transfer redirects the focus instead.
 */
package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.stg.cell.UISTGCellEditor;
import ch.abacus.ulc.client.stg.cell.UISTGEditableValueCell;
import ch.abacus.ulc.client.stg.row.UISTGValuePane;
import ch.abacus.ulc.client.util.AbstractTextFieldEditorComponent;
import ch.abacus.ulc.shared.stg.STGColumnSchema;
import ch.abacus.ulc.shared.stg.STGRowSchema;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

public class UISTGLabel extends JLabel implements FocusListener, MouseListener {

    public static UISTGLabel getLabel(UISTGEditableValueCell parent, STGColumnSchema columnSchema, Object value) {
        return getLabel(parent, columnSchema, false, value);
    }

    public static UISTGLabel getLabel(UISTGEditableValueCell parent, STGColumnSchema columnSchema, boolean bold, Object value) {
        // Reuses a pooled label for the cell's session when one is available. A reused label is
        // rebound through setFields, so both paths end in the same state.
        UISTGLabel label = (UISTGLabel) UISTGRecycler.getRecycler(parent.getContainer().getSession()).claim(UISTGLabel.class);
        if (label == null)
            label = new UISTGLabel(parent, columnSchema, bold, value);
        else
            label.setFields(parent, columnSchema, bold, value);
        return label;
    }

    private boolean bold = false;
    private Object value;
    private STGColumnSchema columnSchema;
    private UISTGEditableValueCell parent;
    /**
     * One-shot redirect: the next focus gain hands focus to this component instead of starting
     * editing.
     */
    private Component nextFocusComponent;
    /**
     * One-shot flag: the next focus gain moves focus on to the next component in traversal order.
     */
    private boolean transferFocus = false;

    private UISTGLabel(UISTGEditableValueCell parent, STGColumnSchema columnSchema, boolean bold, Object value) {
        super();
        setFields(parent, columnSchema, bold, value);
    }


    @Override
    public void mouseClicked(MouseEvent e) {
        // Clicking an editable label focuses it, which leads to focusGained; clicking a
        // non-editable one only selects its row in the container.
        if (isFocusable())
            requestFocus();
        else if (parent != null && parent.getContainer() != null)
            parent.getContainer().setSelectedRow(parent.getRowSchema());
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void focusGained(FocusEvent event) {
        // Both transfer settings are cleared here, nextFocusComponent at the end, so each one
        // affects only a single focus gain.
        if (transferFocus) {
            transferFocus = false;
            transferFocus();
        } else if (nextFocusComponent != null && nextFocusComponent != this)
            nextFocusComponent.requestFocus();
        else {
            UISTGEditableValueCell parent = this.parent;
            if (parent != null) {
                if (event.getOppositeComponent() != null) {
                    Container oldParent = event.getOppositeComponent().getParent();

                    // Climbs from the component that lost focus up to its enclosing value pane, if
                    // any, to find which container it belonged to.
                    while (oldParent != null && !(oldParent instanceof UISTGValuePane))
                        oldParent = oldParent.getParent();

                    if (oldParent != null) {
                        // The pane holds only a container id, which is resolved through the
                        // session registry; that container may differ from this label's own.
                        UISTGContainer container = (UISTGContainer) parent.getContainer().getSession().getRegistry().find(((UISTGValuePane) oldParent).getContainerId());
                        if (container != null) {
                            UISTGCellEditor currentEditor = container.getCurrentCellEditor();
                            if (currentEditor != null)
                                currentEditor.endEditing(this);
                        }
                    }
                }

                // Focus arriving from a table's text field editor ends that table's edit before
                // this cell starts one.
                if (event.getOppositeComponent() instanceof AbstractTextFieldEditorComponent && ((AbstractTextFieldEditorComponent) event.getOppositeComponent()).getUIComponent() instanceof UIATable) {
                    UIATable table = (UIATable) ((AbstractTextFieldEditorComponent) event.getOppositeComponent()).getUIComponent();
                    table.forceStopCellEditing();
                }

                parent.startEditing(columnSchema);
            }
        }
        nextFocusComponent = null;
    }

    @Override
    public void focusLost(FocusEvent event) {
    }

    @Override
    public boolean isFocusable() {
        // getParent here is the Swing parent, not the cell field, so a label not yet added
        // anywhere never takes focus.
        return getParent() != null && isEditable();
    }

    private void setFields(UISTGEditableValueCell parent, STGColumnSchema columnSchema, boolean bold, Object value) {
        setParent(parent);
        this.columnSchema = columnSchema;
        setValue(value);
        // Clears the text left from a previous use of a recycled label.
        setText("");

        if (this.bold != bold)
            setBold(bold);

        // Listeners are added on every rebind and removed again in release, so each
        // claim-and-release cycle adds and removes one of each.
        if (isEditable()) {
            addFocusListener(this);
            setFocusable(true);
        } else
            setFocusable(false);

        addMouseListener(this);
        setHorizontalAlignment(columnSchema.getAlignment() == STGColumnSchema.Alignment.RIGHT ? JLabel.RIGHT : JLabel.LEFT);

        // The background is copied from the cell's component so the opaque label blends in.
        setBackground(parent.getComponent().getBackground());
        setOpaque(true);

        setInheritsPopupMenu(true);
        setVerticalAlignment(JLabel.TOP);
    }

    public void setParent(UISTGEditableValueCell parent) {
        this.parent = parent;
    }

    public void setTransferFocus(Component nextFocusComponent) {
        this.nextFocusComponent = nextFocusComponent;
        this.transferFocus = false;
    }

    public void setTransferFocus(boolean transerFocus) {
        this.nextFocusComponent = null;
        this.transferFocus = transerFocus;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public void setText(String text) {
        super.setText(text);
    }

    public final boolean isEditable() {
        STGRowSchema rowSchema = parent == null ? null : parent.getRowSchema();
        // All three conditions must hold, and a missing parent or row schema counts as no
        // restriction. columnSchema must be set, so this cannot be used after release.
        return
            columnSchema.isEditable() &&
                (rowSchema == null || rowSchema.isEditable()) &&
                (parent == null || parent.getContainer().getModel().isCellEditable(rowSchema, columnSchema))
            ;
    }

    public final void setBold(boolean bold) {
        // The font changes only on a real transition and keeps its name and size. The style is
        // reset to plain or bold, which drops any other style such as italic.
        if (this.bold && !bold) {
            setFont(new Font(getFont().getName(), Font.PLAIN, getFont().getSize()));
        }
        else if (!this.bold && bold) {
            setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
        }

        this.bold = bold;
    }

    public boolean isBold() {
        return bold;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Label " + getText();
    }

    public void release() {

        removeFocusListener(this);
        removeMouseListener(this);

        // Returned to the pool before parent is cleared, since the session is reached through
        // parent.
        UISTGRecycler.getRecycler(parent.getContainer().getSession()).release(this);

        value = null;
        columnSchema = null;
        nextFocusComponent = null;
        parent = null;

        // Colors are reset to the grid defaults, undoing any cell-specific colors from the label's
        // last use.
        setBackground(UISTGColors.getColor(UISTGColors.STGColor.BACKGROUND));
        setForeground(UISTGColors.getColor(UISTGColors.STGColor.TEXT));
    }
}
