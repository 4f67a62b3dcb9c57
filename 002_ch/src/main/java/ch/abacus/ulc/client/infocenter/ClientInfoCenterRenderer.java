/*
 * Client-side ULC renderer that works only as a table cell renderer: createBasicObject builds one
 * InfoCenterRendererComponent, and every table cell call fills that single component and returns
 * it. The tree, list and table-tree renderer getters throw IllegalStateException.
 */
package ch.abacus.ulc.client.infocenter;

import com.ulcjava.base.client.IRendererComponent;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class ClientInfoCenterRenderer extends UIComponent implements IRendererComponent, TableCellRenderer
{
	@Override
	protected Object createBasicObject(Object[] _objects) 
	{
		return new InfoCenterRendererComponent();
	}

	@Override
	public TableCellRenderer getTableCellRenderer()
	{
		return this;
	}

	public TreeCellRenderer getTreeCellRenderer()
	{
		throw new IllegalStateException("Should never be called");
	}

	public ListCellRenderer getListCellRenderer() 
	{
		throw new IllegalStateException("Should never be called");
	}

	public TableTreeCellRenderer getTableTreeCellRenderer()
	{
		throw new IllegalStateException("Should never be called");
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The same basic component serves every cell, so displayData has to reset all of its parts
		// on each call.
		InfoCenterRendererComponent rc = (InfoCenterRendererComponent) getBasicComponent();
		rc.displayData((String) value, isSelected);
		// The row height follows the component's preferred height, so a cell with a subtitle,
		// wrapped text or badges makes its row taller. Skipping setRowHeight when the height
		// already matches avoids changing rows that need no change.
		if (table.getRowHeight(row) != rc.getPreferredSize().height)
		{
			table.setRowHeight(row, rc.getPreferredSize().height);
		}
		return rc;
	}
}
