/*
 * Root of the CubeDimTree chain, created at level 1, that calls the recursive CubeDimTree methods
 * at level 0 so callers pass only rows or path lists. Row-based operations first resolve the row
 * into its path list with getPathsForRow and then work on those paths.
 */
package ch.abacus.ulc.shared.cubetable.internal;

import java.util.LinkedList;

public class CubeRootDimTree extends CubeDimTree {

	public CubeRootDimTree(CubeDimension model) {
		super(model, 1);
	}

	public int getRowForPaths(LinkedList<DimensionPath> paths) {
		return getRowForPaths(0, paths);
	}

	/**
	 * Copies the list so the recursive call works on its own list, not on the caller's.
	 */
	public int getWidthForPaths(LinkedList<DimensionPath> paths) {
		LinkedList<DimensionPath> list = new LinkedList<DimensionPath>();
		list.addAll(paths);
		return getWidthForPaths(0, list);
	}

	public int getCubeWidth() {
		return getCubeWidth(0);
	}

	public LinkedList<DimensionPath> getPathsForRow(int row) {
		LinkedList<DimensionPath> paths = new LinkedList<DimensionPath>();
		getInternalPathsForRow(0, paths, row);
		return paths;
	}

	public void updateModel(int index) {
		updateInternalModel(index, 1);
	}

	/**
	 * Removing the root's own dimension moves the next level's model into the root and skips that
	 * level. Returns null when no level remains, and the caller stores that as its new root.
	 */
	public CubeRootDimTree removeModel(CubeDimension model) {
		if (model.equals(getModel())) {
			if (!hasSubModel())
				return null;
			setModel(getSubCube().getModel(), 1);
			setSubCube(getSubCube().getSubCube());
		} else {
			removeSubModel(model);
		}
		return this;
	}

	public void collapsRow(int row, int level) {
		LinkedList<DimensionPath> paths = getPathsForRow(row);
		collapsPath(0, paths, level);
	}

	public void expandRow(int row, int level) {
		LinkedList<DimensionPath> paths = getPathsForRow(row);
		expandPath(0, paths, level);
	}

	/**
	 * Level is the last index in the list, that is, the deepest dimension the path reaches.
	 */
	public void expandRow(LinkedList<DimensionPath> paths) {
		expandPath(0, paths, paths.size() - 1);
	}

	public boolean isExpanded(int row, int level) {
		LinkedList<DimensionPath> paths = getPathsForRow(row);
		return isExpandedPath(0, paths, level);
	}

	/**
	 * Uses the same level rule as expandRow(LinkedList).
	 */
	public boolean isExpanded(LinkedList<DimensionPath> paths) {
		return isExpandedPath(0, paths, paths.size() - 1);
	}

	public void getExpandedPaths(LinkedList<LinkedList<DimensionPath>> list, LinkedList<DimensionPath> paths) {
		getExpandedPaths(list, 0, paths);
	}
}
