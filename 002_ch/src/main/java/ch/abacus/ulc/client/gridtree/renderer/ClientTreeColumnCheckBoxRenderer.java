package ch.abacus.ulc.client.gridtree.renderer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 *  Tree cell renderer showing a check box in place of the node icon.
 *  <br>
 */
public class ClientTreeColumnCheckBoxRenderer extends ClientDefaultAbacusTableTreeCellRenderer
{
   /**
    * State is held once per renderer, not per row, so every row paints the same checked and
    * enabled state until it is changed.
    */
   private boolean checkBoxEnabled = true;
   private boolean checkBoxSelected = false;

   /**
    * <p>Initializes a <code>ClientTreeColumnCheckBoxRenderer</code> object.</p>
    */
   public ClientTreeColumnCheckBoxRenderer()
   {
      super();
   }

   /**
    *   @param state
    *            boolean`s value
    * */
   public void setCheckBoxSelected(boolean state)
   {
      checkBoxSelected = state;
   }

   /**
    * @param enabled
    *           boolean`s value
    * */
   public void setCheckBoxEnabled(boolean enabled)
   {
      checkBoxEnabled = enabled;
   }

   /**
    * Returns checkbox enabled/disabled mode
    *
    * @return true for enabled
    * */
   public boolean isCheckBoxEnabled()
   {
      return checkBoxEnabled;
   }

   /**
    * Returns checkbox selected/not selected mode
    *
    * @return true for selected
    * */
   public boolean isCheckBoxSelected()
   {
      return checkBoxSelected;
   }

   @Override
   public Object createBasicObject(Object[] arguments)
   {
      return new BasicAbacusCheckBoxColumnTreeCellRenderer();
   }

   /**
    * Toggles Checkbox selection
    */
   public void toggleSelected()
   {
      checkBoxSelected = !checkBoxSelected;
   }

   /**
    * Reads the outer renderer's flags on each paint, so setters and toggleSelected show on the
    * next repaint.
    */
   public class BasicAbacusCheckBoxColumnTreeCellRenderer extends BasicAbacusTableTreeCellRenderer
   {

      private JCheckBox checkBox;

      public BasicAbacusCheckBoxColumnTreeCellRenderer()
      {
         super();
      }

      public boolean isCheckBoxEnabled()
      {
         return checkBoxEnabled;
      }

      public boolean isCheckBoxSelected()
      {
         return checkBoxSelected;
      }

      /**
       * Created once per instance; align and width count only on the first call, with the same
       * vertical mapping as the icon label.
       */
      private JCheckBox getCheckBox(float align , int width)
      {
         if( checkBox==null)
         {
            checkBox = new JCheckBox();
            checkBox.setSize(width, 14);
            int alignment = align > 0 ? align < 1 ? JLabel.CENTER : JLabel.BOTTOM : JLabel.TOP;
            checkBox.setVerticalAlignment(alignment);
            checkBox.setVerticalTextPosition(alignment);
            checkBox.setHorizontalAlignment(JLabel.CENTER);
            checkBox.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
         }
         return checkBox;
      }

      /**
       * state is ignored: leaves, collapsed and expanded nodes all show the check box.
       */
      @Override
      public JCheckBox getCollapseExpandComponent(int state, float align , int width)
      {
         JCheckBox p = getCheckBox(align, width);
         p.setEnabled(isCheckBoxEnabled());
         p.setSelected(isCheckBoxSelected());
         return p;
      }
   }
   // end of inner class BasicAbacusCheckBoxColumnTreeCellRenderer

}
// end of class ClientTreeColumnCheckBoxRenderer
