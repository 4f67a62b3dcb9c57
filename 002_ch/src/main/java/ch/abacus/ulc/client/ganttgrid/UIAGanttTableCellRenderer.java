/*
 * Supplies a table cell renderer that draws Gantt rows with one shared GanttColumn component,
 * created lazily in createBasicObject and returned for every cell. Each call recomputes the view
 * from the Gantt column width and passes on the table's renderer helper and font. It then loads
 * the row's resource together with its collapsed and selected state. Tree, list and table-tree
 * renderers are not provided and return null.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.ulc.client.gridtree.UIABaseGridTreeModelAdapter;

import com.ulcjava.base.client.IRendererComponent;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Component;

import javax.annotation.Nullable;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellRenderer;

public class UIAGanttTableCellRenderer  extends UIComponent implements IRendererComponent {

	private GanttColumn componentColumn						  = null;

	public UIAGanttTableCellRenderer() {
	}

	@Override
	protected Object createBasicObject(Object[] arguments) {
		if (componentColumn == null) {
			componentColumn = new GanttColumn();
		}
		return componentColumn;
	}

	@Override
	public TableCellRenderer getTableCellRenderer() {
		return new TableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, final boolean hasFocus, int row, int column) {
				// The table must be a GanttBasicTable; any other JTable fails this cast.
				UIAGanttTable.GanttBasicTable basicTable = (UIAGanttTable.GanttBasicTable) table;
				GanttRendererHelper rendererHelper = basicTable.getRendererHelper();

				TableColumn tableColumn = basicTable.getGanttColumn();
				rendererHelper.getVisibleWidth();
				if (tableColumn != null) {
					// When calculateView reports a change for the current width, the table is told
					// to re-initialize its day width before drawing.
					if (rendererHelper.calculateView(tableColumn.getWidth())) {
						basicTable.fireInitDayWidth();
					}
				}
				componentColumn.setRendererHelper(rendererHelper);

				if (value instanceof GanttResourceClient) {
					boolean collapsed = false;
					if (table.getModel() instanceof UIABaseGridTreeModelAdapter) {
						UIABaseGridTreeModelAdapter tma = (UIABaseGridTreeModelAdapter) table.getModel();
						UIABaseGridTreeModelAdapter.MetaData metaData = tma.getMetaData(row);
						// A metadata node state of 2 is passed on as collapsed; rows without
						// metadata, or tables with another model, count as not collapsed.
						collapsed = (metaData != null && metaData.getNodeState() == 2);
					}
					componentColumn.setTableFont(table.getFont());
					componentColumn.setRessource((GanttResourceClient) value, collapsed, isSelected);
				} else {
					// Non-resource values are rendered with no resource and not collapsed, keeping
					// only the selection state.
					componentColumn.setRessource(null, false, isSelected);
				}

				return componentColumn;
			}
		};
	}

	@Nullable
	public TreeCellRenderer getTreeCellRenderer() {
		return null;
	}

	@Nullable
	public ListCellRenderer getListCellRenderer() {
		return null;
	}

	@Nullable
	public TableTreeCellRenderer getTableTreeCellRenderer() {
		return null;
	}

}
