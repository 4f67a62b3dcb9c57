package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.gridtree.ClientBasicTableTree;
import ch.abacus.ulc.client.gridtree.UIABaseGridTreeModelAdapter;
import ch.abacus.ulc.client.uitest.function.replay.ITableModelInfo;
import ch.abacus.ulc.client.uitest.function.replay.ITableRowChooser;

import com.ulcjava.base.client.UITable;
import com.ulcjava.testframework.operator.ULCTableOperator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * <p>
 * Determines the row which "fits" the given chooser-array, descending level by level through the table tree.
 * </p>
 * <p>
 * Call <code>scrollTo</code> to get the search result. Finding a single row and toggling a row are up to the subclasses.
 * </p>
 */
abstract class AbaTableTreeScrollToOperator {

	AbaTableTreeScrollToOperator(@Nonnull ULCTableOperator _tableOp, @Nonnull ITableModelInfo _info, int _firstKnownLevel, ITableRowChooser[] _rowChoosers) {
		tableOp = _tableOp;
		info = _info;
		firstKnownLevel = _firstKnownLevel;
		rowChoosers = _rowChoosers;
	}

	/**
	 * Rows are scanned top-down. Rows on firstKnownLevel are matched against the first chooser,
	 * and rows above that level are expanded so their children become visible. Returns the matched
	 * row, or -1.
	 */
	final int scrollTo() {
		final ITableRowChooser first = rowChoosers[0];
		findRow(first, 0);

		int rowCount = getRowCountFromModel();
		for (int i = 0; i < rowCount; ++i) {
			UIABaseGridTreeModelAdapter.MetaData meta = getMetaDataFromModel(i);
			if (meta == null) {
				continue; // rows without meta data are skipped
			}
			int level = meta.getLevel();
			if (level == firstKnownLevel) {
				int row = findRow(first, i);
				if (row != -1) {
					FindResult result = findUnder(row, 0, firstKnownLevel);
					if (result.isNotFoundAndEOFModelReached()) {
						return -1; // cancel
					}
					if (!result.isNotFound()) {
						return result.row;
					}
					// Skips the rows already searched under this node; the loop's ++i resumes
					// right after them.
					i = result.lastRow;
				}
			} else if (level < firstKnownLevel) {
				expandRowIfCollapsed(i);
			}
			// Re-read every pass because expanding rows adds rows to the model.
			rowCount = getRowCountFromModel();
		}

		return -1;
	}

	private int getRowCountFromModel() {
		return AbaOperatorUtil.commandInt(() -> {
			UITable table = tableOp.getUITable();
			return table.getModel().getRowCount();
		});
	}

	@Nullable
	private UIABaseGridTreeModelAdapter.MetaData getMetaDataFromModel(int _row) {
		return AbaOperatorUtil.commandNullable(() -> {
			UIABaseGridTreeModelAdapter model = (UIABaseGridTreeModelAdapter) tableOp.getUITable().getModel();
			return model.getMetaData(_row);
		});
	}

	/**
	 * _rowChooser is the index of the chooser that matched _row. The next chooser is tried only on
	 * direct children (_level + 1). All choosers matched gives found(_row). An end-of-EOF result
	 * propagates to the caller unchanged, because isNotFound() is false for it.
	 */
	private FindResult findUnder(int _row, int _rowChooser, int _level) {
		++_rowChooser;
		if (rowChoosers.length <= _rowChooser) {
			return found(_row);
		}

		expandRowIfCollapsed(_row);

		final ITableRowChooser chooser = rowChoosers[_rowChooser];
		int searchOnLevel = _level + 1;
		int fromRow = _row + 1;

		int rowCount = getRowCountFromModel();
		for (int i = fromRow; i < rowCount; ++i) {
			info.getValueAt(i, 0); // result unused, only the access matters

			UIABaseGridTreeModelAdapter.MetaData meta = getMetaDataFromModel(i);
			if (meta == null) {
				continue; // rows without meta data are skipped
			}
			int level = meta.getLevel();
			if (level > searchOnLevel) {
				continue; // deeper rows of an expanded sibling node
			}
			if (searchOnLevel != level) {
				// UIA tables are sorted like trees, nodes and children are neighbors, so we can exit
				return notFound(i - 1);
			}

			int row = findRow(chooser, i);
			if (-1 != row) {
				FindResult result = findUnder(row, _rowChooser, searchOnLevel);
				if (!result.isNotFound()) {
					return result;
				}
				i = result.lastRow;
				// The nested search may have expanded rows, so the count can have grown.
				rowCount = getRowCountFromModel();
			}
		}

		return notFoundAndEOFModelReached();
	}

	private void expandRowIfCollapsed(int _row) {
		if (2 == getNodeState(_row)) { // 2: collapsed
			toggleRow(_row);
		}
	}

	private int getNodeState(final int row) {
		return AbaOperatorUtil.commandInt(() -> {
			ClientBasicTableTree table = (ClientBasicTableTree) tableOp.getUITable();
			return table.getNodeState(row);
		});
	}

	abstract int findRow(ITableRowChooser _chooser, int _firstRow);

	abstract void toggleRow(int _row);

	private static FindResult notFoundAndEOFModelReached() {
		return new FindResult(null, null);
	}

	private static FindResult notFound(int _lastRow) {
		return new FindResult(null, _lastRow);
	}

	private static FindResult found(int _row) {
		return new FindResult(_row, null);
	}

	@Nonnull
	private final ULCTableOperator tableOp;
	@Nonnull
	private final ITableModelInfo info;
	private final int firstKnownLevel;
	private final ITableRowChooser[] rowChoosers;

	/**
	 * row set means found. Only lastRow set means not found, and the search continues after
	 * lastRow. Both null means the model end was reached, and scrollTo cancels with -1.
	 */
	private static class FindResult {
		FindResult(Integer _row, Integer _lastRow) {
			row = _row;
			lastRow = _lastRow;
		}

		/**
		 * @return true if row was not found and EOF model has been reached
		 */
		boolean isNotFoundAndEOFModelReached() {
			return null == row && null == lastRow;
		}

		/**
		 * @return true if row was not found and we should continue with the next row in the for-loop
		 */
		boolean isNotFound() {
			return !isNotFoundAndEOFModelReached() && null == row;
		}

		final Integer row;
		final Integer lastRow;
	}

}
