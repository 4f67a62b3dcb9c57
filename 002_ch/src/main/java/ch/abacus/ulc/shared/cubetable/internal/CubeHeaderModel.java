/*
 * Holds one header axis of a cube table. It keeps an ordered list of dimension indexes and a
 * CubeRootDimTree chain built from the view's dimensions at those indexes, so header rows can be
 * turned into lists of dimension paths and back. Changes are made in the tree first and are then
 * reported to registered listeners, whose callbacks depend on orientation. A cached row count and
 * a one-entry row-to-paths cache are cleared by resetValues whenever the tree or the order
 * changes. With inverse order set, row numbers are mirrored on the way in and on the way out.
 */
package ch.abacus.ulc.shared.cubetable.internal;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class CubeHeaderModel implements IUACubeHeaderModel {

	/**
	 * Marks rowCount and lastPathRequestRow as stale so that they are recomputed on next use.
	 */
	private static final int RESET = -1;

	/**
	 * Dimension indexes in tree order, stored as decimal strings, so contains, remove and indexOf
	 * compare the text "" + dim, and getDimensions parses the strings back.
	 */
	private Vector<String> models = new Vector<String>();

	private Vector<IUACubeHeaderModelListener> listeners = new Vector<IUACubeHeaderModelListener>();

	/**
	 * Null until the first dimension is added, and null again once removeModel returns null for
	 * the last dimension.
	 */
	private CubeRootDimTree rootCubeDimTree = null;

	/**
	 * Value 0 sends columnModelUpdated for every change, and value 1 sends the row callbacks. Any
	 * other value notifies no listener.
	 */
	private int orientation;

	/**
	 * Starts at 0, but every method that creates the tree calls resetValues first, so the first
	 * getRowCount computes it from the tree.
	 */
	private int rowCount;

	/**
	 * When true, external row r stands for internal row getRowCount() - 1 - r.
	 */
	private boolean inverse = false;

	private ICubeViewBasic view;

	public CubeHeaderModel(ICubeViewBasic view, int orientation) {
		this.view = view;
		this.orientation = orientation;
	}

	/**
	 * The first dimension creates the root tree. Later ones are appended to the existing chain, in
	 * the same order as models.
	 */
	public void addTreeModel(int dim) {
		resetValues();
		models.add("" + dim);
		if (models.size() == 1) {
			rootCubeDimTree = new CubeRootDimTree(view.getDimensionAt(dim));
		} else {
			rootCubeDimTree.addModel(view.getDimensionAt(dim));
		}
	}

	/**
	 * removeModel returns null when the removed dimension was the only one left, which empties the
	 * tree.
	 */
	public void removeTreeModel(int dim) {
		resetValues();
		models.remove("" + dim);
		if (rootCubeDimTree != null) {
			rootCubeDimTree = rootCubeDimTree.removeModel(view.getDimensionAt(dim));
		}
	}

	/**
	 * Vector.insertElementAt throws when index is greater than models.size(), so index must stay
	 * within the current count. The tree gets the same index to keep both orders aligned.
	 */
	public void insertTreeModel(int dim, int index) {
		resetValues();
		models.insertElementAt("" + dim, index);
		if (models.size() == 1) {
			rootCubeDimTree = new CubeRootDimTree(view.getDimensionAt(dim));
		} else {
			rootCubeDimTree.insertModel(view.getDimensionAt(dim), index);
		}

	}

	public int getTreeModelCount() {
		return models.size();
	}

	/**
	 * Cache key is the internal, already mirrored row.
	 */
	private int lastPathRequestRow = RESET;

	/**
	 * Repeated calls for the same row return this same list instance until resetValues runs.
	 */
	private LinkedList<DimensionPath> lastPathRequestValue = null;

	/**
	 * Mirrors first, so with 10 rows and inverse set, row 0 is looked up as internal row 9.
	 * Without a tree, an empty list is returned.
	 */
	public LinkedList<DimensionPath> getPathsForRow(int row) {
		if (inverse)
			row = getRowCount() - 1 - row;

		if (rootCubeDimTree != null) {
			if (lastPathRequestRow != row) {
				lastPathRequestValue = rootCubeDimTree.getPathsForRow(row);
				lastPathRequestRow = row;
			}
			return lastPathRequestValue;
		}
		return new LinkedList<DimensionPath>();
	}

	/**
	 * Copies are passed to the tree so the caller's list is never handed on. Mirroring uses the
	 * block width: with 10 rows, a block at internal row 2 of width 3 (rows 2–4) becomes 10 - 3 -
	 * 2 = 5, covering external rows 5–7, which are the mirrors of 4..2.
	 */
	public int getRowForPaths(LinkedList<DimensionPath> paths) {
		if (rootCubeDimTree == null)
			return -1;
		LinkedList<DimensionPath> list = new LinkedList<DimensionPath>();
		list.addAll(paths);
		int row = rootCubeDimTree.getRowForPaths(list);
		if (inverse) {
			list.clear();
			list.addAll(paths);
			int h = getWidthForPaths(list);
			row = getRowCount() - h - row;
		}
		return row;
	}

	public int getWidthForPaths(LinkedList<DimensionPath> paths) {
		if (rootCubeDimTree == null)
			return -1;
		return rootCubeDimTree.getWidthForPaths(paths);
	}

	/**
	 * Computed lazily from the tree's cube width and kept until the next resetValues.
	 */
	public int getRowCount() {
		if (rootCubeDimTree == null)
			return 0;
		if (rowCount == RESET)
			rowCount = rootCubeDimTree.getCubeWidth();
		return rowCount;
	}

	/**
	 * Both caches describe the tree's current layout, so this must run before any tree change is
	 * read back.
	 */
	private void resetValues() {
		rowCount = RESET;
		lastPathRequestRow = RESET;
	}

	public DimensionPath[] getExpandedPaths(int level) {
		if (rootCubeDimTree != null)
			return rootCubeDimTree.getExpandedPaths(level);
		return new DimensionPath[0];
	}

	public LinkedList<LinkedList<DimensionPath>> getExpandedPaths() {
		LinkedList<LinkedList<DimensionPath>> result = new LinkedList<LinkedList<DimensionPath>>();
		if (rootCubeDimTree != null)
			rootCubeDimTree.getExpandedPaths(result, new LinkedList<DimensionPath>());
		return result;
	}

	public int[] getExpandedRepetitions(int level, DimensionPath expandedPath) {
		if (rootCubeDimTree != null)
			return rootCubeDimTree.getExpandedRepetitions(level, expandedPath);
		return new int[0];
	}

	public void setExpandedPathRep(int level, DimensionPath[] paths, int[][] rep) {
		resetValues();
		if (rootCubeDimTree != null)
			rootCubeDimTree.setExpandedPathRep(level, paths, rep);
	}

	/**
	 * The first reset makes getRowCount current for mirroring. The reset after the collapse lets
	 * the width be measured again. With row 5, w 10 and w2 7, rows 6–8 are reported removed, or
	 * rows 2–4 in inverse order, where the hidden rows lie before the clicked one. Nothing fires
	 * if the row was already collapsed.
	 */
	public void collapseRow(int row, int level) {
		resetValues();
		int row2 = row;
		if (inverse)
			row2 = getRowCount() - 1 - row;
		if (rootCubeDimTree != null && rootCubeDimTree.isExpanded(row2, level)) {
			int w = rootCubeDimTree.getCubeWidth();
			rootCubeDimTree.collapsRow(row2, level);
			resetValues();
			int w2 = rootCubeDimTree.getCubeWidth();
			if (inverse) {
				fireModelDeleted(row - (w - w2), row - 1);
			} else {
				fireModelDeleted(row + 1, row + (w - w2));
			}
		}
	}

	/**
	 * Inserted count is w2 - w. With row 5, w 7 and w2 10, rows 6–8 are reported, or rows 5–7 in
	 * inverse order, where the new rows take the clicked row's index and push it down.
	 */
	public void expandRow(int row, int level) {
		resetValues();
		int row2 = row;
		if (inverse)
			row2 = getRowCount() - 1 - row;
		if (rootCubeDimTree != null && !rootCubeDimTree.isExpanded(row2, level)) {
			int w = rootCubeDimTree.getCubeWidth();
			rootCubeDimTree.expandRow(row2, level);
			resetValues();
			int w2 = rootCubeDimTree.getCubeWidth();
			if (inverse) {
				fireModelInserted(row, row + (w2 - w) - 1);
			} else {
				fireModelInserted(row + 1, row + (w2 - w));
			}
		}
	}

	/**
	 * The copy is used for the expanded test while the original goes to expandRow. A full update
	 * is fired instead of a row range.
	 */
	public void expandPath(LinkedList<DimensionPath> path) {
		resetValues();
		LinkedList<DimensionPath> path2 = new LinkedList<DimensionPath>();
		path2.addAll(path);
		if (rootCubeDimTree != null && !rootCubeDimTree.isExpanded(path2)) {
			rootCubeDimTree.expandRow(path);
			fireModelUpdated();
		}
	}

	public int getMaxDepth(int level) {
		if (rootCubeDimTree != null)
			return rootCubeDimTree.getMaxDepth(level);
		return 0;
	}

	public boolean isExpanded(int row, int level) {
		if (inverse)
			row = getRowCount() - 1 - row;
		if (rootCubeDimTree != null)
			return rootCubeDimTree.isExpanded(row, level);
		return false;
	}

	public void setExpandedDepth(int level, int depth) {
		resetValues();
		if (rootCubeDimTree != null) {
			rootCubeDimTree.setExpandedDepth(level, depth);
			fireModelUpdated();
		}
	}

	public void addHeaderModelListener(IUACubeHeaderModelListener listener) {
		listeners.add(listener);
	}

	public void removeHeaderModelListener(IUACubeHeaderModelListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Parses each stored string, giving dimension indexes in tree order.
	 */
	public int[] getDimensions() {
		int[] dims = new int[models.size()];
		for (int i = 0; i < dims.length; i++) {
			dims[i] = Integer.parseInt(models.get(i));
		}
		return dims;
	}

	public boolean contains(int dim) {
		return models.contains("" + dim);
	}

	public int getDimModelIndex(int dim) {
		return models.indexOf("" + dim);
	}

	/**
	 * Walks the sub-cube chain once per tree model, so the chain must have at least
	 * getTreeModelCount levels. Entry 0 is the root's state.
	 */
	public String[] getInternalExpandedStates() {
		if (rootCubeDimTree != null) {
			String[] states = new String[getTreeModelCount()];
			states[0] = rootCubeDimTree.getExpandedStates();
			CubeDimTree sub = rootCubeDimTree;
			for (int i = 1; i < states.length; i++) {
				sub = sub.getSubCube();
				states[i] = sub.getExpandedStates();
			}
			return states;
		}
		return new String[0];
	}

	/**
	 * Applies only min(states.size(), countModels()) entries, so extra strings are ignored and
	 * missing levels keep their current state.
	 */
	public void setInternalExpandedStates(List<String> states) {
		resetValues();
		if (rootCubeDimTree != null) {
			int size = Math.min(states.size(), rootCubeDimTree.countModels());
			CubeDimTree sub = rootCubeDimTree;
			for (int i = 0; i < size; i++) {
				sub.setExpandedState(states.get(i));
				sub = sub.getSubCube();
			}
		}
	}

	void fireModelUpdated() {
		resetValues();
		switch (orientation) {
		case 0:
			for (IUACubeHeaderModelListener listener : listeners) {
				listener.columnModelUpdated();
			}
			break;
		case 1:
			for (IUACubeHeaderModelListener listener : listeners) {
				listener.rowModelUpdated();
			}
			break;
		}
	}

	/**
	 * In orientation 0 the range is dropped, and columns get a full update.
	 */
	void fireModelInserted(int first, int last) {
		resetValues();
		switch (orientation) {
		case 0:
			for (IUACubeHeaderModelListener listener : listeners) {
				listener.columnModelUpdated();
			}
			break;
		case 1:
			for (IUACubeHeaderModelListener listener : listeners) {
				listener.rowModelRowsInserted(first, last);
			}
			break;
		}
	}

	void fireModelDeleted(int first, int last) {
		resetValues();
		switch (orientation) {
		case 0:
			for (IUACubeHeaderModelListener listener : listeners) {
				listener.columnModelUpdated();
			}
			break;
		case 1:
			for (IUACubeHeaderModelListener listener : listeners) {
				listener.rowModelRowsRemoved(first, last);
			}
			break;
		}
	}

	public ICubeViewBasic getCubeView() {
		return view;
	}

	/**
	 * Clears the caches because the cached row for a path lookup depends on the mirroring.
	 */
	public void setInverseOrder(boolean inverse) {
		this.inverse = inverse;
		resetValues();
	}

	public boolean getInverseOrder() {
		return inverse;
	}

}
