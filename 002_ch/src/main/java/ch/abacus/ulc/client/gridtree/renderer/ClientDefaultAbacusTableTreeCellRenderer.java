/*
 * Renders the tree column of a grid table: the outer renderer holds optional custom icons for
 * collapsed, expanded and leaf nodes, and its factory creates inner label renderers that read
 * them. Each inner renderer builds one icon label lazily and, on each call, picks the icon from
 * the node state, using the shared default icons when no custom icon was set.
 */
package ch.abacus.ulc.client.gridtree.renderer;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.grid.renderer.ClientDefaultAbacusTableCellRenderer;
import ch.abacus.ulc.shared.ThemeID;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Cell renderer for table grid trees.
 */
public class ClientDefaultAbacusTableTreeCellRenderer extends ClientDefaultAbacusTableCellRenderer
{

   /**
    * The defaults are loaded once per class and shared by every instance, so parseIcon can return
    * these same objects for the standard IDs.
    */
   private static final Icon LEAF_ICON = Utilities.getIconByID(Icons.DOCUMENT);
   private static final Icon CLOSE_ICON = Utilities.getIconByID(Icons.FOLDER_CLOSED);
   private static final Icon OPEN_ICON = Utilities.getIconByID(Icons.FOLDER_OPEN);

   private Icon closeIcon;
   private Icon openIcon;
   private Icon leafIcon;

   public ClientDefaultAbacusTableTreeCellRenderer()
   {
      super();
   }

   /**
    * Sets the icon to mark that the node is collapsed.
    * 
    * @param c
    *           icon
    */
   public void setCloseIcon(IconID c)
   {
      closeIcon = parseIcon(c);
   }

   /**
    * Sets the icon to mark that the node is opened.
    * 
    * @param c
    *           icon
    */
   public void setOpenIcon(IconID c)
   {
      openIcon = parseIcon(c);
   }

   /**
    * Sets the icon for a leaf.
    * 
    * @param c
    *           icon
    */
   public void setLeafIcon(IconID c)
   {
      leafIcon = parseIcon(c);
   }

   /**
    * The three standard IDs map to the cached shared icons instead of being loaded again; any
    * other ID is looked up through Utilities.
    */
   private Icon parseIcon(IconID c)
   {
      if (Icons.FOLDER_CLOSED.equals(c))
      {
         return CLOSE_ICON;
      }
      else if (Icons.FOLDER_OPEN.equals(c))
      {
         return OPEN_ICON;
      }
      else if (Icons.DOCUMENT.equals(c))
      {
         return LEAF_ICON;
      }

      return Utilities.getIconByID(c);
   }

   @Override
   public Object createBasicObject(Object[] arguments)
   {

      // The inner class is not static, so each created renderer reads this outer instance's icon
      // fields, including icons set after creation.
      return new BasicAbacusTableTreeCellRenderer();

   }

   public class BasicAbacusTableTreeCellRenderer extends ClientDefaultAbacusTableCellRenderer.MultilineableBasicLabel
   {

      private JLabel iconLabel;

      public BasicAbacusTableTreeCellRenderer()
      {
         super();
      }

      protected Icon getCloseIcon()
      {
         return closeIcon != null ? closeIcon : CLOSE_ICON;
      }

      protected Icon getOpenIcon()
      {
         return openIcon != null ? openIcon : OPEN_ICON;
      }

      protected Icon getLeafIcon()
      {
         return leafIcon != null ? leafIcon : LEAF_ICON;
      }

      /**
       * The label is created on the first call only; later calls ignore align and width and keep
       * the first alignment and size.
       */
      private JLabel getIconLabel(float align, int width)
      {
         if (iconLabel == null)
         {
            iconLabel = new JLabel();
            iconLabel.setSize(width, 14);
            // An align of 0 or less gives TOP, 1 or more gives BOTTOM, and anything strictly
            // between gives CENTER; for example, 0.5 gives CENTER.
            int alignment = align > 0 ? align < 1 ? JLabel.CENTER : JLabel.BOTTOM : JLabel.TOP;
            iconLabel.setVerticalAlignment(alignment);
            iconLabel.setVerticalTextPosition(alignment);
            iconLabel.setHorizontalAlignment(JLabel.CENTER);
         }
         return iconLabel;
      }

      // node state: 0 = leaf, 2 = collapsed, otherwise expanded
      public JComponent getCollapseExpandComponent(int state, float align, int width)
      {
         if (state == 0)
         {
            getIconLabel(align, width).setIcon(getLeafIcon());
         }
         else if (state == 2)
         {
            getIconLabel(align, width).setIcon(getCloseIcon());
         }
         else
         {
            // Under the Cloud theme an expanded node also shows the collapsed icon.
            getIconLabel(align, width).setIcon(UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud ? getCloseIcon() : getOpenIcon());
         }

         return getIconLabel(align, width);
      }

   }
}
// end of class ClientDefaultAbacusTableTreeCellRenderer
