/*
 * Extends the dragged table selection data with an optional position hint. toAnything adds the
 * hint's enum name under "positionHint".
 */
package ch.abacus.ulc.client.gridtree;

import ch.abacus.ulc.client.grid.util.DnDExtendedTableData;
import ch.abacus.ulc.shared.gridtree.FillDraggableTablePositionHint;

import com.ulcjava.base.client.UITable;
import com.ulcjava.base.shared.internal.Anything;

import javax.annotation.Nullable;

public class FillDraggableDnDTableData extends DnDExtendedTableData {

	@Nullable
	private final FillDraggableTablePositionHint positionHint;

	public FillDraggableDnDTableData(UITable table, int[] selectedRows, int[] selectedColumns,
			String textualRepresentation, @Nullable FillDraggableTablePositionHint positionHint) {
		super(table, selectedRows, selectedColumns, textualRepresentation);
		this.positionHint = positionHint;
	}

	@Override
	public Anything toAnything() {
		Anything returnValue = super.toAnything();
		// A null hint is written as an empty string, so the key is always present.
		returnValue.put("positionHint", positionHint == null ? "" : positionHint.name());
		return returnValue;
	}

}
