/*
 * Extends table drag and drop transfer data with an insertion row, an insert-before row and the
 * drop action, and adds these three values to the serialized form that the base class's toAnything
 * builds. The longer constructor and the drop handling in DnDExtendedHandler both set them through
 * updateInsertBeforeRow.
 */
package ch.abacus.ulc.client.grid.util;

import com.ulcjava.base.client.UITable;
import com.ulcjava.base.client.dnd.DnDTableData;
import com.ulcjava.base.shared.internal.Anything;

/**
 * Drag / drop transfer data for the extended drag and drop table handling
 * 
 */
public class DnDExtendedTableData extends DnDTableData
{


	private int insertRow;
	private int insertBeforeRow;
	private int dropAction;

	public DnDExtendedTableData(UITable table, int rows[], int columns[], String textualRepresentation)
	{
		super(table, rows, columns, textualRepresentation);
	}

	public DnDExtendedTableData(UITable table, int rows[], int columns[], String textualRepresentation, int backupRow, int insertBeforeRow, int insertRow, int dropAction)
	{
		// Chains to the short constructor so the base data is set up before the three extra fields
		// are filled.
		this(table, rows, columns, textualRepresentation);
		updateInsertBeforeRow(backupRow, insertBeforeRow, insertRow, dropAction);
	}


	@Override
	public Anything toAnything()
	{
		Anything returnValue = super.toAnything();
		returnValue.put("insertBeforeRow", insertBeforeRow);
		returnValue.put("insertRow", insertRow);
		returnValue.put("dropAction", dropAction);
		return returnValue;
	}


	public void updateInsertBeforeRow(int backupRow, int insertBeforeRow, int insertRow, int dropAction)
	{
		// An insert-before row of -1 means no insertion position was found, so both rows fall back
		// to backupRow: backupRow 4 gives insertRow 4 and insertBeforeRow 4, and the passed
		// insertRow is ignored.
		if (insertBeforeRow == -1)
		{
			// get a row which is under the mouse, since otherwise the drop is ignored
			insertRow = backupRow;
			insertBeforeRow = backupRow;
		}
		this.insertRow = insertRow;
		this.insertBeforeRow = insertBeforeRow;
		this.dropAction = dropAction;
	}

}
