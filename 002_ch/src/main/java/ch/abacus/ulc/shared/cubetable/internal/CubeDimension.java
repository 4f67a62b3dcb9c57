package ch.abacus.ulc.shared.cubetable.internal;

import ch.abacus.java.New;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedList;

import javax.annotation.Nonnull;

/**
 * The Object represents one dimension of the CubeModel.
 * It internally stores the dimension model and a converted List of rows.
 * On each row list, it contains also the hidden rows (parents witch has been declared as hidden or are in a sub tree from a hidden row).
 * The hidden rows are kept as bits of a BigInteger.
 */
public class CubeDimension {
	private IDimensionModel model;
	private LinkedList<DimensionPath> rowList;
	/**
	 * Position of each row's parent in rowList, or -1 for a top-level row.
	 */
	private ArrayList<Integer> parentIndexes;
	/**
	 * -1 means stale. Every change to the hidden bits must reset it.
	 */
	private int maxDepth = -1; // for caching purpose
	private int realMaxDepth;
	private BigInteger hiddenBits; // Store rows which are hidden by the user
	private int rowListSize;
	private boolean filterActiv = true;

	protected static final BigInteger ZERO = new BigInteger("0");

	/**
	 * Constructor for CubeDimension
	 * @param model
	 */
	public CubeDimension(IDimensionModel model) {
		this(model, "0"); // nothing hidden by default
	}

	/**
	 * Constructor for CubeDimension specifying with paths should be hidden
	 * @param model
	 * @param hiddenBits BigInteger as String with the hidden path nr
	 */
	public CubeDimension(IDimensionModel model, String hiddenBits) {
		this.model = model;
		// refresh(false) leaves hiddenBits unset, so setHiddenBits must follow it.
		refresh(false); // Fill the rowList
		setHiddenBits(hiddenBits);
	}

	public IDimensionModel getModel() {
		return model;
	}

	public LinkedList<DimensionPath> getRowList() {
		return rowList;
	}

	public int getRowListSize() {
		return rowListSize;
	}

	public ArrayList<Integer> getParentIndexes() {
		return parentIndexes;
	}

	/**
	 * Get the max depth of the unexpanded model
	 * @return depth of the bottom element
	 */
	public int getMaxDepth() {
		if (maxDepth == -1) {
			for (int i = 0; i < rowListSize; i++) {
				maxDepth = Math.max(maxDepth, getDepth(i));
			}
		}
		return maxDepth;
	}

	public void clearHiddenPath() {
		maxDepth = -1;
		hiddenBits = ZERO;
	}

	public void hideAll() {
		maxDepth = -1;
		for (int i = 0; i < rowListSize; i++) {
			hiddenBits = hiddenBits.setBit(i);
		}
	}

	/**
	 * Add the path to filter that should be hidden
	 * @param pathNr index of the filtered element
	 */
	public void addHiddenPath(int pathNr) {
		if (pathNr >= 0) {
			maxDepth = -1;
			hiddenBits = hiddenBits.setBit(pathNr);
		}
	}

	/**
	 * Unsets the hidden path
	 * @param pathNr int
	 */
	public void removeHiddenPath(int pathNr) {
		if (pathNr >= 0) {
			maxDepth = -1;
			hiddenBits = hiddenBits.clearBit(pathNr);
		}
	}

	/**
	 * Getr the filtered Paths
	 * @return Path
	 */
	public LinkedList<DimensionPath> getHiddenPaths() {
		LinkedList<DimensionPath> hidden = New.linkedList();
		for (int i = 0; i < rowListSize; i++) {
			if (hiddenBits.testBit(i)) {
				hidden.add(getRowList().get(i));
			}
		}
		return hidden;
	}

	/**
	 * Get the hiddenBits as BigInteger
	 * @return BigInteger
	 */
	public BigInteger getHiddenBits() {
		// While the filter is off, depth and visibility ignore the hidden bits, though they are
		// kept.
		if (isFilterActiv()) {
			return hiddenBits;
		} else {
			return ZERO; // no filter -> zero is expected
		}
	}

	public void setHiddenBits(@Nonnull String hiddenBits) {
		maxDepth = -1;
		this.hiddenBits = new BigInteger(hiddenBits);
		// Only the exact string "0" turns the filter off. addHiddenPath alone never turns it on.
		setFilterActiv(!hiddenBits.equals("0"));
	}

	/**
	 * Get list of rows visible with a defined level of Expand
	 * @param expandState
	 * @param index
	 * @return LinkedList of visible paths
	 */
	public LinkedList<DimensionPath> getVisibleRowList(BigInteger expandState, int index) {
		return CubeTreeModelUtilities.visitModel(realMaxDepth, parentIndexes, rowList, index, expandState, getHiddenBits());
	}

	/**
	 * Rebuild the RowList
	 * @param includeHidden
	 */
	public void refresh(boolean includeHidden) {
		// Hidden bits are positions in rowList. refresh(false) keeps them, even if the rows have
		// changed.
		rowList = New.linkedList();
		parentIndexes = New.arrayList();
		realMaxDepth = CubeTreeModelUtilities.visitModel(model, rowList, parentIndexes);
		rowListSize = rowList.size();
		if (includeHidden) {
			maxDepth = realMaxDepth;
			hiddenBits = ZERO;
		}
	}

	/**
	 * Get the depth of the current Pos
	 * @param pathNr
	 * @return int depth
	 */
	public int getDepth(int pathNr) {
		if (pathNr == -1) {
			return 0; // Top Element
		}
		// Recurse over parents and increment depth
		int parentNr = parentIndexes.get(pathNr).intValue();
		int depth = getDepth(parentNr) + 1;
		// A hidden parent lifts its children one level up. A row whose depth-2 parent is hidden
		// gets depth 2 instead of 3.
		if (isFilterActiv() && parentNr != -1 && getHiddenBits().testBit(parentNr)) {
			depth--;
		}
		return depth;
	}

	public boolean isFilterActiv() {
		return filterActiv;
	}

	public void setFilterActiv(boolean filterActiv) {
		this.filterActiv = filterActiv;
	}

	public LinkedList<DimensionPath> getVisibleRowList(BitSet expandedState, int index) {
		return CubeTreeModelUtilities.visitModel(realMaxDepth, parentIndexes, rowList, index, expandedState, getHiddenBits());
	}
}
