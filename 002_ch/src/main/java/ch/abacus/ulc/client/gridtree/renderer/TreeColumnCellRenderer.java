/*
 * Wraps a table's existing cell renderer and editor so that one column of a grid is drawn as a
 * tree. For a row whose model is a UIABaseGridTreeModelAdapter with metadata,
 * getTableCellComponent places an expand/collapse component and the original component side by
 * side in one shared TreeColumnPanel, indented by the node's level. It also stores that row's
 * metadata and the table's tree settings in fields, which the panel's paint then reads to draw
 * connecting lines and expand boxes. Other rows get the original component unchanged. Editor calls
 * go to the original editor, and the row being edited is tracked alongside.
 */
package ch.abacus.ulc.client.gridtree.renderer;

import ch.abacus.icons.IconsOther;
import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.grid.UIATableHelper;
import ch.abacus.ulc.client.gridtree.ClientBasicTableTree;
import ch.abacus.ulc.client.gridtree.UIABaseGridTreeModelAdapter;
import ch.abacus.ulc.shared.ThemeID;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Every size constant is scaled once when the class loads. minMiddle also fixes the theme choice
 * at that moment, so a later theme switch keeps the old value.
 */
public class TreeColumnCellRenderer implements TableCellRenderer, TableCellEditor {
	/** Indent between levels */
	public static final int	levelIncrement			 = UIUtilities.scale(16);
	/** Length of the crosshair lines */
	public static final int	crossHairLength		 = UIUtilities.scale(4);
	/** Size of the crosshair rectangle */
	public static final int	crossHairSize			 = UIUtilities.scale(8);
	/** Size of the black line */
	public static final int	crossHairSpaceToBorder = UIUtilities.scale(2);
	/** minimal middle for an item */
	public static final int	minMiddle				 = UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud ? UIUtilities.scale(9) : UIUtilities.scale(7);

	/**
	 * A single instance serves every cell. It shows whatever component and metadata the most
	 * recent getTableCellComponent call left in the outer fields, so it is only meaningful when
	 * painted right after that call.
	 */
	public class TreeColumnPanel extends JPanel {
		/**
		 * Read only by the Cloud branch of paintExpandRectangle; getTableCellComponent sets both
		 * to null for a table whose class is named AbamenuTableTree, and nothing here sets them
		 * again.
		 */
		Icon expandedIcon, collapsedIcon;
		public TreeColumnPanel() {
			super();
			expandedIcon = (Icon)UIManager.get("Tree.collapsedIcon");
			collapsedIcon = (Icon)UIManager.get("Tree.expandedIcon");
		}
		public java.lang.String getToolTipText() { return originalRendering.getToolTipText(); }
		/**
		 * Colour and opacity setters are passed on to the wrapped components so that the children
		 * match the panel they sit in.
		 */
		public void setBackground(Color bg) {
			super.setBackground(bg);
			if (originalRendering != null)
				originalRendering.setBackground(bg);
			if (originalEditoring != null)
				originalEditoring.setBackground(bg);
		}
		public void setForeground(Color bg) {
			super.setForeground(bg);
			if (originalRendering != null)
				originalRendering.setForeground(bg);
			if (originalEditoring != null)
				originalEditoring.setForeground(bg);
		}
		public Color getForeground() {
			// Component.getForeground falls back to the parent's colour when none is set. The
			// original component is a child of this panel, so asking it can call back in here; the
			// flag breaks that loop by returning super's value on the nested call.
			if (!meCallingForeground) {
				meCallingForeground = true;
				try {
					if (originalRendering != null)
						return originalRendering.getForeground();
					if (originalEditoring != null)
						return originalEditoring.getForeground();
				} finally {
					meCallingForeground = false;
				}
			}
			return super.getForeground();
		}
		boolean meCallingForeground = false;
		/**
		 * Re-entry guards for getForeground and getBackground; each is reset in a finally block,
		 * so an exception from the wrapped component does not leave it set.
		 */
		boolean meCallingBackground = false;
		
		public Color getBackground() {
			if (!meCallingBackground) {
				meCallingBackground = true;
				try {
					if (originalRendering != null)
						return originalRendering.getBackground();
					if (originalEditoring != null)
						return originalEditoring.getBackground();
				} finally {
					meCallingBackground = false;
				}
			}
			return super.getBackground();
		}
		public void setOpaque(boolean opaque) {
			super.setOpaque(opaque);
			if (originalRendering != null)
				originalRendering.setOpaque(opaque);
			if (originalEditoring != null)
				originalEditoring.setOpaque(opaque);
		}

		/**
		 * Children are painted first, then lines and handles are drawn over them at the indent of
		 * the current row's level.
		 */
		public void paint(Graphics g) {
			super.paint(g);
			int paintToLevel = currentMetaData.getLevel();
			// Without root handles, level 0 gets nothing, and neither does level 1 when the root
			// is hidden; every other level draws one step further left, e.g. level 3 draws as
			// level 2.
			if (!showsRootHandles) {
				if (paintToLevel == 0 || (!rootVisible && paintToLevel == 1))
					return;
				paintToLevel--;
			}
			Color oldColor = g.getColor();
			// An ancestor column gets a through line only when that ancestor is not the last
			// child, so its line must continue down to a later sibling.
			if (showTreeLines) {
				// Draw base vertical lines
				for (int i = 0; i < currentMetaData.getLevel()-1; i++)
					if (!currentMetaData.getLastChilds()[i])
						paintVerticalLine(i - (showsRootHandles ? 0 : 1), g);
			}
			// Draw lines and nodes visuals
			if (currentMetaData.getNodeState() == 0) {
				// A node state of 0 is drawn as a leaf; an index error from the last-child array
				// only skips the leaf lines.
				if (showTreeLines) {
					try {
						paintLeaf(paintToLevel, 
								currentMetaData.getLastChilds().length == 0 || 
								currentMetaData.getLastChilds()[currentMetaData.getLastChilds().length -1], 
								g);
					} catch (ArrayIndexOutOfBoundsException e) {
					}
				}
			} else {
				// Node state 2 is passed as expand=true; any other non-zero state is drawn with
				// expand=false.
				paintExpandRectangle(paintToLevel, 
						currentMetaData.getLastChilds().length == 0 || 
						currentMetaData.getLastChilds()[currentMetaData.getLastChilds().length -1], 
						currentMetaData.getNodeState() == 2,
						g);
			}
			g.setColor(oldColor);
		}
		private void paintVerticalLine(int level, Graphics g) {
			// Nothing is drawn under the Cloud theme or on systems other than Windows and Linux.
			if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud)
				return;
			if (OSUtil.isWindows() || OSUtil.isLinux()) {
				level += rootVisible ? 1 : 0;
				Color oldColor = g.getColor();
				g.setColor(Color.gray);
				// At scale 1 with the root visible, level 2 becomes 3, so x = 3*16 + 24/2 = 60.
				int levelOffset = level*levelIncrement;
				int x = levelOffset+INIT_ICON_WIDTH/2;
				g.drawLine(x, 0, x, getHeight());
				g.setColor(oldColor);
			}
		}
		private void paintLeaf(int level, boolean isLastChild, Graphics g) {
			if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud)
				return;
			if (OSUtil.isWindows() || OSUtil.isLinux()) {
				int levelOffset = (level-(rootVisible ? 0 : 1)) * levelIncrement;
				// verticalAlignment is only ever 0 here, so middle is minMiddle, e.g. 7 at scale 1
				// without Cloud.
				int middle = Math.max(minMiddle, (int) (getHeight() * verticalAlignment));
				int x = levelOffset+INIT_ICON_WIDTH/2;
				Color oldColor = g.getColor();
				g.setColor(Color.gray);
				if (!currentIsTop)
					g.drawLine(x, 0, x, middle);
				if (!isLastChild)
					g.drawLine(x, middle, x, getHeight());
				g.drawLine(x, middle, x+crossHairSize, middle);
				g.setColor(oldColor);
			}
		}
		
		/**
		 * Centres an icon on x: a 9-pixel icon starts at x-5.
		 */
		private int findCenteredX (int x, int iconWidth) {
			boolean leftToRight = true; // left-to-right orientation is assumed
			return leftToRight ? x - (int)Math.ceil(iconWidth / 2.0) : x - (int)Math.floor(iconWidth / 2.0);
		}
		protected void drawCentered(Component c, Graphics graphics, Icon icon, int x, int y) {
			icon.paintIcon(c, graphics, findCenteredX(x,icon.getIconWidth()), y - icon.getIconHeight() / 2);
		}
		
		private void paintExpandRectangle(int level, boolean lastChild, boolean expand, Graphics g) {
			int levelOffset		 = (level-(rootVisible ? 0 : 1)) * levelIncrement;
			int x		 = levelOffset+INIT_ICON_WIDTH/2;
			int middle = Math.max(minMiddle, (int) (getHeight() * verticalAlignment));
			// Cloud draws the panel's icons centred on (x, middle). Other systems except Windows
			// and Linux draw the look-and-feel tree icons from the level's left edge. Windows and
			// Linux draw a boxed plus or minus.
			if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud) {
				if (expand) {
					if (expandedIcon != null)
						drawCentered(this, g, expandedIcon, x, middle);
				} else {
					if (collapsedIcon != null)
						drawCentered(this, g, collapsedIcon, x, middle);
				}
			}else if (!OSUtil.isWindows() && !OSUtil.isLinux()) {
				Icon icon;
				if (expand)	icon = (Icon) UIManager.get("Tree.collapsedIcon");
				else			icon = (Icon) UIManager.get("Tree.expandedIcon");
				if (icon != null) {
					x = levelOffset;
					int y = middle - icon.getIconHeight() / 2 ;
					icon.paintIcon(this, g, x, y);
				}
			} else {
				// At scale 1, level 1 and the root visible, x is 28 and middle 7, so the box spans
				// 24..32 by 3..11. The black minus is 4 pixels wide, and the vertical stroke
				// turning it into a plus is added only when expand is true.
				Color oldColor = g.getColor();
				g.setColor(Color.gray);
				if (showTreeLines && !currentIsTop)
					g.drawLine(x, 0, x, middle-crossHairLength);
				if (showTreeLines && !lastChild)
					g.drawLine(x, middle+crossHairLength, x, getHeight());
				g.setColor(Color.white);
				g.fillRect(x-crossHairLength, middle-crossHairLength, crossHairSize, crossHairSize);
				g.setColor(Color.gray);
				g.drawRect(x-crossHairLength, middle-crossHairLength, crossHairSize, crossHairSize);
				g.drawLine(x+crossHairLength, middle, levelOffset+levelIncrement, middle);
				g.setColor(Color.black);
				g.drawLine(x-crossHairSpaceToBorder, middle, x+crossHairSpaceToBorder, middle);
				if (expand)
					g.drawLine(x, middle-crossHairSpaceToBorder, x, middle+crossHairSpaceToBorder);
				else if (showTreeLines && getHeight() >= levelIncrement) {
					// A node drawn with expand=false and tall enough starts a gray line one level
					// to the right, from below the box down to the bottom edge.
					g.setColor(Color.gray);
					g.drawLine(x+levelIncrement, middle+crossHairSize, x+levelIncrement, getHeight());
				}
				g.setColor(oldColor);
			}
		}
		private JCheckBox checkBox = null;
		public void setCheckBox(JCheckBox box) { checkBox = box; }
		public JCheckBox getCheckBox() { return checkBox; }
		public TableCellEditor getOriginalEditor() { return TreeColumnCellRenderer.this.getOriginalEditor(); }
		public TableCellRenderer getOriginalRenderer() { return TreeColumnCellRenderer.this.getOriginalRenderer(); }
		public JComponent getOriginalRendererComponent() { return originalRendering; }
		
		/**
		 * Layout and repaint requests are no-ops, as in Swing's DefaultTableCellRenderer, so
		 * repositioning children for each stamped cell does not queue work on the panel.
		 */
		public void invalidate() {}
		public void validate() {}
		public void revalidate() {}
		public void repaint(long tm, int x, int y, int width, int height) {}
		public void repaint(Rectangle r) {}
		public void repaint() {}
		/**
		 * Property names arrive as literals, so == matches them. Only text, labelFor and
		 * displayedMnemonic are passed on, plus font or foreground changes when the panel holds
		 * HTML content.
		 */
		protected void firePropertyChange (String propertyName, Object oldValue, Object newValue) {
			// Strings get interned...
			if (propertyName=="text"
					|| propertyName=="labelFor"
					|| propertyName=="displayedMnemonic"
					|| ((propertyName=="font" || propertyName=="foreground")
							&& oldValue != newValue
							&& getClientProperty("html") != null)) {
				super.firePropertyChange(propertyName, oldValue, newValue);
			}
		}
		public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) { }
	}

	/**
	 * Fraction of the cell height used for the handle's centre; it is clamped below by minMiddle.
	 */
	private float				  verticalAlignment = 0.f;
	private TableCellRenderer originalRenderer;
	private TableCellEditor	  originalEditor;
	/**
	 * The components most recently returned by the original renderer and editor. The panel
	 * forwards colour and opacity to both and reads tool tips from the rendering one.
	 */
	private JComponent			  originalRendering, originalEditoring;
	/**
	 * Per-call state written by getTableCellComponent and read during paint; currentIsTop
	 * suppresses the line above row 0.
	 */
	private UIABaseGridTreeModelAdapter.MetaData currentMetaData;
	private boolean				  currentIsTop = false;
	private TreeColumnPanel  panel = new TreeColumnPanel();
	private boolean				  rootVisible = false;
	private boolean				  showsRootHandles = false;
	private boolean				  showTreeLines = true;
	private boolean				  showTreeIcons = true;

	
	// to make a distinction of which cells are actually used
	// we save the info from the changed editor.
	private int						  inUseRow = -1;
	/**
	 * setInUse copies the previous row here only when one was set, so this keeps the last real
	 * edited row after editing ends.
	 */
	private int						  lastInUseRow = -1;
	
	public TreeColumnCellRenderer() {
		super();
		// With no layout manager, getTableCellComponent sets each child's bounds itself.
		panel.setLayout(null);
	}
	
	/** Initial width of the expand/collapse icon area */
	public static final int INIT_ICON_WIDTH = UIUtilities.scale(24);

	public void setOriginalRenderer(TableCellRenderer original) {
		this.originalRenderer = original;
	}
	public void setOriginalEditor(TableCellEditor original) {
		this.originalEditor = original;
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The original renderer must return a JComponent; the cast fails otherwise.
		JComponent originalComp = (JComponent)originalRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		originalRendering = originalComp;
		return getTableCellComponent(originalComp, table, row, column);
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		JComponent originalComp = (JComponent)originalEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
		originalEditoring = originalComp;
		return getTableCellComponent(originalComp, table, row, column);
	}
	
	public Component getTableCellComponent(Component originalComp, JTable table, int row, int column) {
		// Only rows that the tree model adapter has metadata for are wrapped. The table is then
		// cast to ClientBasicTableTree.AbaBasicGridTree, so another table type fails here.
		if (table.getModel() instanceof UIABaseGridTreeModelAdapter &&
				((UIABaseGridTreeModelAdapter)table.getModel()).getMetaData(row) != null) {
			if (table.getClass().getSimpleName().equals("AbamenuTableTree"))
			{
				panel.expandedIcon = null;
				panel.collapsedIcon = null;
			}
			int iconWidth = INIT_ICON_WIDTH;
			// Hiding tree icons shrinks the handle area from 24 to 6 scaled pixels.
			if (!((ClientBasicTableTree.AbaBasicGridTree)table).isShowTreeIcons()) iconWidth = UIUtilities.scale(6);
			rootVisible = ((UIABaseGridTreeModelAdapter)table.getModel()).isRootVisible();
			showsRootHandles = ((ClientBasicTableTree.AbaBasicGridTree)table).isShowsRootHandles();
			showTreeLines = ((ClientBasicTableTree.AbaBasicGridTree)table).isShowTreeLines();
			showTreeIcons = ((ClientBasicTableTree.AbaBasicGridTree)table).isShowTreeIcons();
			UIABaseGridTreeModelAdapter.MetaData metaData = ((UIABaseGridTreeModelAdapter)table.getModel()).getMetaData(row);
			currentMetaData = metaData;
			currentIsTop = row == 0;
			panel.setBackground(originalComp.getBackground());
			panel.setOpaque(originalComp.isOpaque());
			// Indent steps: level 2 with the root hidden and no root handles gives 0, so the
			// handle starts at 1*16 and the original component at 16+24=40, 41 pixels narrower
			// than the cell.
			int level = metaData.getLevel()-(rootVisible ? 0 : 1)-(showsRootHandles ? 0 : 1);
			ClientDefaultAbacusTableTreeCellRenderer.BasicAbacusTableTreeCellRenderer orig_renderer = UIATableHelper.getBasicAbacusTableTreeCellRenderer(originalComp);
			if (orig_renderer == null) // That's a real problem !!!
				orig_renderer = getBackupOriginalRenderer();
			Rectangle tableCellBounds = table.getCellRect(row, column, false);
			panel.setSize((int)tableCellBounds.getWidth(), (int)tableCellBounds.getHeight());
			final JComponent collapseExpandComponent = orig_renderer.getCollapseExpandComponent(metaData.getNodeState(), verticalAlignment, iconWidth);
				 
			// A handle already showing the empty-pixel icon narrows the area to 6. With icons
			// turned off, any other icon is replaced by the empty pixel and keeps the full width.
			if (collapseExpandComponent instanceof JLabel)
			{
				if (((JLabel)collapseExpandComponent).getIcon() == UIUtilities.getIconByID(IconsOther.EMPTY_PIXEL))
					iconWidth = UIUtilities.scale(6);
				else if (!showTreeIcons)
					((JLabel)collapseExpandComponent).setIcon(UIUtilities.getIconByID(IconsOther.EMPTY_PIXEL));
			}
			
			// Cloud insets the content 3 pixels from the top and 5 in total height; other themes
			// use 1 and 2. A top border of -1 lifts every original component except the checkbox
			// column renderer.
			if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud)
				collapseExpandComponent.setBounds((level+1) * levelIncrement, 3, iconWidth, (int)tableCellBounds.getHeight());
			else
				collapseExpandComponent.setBounds((level+1) * levelIncrement, 0, iconWidth, (int)tableCellBounds.getHeight());
			collapseExpandComponent.setOpaque(false);
			
			if (collapseExpandComponent instanceof JCheckBox)
				panel.setCheckBox((JCheckBox)collapseExpandComponent);
			else
				panel.setCheckBox(null);

			if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud) {
				((JComponent)originalComp).setBorder(BorderFactory.createEmptyBorder());
				originalComp.setBounds((level+1) * levelIncrement + iconWidth, 3, tableCellBounds.width-((level+1) * levelIncrement + iconWidth)-1, tableCellBounds.height - 5);
			} else {
				((JComponent)originalComp).setBorder(BorderFactory.createEmptyBorder(originalComp instanceof ClientTreeColumnCheckBoxRenderer.BasicAbacusCheckBoxColumnTreeCellRenderer ? 0 : -1, 0, 0, 0));
				originalComp.setBounds((level+1) * levelIncrement + iconWidth, 1, tableCellBounds.width-((level+1) * levelIncrement + iconWidth)-1, tableCellBounds.height - 2);
			}
			
			// Children are rebuilt only when the original component is not already the last child,
			// which avoids removing and re-adding on every cell.
			if (panel.getComponentCount() == 0 ||
					panel.getComponents()[panel.getComponentCount()-1] != originalComp) {
				panel.removeAll();
				panel.add(collapseExpandComponent);
				panel.add(originalComp);
			}
			return panel; 
		} else return originalComp;
	}
	
	private ClientDefaultAbacusTableTreeCellRenderer.BasicAbacusTableTreeCellRenderer backupOriginalRenderer;
	/**
	 * Created once, on the first cell whose component yields no BasicAbacusTableTreeCellRenderer,
	 * and reused afterwards.
	 */
	private ClientDefaultAbacusTableTreeCellRenderer.BasicAbacusTableTreeCellRenderer getBackupOriginalRenderer() {
		if (backupOriginalRenderer == null)
			/* solely for not getting null pointer exceptions. */
			backupOriginalRenderer = 
				(ClientDefaultAbacusTableTreeCellRenderer.BasicAbacusTableTreeCellRenderer)(new ClientDefaultAbacusTableTreeCellRenderer()).createBasicObject(null);
		return backupOriginalRenderer;
	}

	public Object getCellEditorValue() { return originalEditor.getCellEditorValue(); }
	public boolean isCellEditable(EventObject anEvent) { return originalEditor.isCellEditable(anEvent); }
	public boolean shouldSelectCell(EventObject anEvent) { return originalEditor.shouldSelectCell(anEvent); }
	/**
	 * The in-use row is cleared when stopping succeeds and when editing is cancelled.
	 */
	public boolean stopCellEditing() { 
		// The in-use row stays set when the original editor refuses to stop, because editing
		// continues.
		boolean returnValue = originalEditor.stopCellEditing(); 
		if (returnValue)
			setInUse( -1 );
		return returnValue;
	}
	public void cancelCellEditing() {  originalEditor.cancelCellEditing(); setInUse( -1 ); }
	public void addCellEditorListener(CellEditorListener l) { originalEditor.addCellEditorListener(l); }
	public void removeCellEditorListener(CellEditorListener l) { originalEditor.removeCellEditorListener(l); }
	
	public TableCellEditor getOriginalEditor() { return originalEditor; }
	public TableCellRenderer getOriginalRenderer() { return originalRenderer; }
	public int getInUseRow() { return inUseRow; }
	/**
	 * Calling setInUse(5) then setInUse(-1) leaves inUseRow -1 and lastInUseRow 5; a second
	 * setInUse(-1) keeps lastInUseRow at 5.
	 */
	public void setInUse(int row) {
		if ( inUseRow>-1 )
			lastInUseRow = inUseRow;
		this.inUseRow = row;
	}
	public boolean isInUse()  { return inUseRow > -1; }
	public int getLastInUseRow() { return lastInUseRow; }
}
