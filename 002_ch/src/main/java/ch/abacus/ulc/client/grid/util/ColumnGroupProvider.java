/*
 * Reports whether columns are grouped and enumerates the column groups for a given table column.
 */
package ch.abacus.ulc.client.grid.util;

import java.util.Enumeration;

import javax.swing.table.TableColumn;

public interface ColumnGroupProvider
{

	boolean hasGroupedColumns();


	Enumeration getColumnGroups(TableColumn column);
}
