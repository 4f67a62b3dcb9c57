/*
 * A ULC client check box whose Swing widget also serves as the renderer and editor for tables,
 * table trees, trees and lists, and which runs validation before it takes the focus.
 * createBasicObject builds the inner UiaJCheckBox, which installs a button-model proxy chosen by
 * Java version. When focus is requested while the box is pressed, it records the pending toggle
 * with the script capturer before validating. Every renderer method goes through
 * getCellRendererComponent, which turns a Boolean, string or vector value into the selected state
 * of that one widget. getTableTreeCellEditor lazily creates a single MyCellEditor around the same
 * widget, so the renderer and the editor share one component and its state.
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

@SuppressWarnings({ "serial"})
public class UIACheckBox extends UICheckBox implements IUIStandardEvents
{
   // Written and read only through the two accessors below; nothing else in this class reads it.
   private boolean mStandardEventsRegistered;
   // Created on first use by getTableTreeCellEditor and then reused, so every editor request
   // returns the same instance.
   private MyCellEditor mCellEditor;
   
   // These four tree look-and-feel colours are read once, when the class loads.
   // getTreeCellRendererComponent paints selected rows with the selection pair and other rows with
   // the text pair, so a later look-and-feel change does not reach them.
   private static Color selectionForeground = UIManager.getColor("Tree.selectionForeground");
   private static Color selectionBackground = UIManager.getColor("Tree.selectionBackground");
   private static Color textForeground = UIManager.getColor("Tree.textForeground");
   private static Color textBackground = UIManager.getColor("Tree.textBackground");

   public boolean isStandardEventRegistered()
   {
      return mStandardEventsRegistered;
   }

   public void setStandardEventsRegistered(boolean standardEventsRegistered)
   {
      mStandardEventsRegistered = standardEventsRegistered;
   }

   @Override
   public UISession getUISession()
   {
      return super.getSession();
   }

   @Override
   protected Object createBasicObject(Object[] arguments)
   {
      // Builds the inner Swing check box, with the model proxy and the validating focus handling
      // defined in UiaJCheckBox below.
      return new UiaJCheckBox();
   }

   @Override
   public boolean isVisible()
   {
      // Visibility and focusability are taken from the Swing widget itself, not from state held by
      // this proxy.
      return getBasicComponent().isVisible();
   }

   @Override
   public boolean isFocusable()
   {
      return getBasicComponent().isFocusable();
   }

   public void setFocusable(boolean focusable)
   {
      getBasicCheckBox().setFocusable(focusable);
   }

   @Override
   public void actionPerformed(final ActionEvent _event)
   {
      // The action is recorded with the session's script capturer before the superclass handles
      // it.
      AbaScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(_event);

      super.actionPerformed(_event);
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      return getCellRendererComponent(value);
   }

   public Component getTableTreeCellRendererComponent(JTableTree tableTree, Object value, boolean selected, boolean hasFocus, boolean expanded, boolean leaf, Object node, int row, int column)
   {
      return getCellRendererComponent(value);

   }

   @Override
   protected void postInitializeState()
   {
      super.postInitializeState();

      // Runs after the superclass has finished initialising, so the setting applies to the fully
      // prepared widget.
      getBasicCheckBox().setRequestFocusEnabled(true);
   }

   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
   {
      // The enabled state follows the tree, but the colours come from the static tree defaults and
      // not from the tree's own settings: a selected row gets selectionForeground and
      // selectionBackground.
      Component returnValue = getCellRendererComponent(value);
      returnValue.setEnabled(tree.isEnabled());

      if (selected)
      {
         returnValue.setForeground(selectionForeground);
         returnValue.setBackground(selectionBackground);
      }
      else
      {
         returnValue.setForeground(textForeground);
         returnValue.setBackground(textBackground);
      }

      if (value != null && value instanceof DefaultMutableTreeNode)
      {
      }
      return returnValue;
   }

   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
   {
      return getCellRendererComponent(value);
   }

   // Maps a value to the selected state. A Boolean is used as is. For a String, the first element
   // parsed by parseStdStringArray decides; if parsing yields no elements, the box is selected
   // when the raw text contains "true" anywhere, so "untrue" also counts. For a Vector, its first
   // element is cast to Boolean. Any other type gives unselected. A null value leaves the previous
   // state untouched. The same shared component is returned in every case.
   private Component getCellRendererComponent(Object value)
   {
      if (value != null)
      {
         boolean selected = false;
         if (value instanceof Boolean)
         {
            selected = (Boolean) value;
         }
         else if (value instanceof String)
         {
            List<String> ls = StringUtil.parseStdStringArray((String) value);
            if (ls.size() == 0)
            {
               selected = ((String) value).contains("true");
            }
            else
            {
               selected = StringUtil.parseBoolean(ls.get(0));
            }
         }
         else if (value instanceof Vector)
         {
            // An empty Vector, or one whose first element is not a Boolean, throws here instead of
            // rendering.
            selected = (Boolean) ((Vector) value).get(0);
         }
         getButton().setSelected(selected);
      }
      return this.getBasicComponent();
   }

   @Override
   public boolean isInValidationContext()
   {
      // Always true, so this component is treated as taking part in validation.
      return true;
   }

   public TableTreeCellEditor getTableTreeCellEditor()
   {
      // Lazy creation: the first call builds the editor around the shared widget and later calls
      // return it.
      if (mCellEditor == null)
      {
         mCellEditor = new MyCellEditor();
      }

      return mCellEditor;
   }

   // Cell editor used for trees and table trees. It edits through the same Swing check box that
   // renders the cells, so editing and rendering change one shared selected state.
   private class MyCellEditor extends DefaultCellEditor implements TableTreeCellEditor
   {
      JTree mTree;
      ItemListener mItemListener;

      public MyCellEditor()
      {
         // Handing DefaultCellEditor the shared check box makes its delegate read and write that
         // box's selected state.
         super(getBasicCheckBox());
      }

      public Component getTableTreeCellEditorComponent(JTableTree tableTree, Object value, boolean selected, boolean expanded, boolean leaf, Object node, int row, int column)
      {
         // DefaultCellEditor's check box delegate selects the box for Boolean.TRUE or the string
         // "true"; any other value leaves it unselected.
         delegate.setValue(value);
         return getBasicComponent();
      }

      @Override
      public boolean isCellEditable(EventObject event)
      {
         boolean returnValue = false;

         // Only mouse events start editing; over a JTree only one over a DefaultMutableTreeNode,
         // other sources follow the default rule. Keyboard and null events never start editing.
         if (event instanceof MouseEvent && !(event.getSource() instanceof JTree))
         {
            return super.isCellEditable(event);
         }
         if (event instanceof MouseEvent)
         {
            MouseEvent mouseEvent = (MouseEvent) event;
            JTree tree = (JTree) event.getSource();

            // A click only counts when it lands on a row; getPathForLocation returns null for
            // empty space, such as the area below the last row.
            TreePath path = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());

            if (path != null)
            {
               Object node = path.getLastPathComponent();
               if (node != null && node instanceof DefaultMutableTreeNode)
               {
                  returnValue = true;
               }
            }
         }

         return returnValue;
      }

      @Override
      public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row)
      {
         this.mTree = tree;
         // The editor component is whatever the tree's own renderer returns, drawn as selected and
         // focused; the listener below is attached only when that component is a JCheckBox.
         Component editor = tree.getCellRenderer().getTreeCellRendererComponent(tree, value, true, expanded, leaf, row, true);

         // The listener is single-shot: on the first item change it detaches itself and stops
         // editing, so a toggle is committed at once rather than when the focus leaves.
         ItemListener itemListener = new ItemListener()
         {
            @Override
            public void itemStateChanged(ItemEvent itemEvent)
            {
               ((JCheckBox) itemEvent.getItemSelectable()).removeItemListener(this);
               if (stopCellEditing())
               {
                  fireEditingStopped();
               }
            }
         };

         if (editor instanceof JCheckBox)
         {
            ((JCheckBox) editor).removeItemListener(mItemListener);
            mItemListener = itemListener;
            ((JCheckBox) editor).addItemListener(itemListener);
         }

         return editor;
      }
   }

   // The Swing widget behind UIACheckBox. It routes focus requests through validation and reports
   // the ULC component that owns it.
   public class UiaJCheckBox extends BasicCheckBox implements IUIABasicComponent, IUIATableValidatableEditorComponent
   {
      private UIComponent uiComponent;
      private final IButtonModelProxy mButtonModel;
      private Color enabledForeground;

      public UiaJCheckBox()
      {
         super(UIACheckBox.this);

         // Java 9 and later get a proxy from ToggleButtonModelProxy.create, older runtimes a
         // ButtonModelProxy. Either one wraps the default model and is installed as the model, so
         // getModel returns the proxy from then on.
         if (JREUtil.isJava9OrLater())
         {
            mButtonModel = ToggleButtonModelProxy.create(getModel(), this);
         }
         else
         {
            mButtonModel = new ButtonModelProxy(getModel(), this);
         }

         setModel(mButtonModel);

         // makes sure the focus indication is visible
         setFocusPainted(true);
      }

      @Override
      public void requestFocus()
      {
         // A pressed model means the focus request comes from a mouse press that is still in
         // progress. The capturer then records the opposite of the current selection, which is the
         // value the click is about to set. The focus is taken only if validation, given the
         // pressed flag, returns true.
         boolean pressed = getModel().isPressed();
         if (pressed)
         {
            AbaScriptCapturer.capturer(UIACheckBox.this.getSession()).changeable(UIACheckBox.this).changing(!getModel().isSelected());
         }
         if(Utilities.runValidationBool(UIACheckBox.this, pressed))
         {
            super.requestFocus();
         }
      }

      @Override
      public boolean requestFocus(boolean temporary)
      {
         boolean pressed = getModel().isPressed();
         if (pressed)
         {
            AbaScriptCapturer.capturer(UIACheckBox.this.getSession()).changeable(UIACheckBox.this).changing(!getModel().isSelected());
         }
         // Short-circuit evaluation: super.requestFocus runs only after validation has passed.
         return Utilities.runValidationBool(UIACheckBox.this, pressed) && super.requestFocus(temporary);
      }

      @Override
      public boolean requestFocusInWindow()
      {
         // The in-window variants only validate, using the pressed state; unlike requestFocus,
         // they record nothing with the capturer.
         return Utilities.runValidationBool(UIACheckBox.this, getModel().isPressed()) && super.requestFocusInWindow();
      }

      @Override
      protected boolean requestFocusInWindow(boolean temporary)
      {
         return Utilities.runValidationBool(UIACheckBox.this, getModel().isPressed()) && super.requestFocusInWindow(temporary);
      }

      @Override
      public UIComponent getUIComponent()
      {
         // Falls back to the enclosing UIACheckBox until setUIComponent assigns another owner.
         if (uiComponent != null)
         {
            return uiComponent;
         }
         else
         {
            return UIACheckBox.this;
         }
      }

      @Override
      public void setUIComponent(UIComponent component)
      {
         uiComponent = component;
      }

      @Override
      protected void processMouseEvent(MouseEvent e)
      {
         super.processMouseEvent(e);

         // Resynchronises the proxy after the superclass has processed the press, so it sees the
         // model's updated pressed state.
         if (e.getID() == MouseEvent.MOUSE_PRESSED)
         {
            // resynchronizes the pressed state of the model proxy
            mButtonModel.resynchronizePressed();
         }
      }

      @Override
      public void setEnabled(boolean b)
      {
         // The foreground is saved when the box is disabled and restored when it is enabled again.
         // Each branch runs only on a real change, so a second setEnabled(false) does not
         // overwrite the saved colour with the disabled grey.
         if (!b && isEnabled()) // disable
         {
            enabledForeground = getForeground();
            super.setForeground(UIManager.getColor("Label.disabledForeground"));
         }
         else if (b && !isEnabled()) // enable
         {
            super.setForeground(enabledForeground);
            enabledForeground = null;
         }
         super.setEnabled(b);
      }
   }
}
