/*
 * A client-side checkbox whose Swing widget is the inner UiaJCheckBox. That single widget is also
 * the renderer for tables, table trees, trees and lists: each renderer call sets its selection
 * from the cell value and returns it. getTableTreeCellEditor lazily builds one MyCellEditor around
 * the same widget. UiaJCheckBox installs a button model proxy, runs validation before a focus
 * request succeeds, records pressed toggles for script capture and swaps its foreground while
 * disabled.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.JREUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.grid.editor.IUIATableValidatableEditorComponent;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.util.IUIABasicComponent;

import com.ulcjava.base.client.UICheckBox;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.tabletree.JTableTree;
import com.ulcjava.base.client.tabletree.TableTreeCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class UIACheckBox extends UICheckBox implements IUIStandardEvents {

    private boolean mStandardEventsRegistered;

    /**
     * Created on the first call of getTableTreeCellEditor and reused afterwards.
     */
    private MyCellEditor mCellEditor;

    /**
     * Tree colors are read once when the class loads; the tree renderer uses them for selected and
     * unselected rows.
     */
    private static Color selectionForeground = UIManager.getColor("Tree.selectionForeground");

    private static Color selectionBackground = UIManager.getColor("Tree.selectionBackground");

    private static Color textForeground = UIManager.getColor("Tree.textForeground");

    private static Color textBackground = UIManager.getColor("Tree.textBackground");

    public boolean isStandardEventRegistered() {
        return mStandardEventsRegistered;
    }

    public void setStandardEventsRegistered(boolean standardEventsRegistered) {
        mStandardEventsRegistered = standardEventsRegistered;
    }

    @Override
    public UISession getUISession() {
        return super.getSession();
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        // Bound to this instance, so the widget's UI component defaults to this checkbox.
        return this.new UiaJCheckBox();
    }

    @Override
    public boolean isVisible() {
        // Reads the Swing widget directly, as isFocusable does.
        return getBasicComponent().isVisible();
    }

    @Override
    public boolean isFocusable() {
        return getBasicComponent().isFocusable();
    }

    public void setFocusable(boolean focusable) {
        getBasicCheckBox().setFocusable(focusable);
    }

    @Override
    public void actionPerformed(ActionEvent _event) {
        // Records the action for script capture before the inherited handling runs.
        AbaScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(_event);
        super.actionPerformed(_event);
    }

    /**
     * Table, table tree and list renderers ignore selection and focus; only the value sets the
     * checkbox.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return getCellRendererComponent(value);
    }

    public Component getTableTreeCellRendererComponent(JTableTree tableTree, Object value, boolean selected, boolean hasFocus, boolean expanded, boolean leaf, Object node, int row, int column) {
        return getCellRendererComponent(value);
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // Lets the widget take focus on request once the inherited state setup is done.
        getBasicCheckBox().setRequestFocusEnabled(true);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Component returnValue = getCellRendererComponent(value);
        // Unlike the other renderers, the tree renderer also follows the tree's enabled state and
        // applies the tree selection or text colors.
        returnValue.setEnabled(tree.isEnabled());

        if (selected) {
            returnValue.setForeground(selectionForeground);
            returnValue.setBackground(selectionBackground);
        } else {
            returnValue.setForeground(textForeground);
            returnValue.setBackground(textBackground);
        }

        if ((value != null) && (value instanceof DefaultMutableTreeNode)) {
        }

        return returnValue;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        return getCellRendererComponent(value);
    }

    /**
     * Turns the cell value into a selection. A Boolean is used as is. A string is parsed as a list
     * and its first entry parsed as a boolean; when the list is empty, the string counts as
     * selected if it contains true. A Vector's first element must be a Boolean. Other types give
     * false. A null value leaves the previous selection in place, since the widget is shared
     * across cells.
     */
    private Component getCellRendererComponent(Object value) {
        if (value != null) {
            boolean selected = false;
            if (value instanceof Boolean) {
                selected = (Boolean) value;
            } else if (value instanceof String) {
                List<String> ls = StringUtil.parseStdStringArray((String) value);

                if (ls.size() == 0) {
                    selected = (((String) value).indexOf("true") > -1);
                } else {
                    selected = StringUtil.parseBoolean(ls.get(0));
                }
            } else if (value instanceof Vector) {
                selected = (Boolean) ((Vector) value).get(0);
            }

            getButton().setSelected(selected);
        }
        return getBasicComponent();
    }

    @Override
    public boolean isInValidationContext() { return true; }

    public TableTreeCellEditor getTableTreeCellEditor() {
        if (mCellEditor == null) {
            mCellEditor = this.new MyCellEditor();
        }
        return mCellEditor;
    }

    /**
     * Editor over the same widget; DefaultCellEditor's checkbox delegate holds the value, and the
     * class also serves table trees.
     */
    private class MyCellEditor extends DefaultCellEditor implements TableTreeCellEditor {

        JTree mTree;
        /**
         * The listener last added to the tree's editor checkbox, kept so the next edit can remove
         * it first.
         */
        ItemListener mItemListener;

        public MyCellEditor() {
            super(getBasicCheckBox());
        }

        public Component getTableTreeCellEditorComponent(JTableTree tableTree, Object value, boolean selected, boolean expanded, boolean leaf, Object node, int row, int column) {
            // DefaultCellEditor's checkbox delegate selects the box for Boolean true or for a
            // string that parses as true.
            delegate.setValue(value);
            return getBasicComponent();
        }

        @Override
        public boolean isCellEditable(EventObject event) {
            // Non-mouse events are never editable here.
            boolean returnValue = false;
            // Over a JTree, only a mouse event over a DefaultMutableTreeNode starts editing. Other
            // event sources follow the default rule.
            if ((event instanceof MouseEvent) && !(event.getSource() instanceof JTree)) {
                return super.isCellEditable(event);
            }
            if (event instanceof MouseEvent) {
                MouseEvent mouseEvent = (MouseEvent) event;
                final JTree tree = (JTree) event.getSource();
                // A click outside any row gives a null path and no editing.
                final TreePath path = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
                if (path != null) {
                    Object node = path.getLastPathComponent();
                    if ((node != null) && (node instanceof DefaultMutableTreeNode)) {
                        returnValue = true;
                    }
                }
            }
            return returnValue;
        }

        @Override
        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
            mTree = tree;
            // Uses the tree's own renderer component, drawn as selected and focused, as the
            // editor.
            Component editor = tree.getCellRenderer().getTreeCellRendererComponent(tree, value, true, expanded, leaf, row, true);

            ItemListener itemListener = new ItemListener() {
                public void itemStateChanged(ItemEvent itemEvent) {
                    ((JCheckBox) itemEvent.getItemSelectable()).removeItemListener(this);
                    if (stopCellEditing()) {
                        fireEditingStopped();
                    }
                }
            };

            if (editor instanceof JCheckBox) {
                ((JCheckBox) editor).removeItemListener(mItemListener);
                mItemListener = itemListener;
                ((JCheckBox) editor).addItemListener(itemListener);
            }

            return editor;
        }

    };


    public class UiaJCheckBox extends UICheckBox.BasicCheckBox implements IUIABasicComponent, IUIATableValidatableEditorComponent {

        private UIComponent uiComponent;

        /**
         * Chosen by Java version and installed as the model; processMouseEvent asks it to
         * resynchronize the pressed state.
         */
        private final IButtonModelProxy mButtonModel;

        /**
         * Foreground saved when the box is disabled, restored and cleared when it is enabled
         * again.
         */
        private Color enabledForeground;

        public UiaJCheckBox() {
            super(UIACheckBox.this);
            if (JREUtil.isJava9OrLater()) {
                mButtonModel = ToggleButtonModelProxy.create(getModel(), this);
            } else {
                mButtonModel = new ButtonModelProxy(getModel(), this);
            }
            setModel(mButtonModel);
            setFocusPainted(true);
        }

        @Override
        public void requestFocus(FocusEvent.Cause cause) {
            // Drops the focus cause and takes the same path as the plain request.
            requestFocus();
        }

        @Override
        public void requestFocus() {
            // While the model is pressed, the negated current selection is recorded for script
            // capture as the changing value; focus moves only if validation passes.
            boolean pressed = getModel().isPressed();
            if (pressed) {
                AbaScriptCapturer.capturer(UIACheckBox.this.getSession()).changeable(UIACheckBox.this).changing(!getModel().isSelected());
            }
            if (Utilities.runValidationBool(UIACheckBox.this, pressed)) {
                super.requestFocus();
            }
        }

        @Override
        public boolean requestFocus(boolean temporary) {
            boolean pressed = getModel().isPressed();
            if (pressed) {
                AbaScriptCapturer.capturer(UIACheckBox.this.getSession()).changeable(UIACheckBox.this).changing(!getModel().isSelected());
            }
            return Utilities.runValidationBool(UIACheckBox.this, pressed) && super.requestFocus(temporary);
        }

        @Override
        public boolean requestFocusInWindow() {
            // These variants validate but record nothing for script capture.
            return Utilities.runValidationBool(UIACheckBox.this, getModel().isPressed()) && super.requestFocusInWindow();
        }

        @Override
        protected boolean requestFocusInWindow(boolean temporary) {
            return Utilities.runValidationBool(UIACheckBox.this, getModel().isPressed()) && super.requestFocusInWindow(temporary);
        }

        @Override
        public UIComponent getUIComponent() {
            // A component set through setUIComponent takes precedence over the enclosing checkbox.
            if (uiComponent != null) {
                return uiComponent;
            }
            return UIACheckBox.this;
        }

        @Override
        public void setUIComponent(UIComponent component) {
            uiComponent = component;
        }

        @Override
        protected void processMouseEvent(MouseEvent e) {
            super.processMouseEvent(e);

            // After Swing has handled a press, the proxy resynchronizes its pressed state.
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                mButtonModel.resynchronizePressed();
            }
        }

        // shows the disabled label color while disabled and restores the previous foreground afterwards
        @Override
        public void setEnabled(boolean b) {
            if (!b && isEnabled()) {
                enabledForeground = getForeground();
                super.setForeground(UIManager.getColor("Label.disabledForeground"));
            } else if (b && !isEnabled()) {
                // For example, a box with a black foreground shows the disabled label color once
                // disabled, and enabling it again restores black. Calls that keep the state
                // unchanged leave the foreground alone.
                super.setForeground(enabledForeground);
                enabledForeground = null;
            }
            super.setEnabled(b);
        }
    }
}
