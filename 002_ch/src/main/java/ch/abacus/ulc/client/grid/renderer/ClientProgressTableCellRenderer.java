/*
 * Shows an integer cell value as a progress bar. The bar is padded and framed inside a panel, and
 * that panel is returned for every table cell. postInitializeState must run before any rendering,
 * because it creates the panel that the table renderer returns. Only a table renderer is supplied;
 * the tree, list and table-tree getters return null.
 */
package ch.abacus.ulc.client.grid.renderer;

import ch.abacus.ulc.client.UIAProgressBar;
import ch.abacus.ulc.shared.serialization.AbaULCObject;
import ch.abacus.ulc.shared.serialization.AbaULCObjectType;

import com.ulcjava.base.client.IRendererComponent;
import com.ulcjava.base.client.tabletree.TableTreeCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class ClientProgressTableCellRenderer extends UIAProgressBar implements IRendererComponent
{

	private JPanel renderPanel;

	@Override
	protected void postInitializeState()
	{
		super.postInitializeState();
		// The bar is made transparent so the panel's background shows through it.
		getBasicProgressBar().setOpaque(false);
		renderPanel = new JPanel()
		{
			@Override
			public String getToolTipText(MouseEvent event) {
				return getBasicProgressBar().getToolTipText(event);
			}
		};
		renderPanel.setLayout(new BorderLayout());
		renderPanel.add(getBasicComponent());
		// Adds 6 pixels above and below and 4 pixels at the sides, around a line drawn in the
		// bar's foreground colour.
		getBasicProgressBar().setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(6, 4, 6, 4), BorderFactory.createLineBorder(getBasicProgressBar().getForeground())));

	}

	@Override
	public TableCellRenderer getTableCellRenderer()
	{
		return new TableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				if (value instanceof AbaULCObject)
				{
					// AbaNumber values are read as BigDecimal and other types as any Number.
					// intValue drops the fraction, so 42.7 shows as 42.
					if (((AbaULCObject) value).getType() == AbaULCObjectType.ObjectType_AbaNumber)
						value = ((BigDecimal) ((AbaULCObject) value).getValue()).intValue();
					else
						value = ((Number) ((AbaULCObject) value).getValue()).intValue();
					getBasicProgressBar().setValue((Integer) value);
					getBasicProgressBar().setToolTipText("" + value);
				}
				// A value that is not an AbaULCObject leaves the bar at whatever value it was last
				// given.
				return renderPanel;
			}
		};
	}

	public TreeCellRenderer getTreeCellRenderer()
	{
		return null;
	}

	public ListCellRenderer getListCellRenderer()
	{
		return null;
	}

	public TableTreeCellRenderer getTableTreeCellRenderer()
	{
		return null;
	}

}
