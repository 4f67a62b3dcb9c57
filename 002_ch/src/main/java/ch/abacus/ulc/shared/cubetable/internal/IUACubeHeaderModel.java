/*
 * Contract for one header axis built from an ordered list of cube dimensions. Dimensions are
 * added, inserted or removed by index, and header rows map to lists of dimension paths and back.
 * Rows expand or collapse per dimension level, and registered listeners learn of each change.
 */
package ch.abacus.ulc.shared.cubetable.internal;

import java.util.LinkedList;

public interface IUACubeHeaderModel {

	public int getTreeModelCount();

	public void addTreeModel(int dim);

	public void insertTreeModel(int dim, int index);

	public void removeTreeModel(int dim);

	public int getDimModelIndex(int dim);

	public int[] getDimensions();

	public boolean contains(int dim);

	public ICubeViewBasic getCubeView();

	public LinkedList<LinkedList<DimensionPath>> getExpandedPaths();

	public void expandPath(LinkedList<DimensionPath> path);

	// methods for complete tree handling

	public int getRowCount();

	public LinkedList<DimensionPath> getPathsForRow(int row);

	public void expandRow(int row, int level);

	public void collapseRow(int row, int level);

	public int getRowForPaths(LinkedList<DimensionPath> paths);

	public int getWidthForPaths(LinkedList<DimensionPath> paths);

	public int getMaxDepth(int level);

	public boolean isExpanded(int i, int level);

	public void setExpandedDepth(int level, int depth);

	/**
	 * When set, row numbers are mirrored, so row 0 addresses the last header row.
	 */
	public void setInverseOrder(boolean inverse);

	public void addHeaderModelListener(IUACubeHeaderModelListener listener);

	public void removeHeaderModelListener(IUACubeHeaderModelListener listener);

	public boolean getInverseOrder();
}
