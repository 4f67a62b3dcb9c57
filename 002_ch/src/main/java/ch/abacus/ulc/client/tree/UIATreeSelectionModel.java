/*
 * Applies a selection given as path descriptions to the tree. While the model is still
 * initializing, the raw descriptions are stored as they are. Afterwards each description becomes a
 * TreePath, the paths are ordered by display row and handed to the Swing selection model, and the
 * stored descriptions are cleared.
 */
package ch.abacus.ulc.client.tree;

import com.ulcjava.base.client.UITree;
import com.ulcjava.base.client.UITreeSelectionModel;

import java.util.SortedMap;
import java.util.TreeMap;

import javax.annotation.Nullable;
import javax.swing.tree.RowMapper;
import javax.swing.tree.TreePath;

public class UIATreeSelectionModel extends UITreeSelectionModel {

	public void setSelection(final int[][] _descriptions) {
		if (isInitializingState()) {
			setSelectionDescriptions(_descriptions);
		} else {
			// The array has one slot per description, so paths stay in input order until they are
			// sorted.
			final TreePath[] selectionPaths = new TreePath[_descriptions.length];
			for (int index = 0; index < selectionPaths.length; index++) {
				selectionPaths[index] = getPathConverter().getPathForDescription(_descriptions[index]);
			}
			getSelectionModel().setSelectionPaths(getPathsSortedByRow(selectionPaths));
			setSelectionDescriptions(null);
		}
	}

	@Nullable
	private TreePath[] getPathsSortedByRow(final TreePath[] _paths) {
		if (_paths == null) {
			return null;
		}
		final RowMapper rowMapper = getSelectionModel().getRowMapper();
		if (rowMapper == null) {
			return null;
		}
		// A TreeMap keyed by row sorts them: paths A, B, C on rows 5, 2, 9 come out as B, A, C. If
		// two paths report the same row, the later one replaces the earlier.
		final int[] rows = rowMapper.getRowsForPaths(_paths);
		final SortedMap<Integer, TreePath> pathsSortedByRow = new TreeMap<>();
		for (int i = 0; i < _paths.length; i++) {
			pathsSortedByRow.put(rows[i], _paths[i]);
		}
		return pathsSortedByRow.values().toArray(UITree.EMPTY_TREE_PATH_ARRAY);
	}

}
