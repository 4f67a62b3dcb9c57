package ch.abacus.ulc.shared.cubetable.internal;

import java.math.BigInteger;
import java.util.BitSet;
import java.util.LinkedList;

/**
 * One dimension in a chain of nested dimensions. Each level holds one block of rows per row
 * combination of the levels above it, so the sub cube's parentSize is this level's getSize().
 */
public class CubeDimTree {
	private CubeDimension dimModel;
	private CubeDimTree subCube;
	/**
	 * Bit index*rowListSize + nr marks row nr as expanded in repetition index.
	 */
	private BitSet expandedState = new BitSet();
	private int parentSize; // Number of parent elements (COLS Dimension 1Lvl=1)
	private int[] rowCount; // Number of rows for the sub hierarchy

	static final String DEFAULT_EXPANDSTATE = "0";

	CubeDimTree(CubeDimension model, int parentSize) {
		setModel(model, parentSize);
	}

	public CubeDimTree getSubCube() {
		return subCube;
	}

	public CubeDimension getModel() {
		return dimModel;
	}

	public void addModel(CubeDimension subModel) {
		if (hasSubModel()) {
			getSubCube().addModel(subModel);
		} else {
			setSubTreeModel(subModel);
		}
	}

	public void insertModel(CubeDimension subModel, int index) {
		if (index==0) {
			// This equals the current parentSize. The new head takes over the outer repetitions.
			int parentSize = getSize()/dimModel.getRowListSize();
			// The parentSize of 1 is temporary. setSubCube below resets the moved level to the new
			// head's getSize().
			CubeDimTree sub = new CubeDimTree(dimModel,1);
			sub.setSubCube(getSubCube());
			// setModel clears expandedState and the row count cache, so all expansion of the old
			// head is lost.
			setModel(subModel, parentSize);
			setSubCube(sub);
		} else if (hasSubModel()) {
			getSubCube().insertModel(subModel, index-1);
		} else {
			addModel(subModel);
		}
	}

	void setModel(CubeDimension model, int parentSize) {
		dimModel = model;
		this.parentSize = parentSize;
		expandedState.clear();
		rowCount = new int[parentSize];
		clearCachedValues();
	}

	void clearCachedValues() {
		for (int index = 0; index < parentSize; index++) {
			clearCachedValue(index);
		}
	}

	void clearCachedValue(int index) {
		rowCount[index] = -1;
	}

	void setSubTreeModel(CubeDimension subModel) {
		setSubCube(new CubeDimTree(subModel, getSize()));
	}

	void setSubCube(CubeDimTree subCube) {
		// Level 0 only clears its caches. The chain below is rebuilt with parentSize = getSize(),
		// which also clears its expansion.
		this.subCube = subCube;
		updateInternalModel(1, getSize());
	}

	/**
	 * Get the size of the model cube: parent elements times rows of this dimension
	 * @return int number of entries
	 */
	int getSize() {
		return parentSize * dimModel.getRowListSize();
	}

	/**
	 * Counts the number of Models cube.
	 * @return int number of models in the path
	 */
	public int countModels() {
		return hasSubModel() ? getSubCube().countModels() + 1 : 1;
	}

	/**
	 * Index -1 and the root path always count as expanded. Leaves and paths not in the row list
	 * never do.
	 */
	boolean hasBeenExpanded(int index, DimensionPath path) {
		if (index == -1) {
			return true;
		}

		if (path.getPathCount() == 1) {
			return true; // "root" is always expanded
		}

		if (path != null) {
			if (dimModel.getModel().isLeaf(path.getLastPathComponent())) {
				return false; // leaf has no children, only parents are expandable nodes
			}

			// regarding the expand state info, entry of path node must exist
			int nr = getRowList().indexOf(path);
			if (nr > -1) {
				return testExpandedState(index, nr);
			}
		}

		return false;
	}

	boolean testExpandedState(int index, int nr) {
		return expandedState.get(convertNr(index, nr));
	}

	private LinkedList<DimensionPath> getRowList() {
		return dimModel.getRowList();
	}

	private int convertNr(int index, int nr) {
		// With 3 rows, repetition 2 and row 1 give bit 7.
		return index * dimModel.getRowListSize() + nr;
	}

	boolean isExpanded(int index, DimensionPath path) {
		if (!hasBeenExpanded(index, path)) {
			return false;
		}

		// A path only counts as expanded if all of its parents are expanded as well
		DimensionPath parentPath = path.getParentPath();
		if (parentPath != null) {
			return isExpanded(index, parentPath);
		} else {
			return true;
		}
	}

	void setExpandedState(int index, DimensionPath path, Boolean state) {
		int nr = getRowList().indexOf(path);
		// Paths not in the row list and index -1 are ignored without error.
		if (nr < 0) {
			return;
		}
		if (index > -1) {
			// Only the cached row count of this repetition becomes stale.
			clearCachedValue(index);
			if (state) {
				expandedState.set(convertNr(index, nr));
			} else {
				expandedState.clear(convertNr(index, nr));
			}
		}
	}

	void expandPath(int index, DimensionPath path) {
		if (path != null) {
			if (dimModel != null && !dimModel.getModel().isLeaf(path.getLastPathComponent())) {
				setExpandedState(index, path, Boolean.valueOf(true));
				clearCachedValue(index);
			}
		}
	}

	void collapsePath(int index, DimensionPath path) {
		if (path != null) {
			// A top-level path has no parent and is never collapsed.
			if (dimModel != null && path.getParentPath() != null) {
				setExpandedState(index, path, Boolean.valueOf(false));
				clearCachedValue(index);
			}
		}
	}

	/**
	 * The first path is removed for each level, so the caller's list is consumed. level picks the
	 * dimension to act on.
	 */
	void collapsPath(int index, LinkedList<DimensionPath> paths, int level) {
		if (!paths.isEmpty()) {
			DimensionPath path = paths.remove(0);
			if (level == 0) {
				collapsePath(index, path);
			} else {
				// The sub cube repetition is index*rowListSize plus the row position. With 3 rows,
				// index 2 and path at 1, that gives 7.
				int newIndex = index * dimModel.getRowListSize();
				if (hasSubModel()) {
					getSubCube().collapsPath(newIndex + getRowList().indexOf(path), paths, level - 1);
				}
			}
		}
	}

	void expandPath(int index, LinkedList<DimensionPath> paths, int level) {
		if (!paths.isEmpty()) {
			DimensionPath path = paths.remove(0);
			if (level == 0) {
				expandPath(index, path);
			} else {
				int newIndex = index * dimModel.getRowListSize();
				if (hasSubModel()) {
					getSubCube().expandPath(newIndex + getRowList().indexOf(path), paths, level - 1);
				}
			}
		}
	}

	boolean isExpandedPath(int index, LinkedList<DimensionPath> paths, int level) {
		if (!paths.isEmpty()) {
			DimensionPath path = paths.remove(0);
			if (level == 0) {
				return isExpanded(index, path);
			} else {
				int newIndex = index * dimModel.getRowListSize();
				if (hasSubModel()) {
					return getSubCube().isExpandedPath(newIndex + getRowList().indexOf(path), paths, level - 1);
				}
			}
		}
		return false;
	}

	/**
	 * Get the (cached) number of visible rows for the index
	 * @param index
	 * @return int
	 */
	int getRowCount(int index) {
		// -1 means not computed yet. Any change to the expansion of this repetition must reset it.
		if (rowCount[index] == -1) {
			rowCount[index] = getVisibleRowList(index).size();
		}
		return rowCount[index];
	}

	/**
	 * Return the path for the Row
	 * @param index
	 * @param row
	 * @return DimensionPath
	 */
	DimensionPath getPathForRow(int index, int row) {
		return getVisibleRowList(index).get(row);
	}

	/**
	 * Return the row Position of the path
	 * @param index
	 * @param path
	 * @return int
	 */
	int getRowForPath(int index, DimensionPath path) {
		return getVisibleRowList(index).indexOf(path);
	}

	LinkedList<DimensionPath> getVisibleRowList(int index) {
		return dimModel.getVisibleRowList(expandedState, index);
	}

	/**
	 * Get the max depth of this cube
	 * @return int
	 */
	int getMaxDepth() {
		return dimModel.getMaxDepth();
	}

	/**
	 * Get max depth for a specific level
	 * @param level
	 * @return int
	 */
	public int getMaxDepth(int level) {
		if (level == 0) {
			return getMaxDepth();
		} else if (hasSubModel()) {
			return getSubCube().getMaxDepth(level - 1);
		} else {
			return 0;
		}
	}

	/**
	 * Expands all prev to the depth level and collapsed anyone
	 * @param subLevel
	 * @param depth
	 */
	public void setExpandedDepth(int subLevel, int depth) {
		clearCachedValues();
		if (subLevel == 0) {
			setExpandedDepth(depth);
		} else if (hasSubModel()) {
			subCube.setExpandedDepth(subLevel - 1, depth);
		}
	}

	void setExpandedDepth(int depth) {
		int size = dimModel.getRowListSize();
		expandedState.clear();
		for (int i=0; i < size; i++) {
			// Root rows have depth 1, so depth 1 expands only them and depth 0 expands nothing.
			if (dimModel.getDepth(i)-1 < depth) {
				for (int j=0; j < parentSize; j++) {
					expandedState.set(j*size+i,true);
				}
			}
		}
	}

	/**
	 * Get the expandState as String
	 * @return String
	 */
	String getExpandedStates() {
		// Bit i of the number is bit i of expandedState. Bits 0 and 2 set give "5".
		BigInteger expandedStates = new BigInteger("0");
		for (int i = 0, length = expandedState.length(); i < length; i++) {
			if (expandedState.get(i)) {
				expandedStates = expandedStates.setBit(i);
			}
		}
		return expandedStates.toString();
	}

	void setExpandedState(String newState) {
		setExpandedState(new BigInteger(newState));
	}

	/**
	 * Set the expandState as BigInteger
	 * @param state
	 */
	void setExpandedState(BigInteger state) {
		clearCachedValues();
		int size = getSize();
		expandedState.clear();
		// Bits at or beyond getSize() are dropped.
		for (int i = 0; i < size; i++) {
			if (state.testBit(i)) {
				expandedState.set(i);
			}
		}
	}

	boolean hasSubModel() {
		return subCube != null;
	}

	/**
	 * Calculates the row position of the last element in the path.
	 * @param index
	 * @param paths
	 * @return int row
	 */
	int getRowForPaths(int index, LinkedList<DimensionPath> paths) {
		if (paths.isEmpty()) {
			return 0; // Fine if nothing, 0 is expected
		}
		DimensionPath path = paths.remove(0);

		LinkedList<DimensionPath> list = getVisibleRowList(index);
		int row = list.indexOf(path);

		if (hasSubModel()) {
			// The row is the total width of all visible rows before the path at this level, plus
			// the row inside the path's own sub block.
			int newIndex = index * dimModel.getRowListSize();
			// Add the row of all elems are found previous row iside of subcube
			int width = 0;
			for (int i = 0; i < row; i++) {
				width += subCube.getCubeWidth(newIndex + getRowList().indexOf(list.get(i)));
			}
			return width + subCube.getRowForPaths(newIndex + getRowList().indexOf(list.get(row)), paths);
		} else {
			return row;
		}
	}

	/**
	 * Get path at a specific row
	 * @param index
	 * @param paths List of paths
	 * @param row Int row
	 */
	void getInternalPathsForRow(int index, LinkedList<DimensionPath> paths, int row) {
		LinkedList<DimensionPath> list = getVisibleRowList(index);
		if (hasSubModel()) {
			// check the width of all elements
			int newIndex = index * dimModel.getRowListSize();

			// find element and position while iterating over list
			int newRow = row;
			int i = 0;
			int w = 0;
			DimensionPath path = null;
			int indexNr = 0;
			// Subtract widths until the row falls inside an element. With row 5 and widths 3 and
			// 4, the second element is chosen with row 2 inside it.
			while (newRow - w >= 0) {
				newRow -= w;
				path = list.get(i);
				// The visible list keeps row list order, so the i-th visible path sits at position
				// i or later in the full list.
				indexNr = newIndex + i + getRowList().subList(i, dimModel.getRowListSize()).indexOf(path); // walkAround, better would be to know the place of the current index
				w = subCube.getCubeWidth(indexNr);
				i++;
			}
			paths.add(path);
			subCube.getInternalPathsForRow(indexNr, paths, newRow);
		} else {
			if (list.size() > row) {
				paths.add(list.get(row));
			}
		}
	}

	/**
	 * Get the Width for the path
	 * @param index
	 * @param paths
	 * @return int
	 */
	int getWidthForPaths(int index, LinkedList<DimensionPath> paths) {
		if (paths.isEmpty()) {
			return getCubeWidth(index); // Fine if nothing then all must be wider
		}
		if (hasSubModel()) {
			DimensionPath path = paths.remove(0);

			// Get Index if path exists
			int innerIndex = getRowList().indexOf(path);
			int newIndex = index * dimModel.getRowListSize() + innerIndex;
			return subCube.getWidthForPaths(newIndex, paths);
		} else {
			return 1; // Non Sub Cube = 1 Columns
		}
	}

	/**
	 * Get the sum of all row in the submodels
	 * @param index
	 * @return int
	 */
	int getCubeWidth(int index) {
		// Number of leaf rows below this repetition. Each visible row adds the width of its sub
		// block. The last level counts its own visible rows.
		int width = 0;

		if (hasSubModel()) {
			LinkedList<DimensionPath> list = getVisibleRowList(index);
			width = 0;
			int newIndex = index * dimModel.getRowListSize();
			for (DimensionPath path : list) {
				int nr = newIndex + getRowList().indexOf(path);
				width += subCube.getCubeWidth(nr);
			}
		} else {
			width = getRowCount(index); // non-subcube equals rows
		}

		return width;
	}

	/**
	 * Resets this level and every level below, so their expansion is cleared.
	 */
	void resetModels(int parentSize) {
		setModel(dimModel, parentSize);
		if (hasSubModel()) {
			subCube.resetModels(getSize());
		}
	}

	/**
	 * index counts the levels to skip. Only the level reached and the levels below it are reset.
	 */
	void updateInternalModel(int index, int parentSize) {
		clearCachedValues();
		if (index == 0) {
			resetModels(parentSize);
		} else if (hasSubModel()) {
			subCube.updateInternalModel(index - 1, getSize());
		}
	}

	/**
	 * Remove a submodel
	 * @param model
	 */
	public void removeSubModel(CubeDimension model) {
		if (hasSubModel()) {
			// The head model is never compared. Only sub levels can be removed here.
			if (getSubCube().getModel().equals(model)) {
				setSubCube(getSubCube().getSubCube());
			} else {
				getSubCube().removeSubModel(model);
			}
		}
	}

	/**
	 * Get expanded Position for a specified Sublevel and Path
	 * @param level
	 * @param expandedPath
	 * @return int[]
	 */
	public int[] getExpandedRepetitions(int level, DimensionPath expandedPath) {
		// Returns the repetitions in which the path and all of its parents are expanded.
		// setExpandedPathRep takes these arrays back.
		if (level == 0) {
			LinkedList<Integer> rep = new LinkedList<Integer>();
			for (int i = 0; i < parentSize; i++) {
				if (isExpanded(i, expandedPath)) {
					rep.add(Integer.valueOf(i));
				}
			}
			int[] result = new int[rep.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = rep.get(i).intValue();
			}
			return result;
		} else if (level > 0 && hasSubModel()) {
			return getSubCube().getExpandedRepetitions(level - 1, expandedPath);
		} else {
			return new int[0];
		}
	}

	/**
	 * Set the expandState for path and rep at a level
	 * @param level
	 * @param paths
	 * @param rep
	 */
	public void setExpandedPathRep(int level, DimensionPath[] paths, int[][] rep) {
		if (level == 0) {
			// All previous expansion at this level is dropped first. rep must have at least one
			// entry per path.
			setExpandedState(DEFAULT_EXPANDSTATE);
			for (int i = 0; i < paths.length; i++) {
				for (int j = 0; j < rep[i].length; j++) {
					expandPath(rep[i][j], paths[i]);
				}
			}
		} else if (level > 0 && hasSubModel()) {
			getSubCube().setExpandedPathRep(level - 1, paths, rep);
		}
	}

	/**
	 * Get expanded Path for a specified Sublevel
	 * @param level
	 * @return DimensionPath[]
	 */
	public DimensionPath[] getExpandedPaths(int level) {
		if (level == 0) {
			LinkedList<DimensionPath> rep = new LinkedList<DimensionPath>();
			for (DimensionPath expandedPath : getRowList()) {
				for (int i = 0; i < parentSize; i++) {
					if (isExpanded(i, expandedPath)) {
						rep.add(expandedPath);
						i = parentSize; // break
					}
				}
			}
			DimensionPath[] result = new DimensionPath[rep.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = rep.get(i);
			}
			return result;
		} else if (level > 0 && hasSubModel()) {
			return getSubCube().getExpandedPaths(level - 1);
		} else {
			return new DimensionPath[0];
		}
	}

	// FINE adjust this efficient and soft algorithm to all other methods also
	void getExpandedPaths(LinkedList<LinkedList<DimensionPath>> list, int index, LinkedList<DimensionPath> paths) {
		boolean hasSubCube = subCube != null;
		int size = dimModel.getRowListSize();
		for (int j=0; j < size; j++) {
			boolean expanded = testExpandedState(index,j);  // FINE test 1x for each entry only
			if ( expanded || hasSubCube) {
				LinkedList<DimensionPath> path = new LinkedList<DimensionPath>();
				// Each result is a fresh list, so deeper levels extending path do not alter
				// entries already added.
				path.addAll(paths);
				path.add(dimModel.getRowList().get(j));
				if (expanded) {
					list.add(path);
				}
				if ( hasSubCube) {
					subCube.getExpandedPaths(list, convertNr(index, j), path);
				}
			}
		}
	}

}
