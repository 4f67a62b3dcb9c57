/*
 * Flattens a dimension model into a pre-order list of paths plus each entry's parent position. It
 * then filters that list with expand and hidden bits into the rows that are visible. The first
 * visitModel builds the lists, and the other two filter them with the expand state held as a
 * BigInteger or a BitSet.
 */
package ch.abacus.ulc.shared.cubetable.internal;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.LinkedList;

public class CubeTreeModelUtilities {

	/**
	 * Depth-first walk. The root itself is not listed, and each other node is appended together
	 * with its parent's list position. Given an empty list, a root with children A (which has
	 * child A1) and B gives paths [A, A1, B], parents [-1, 0, -1], and returns depth 2.
	 */
	private static int visitAll(IDimensionModel model, LinkedList<DimensionPath> list, ArrayList<Integer> parentIndexes, DimensionPath path,
			Object child, int depth, int parentIndex) {
		DimensionPath newPath = null;
		if (path == null) {
			newPath = new DimensionPath(child);
		} else {
			newPath = path.pathByAddingChild(child);
			visitPath(list, parentIndexes, newPath, depth, parentIndex);
		}
		int size = model.getChildCount(child);
		int parentNr = list.size() - 1;
		int maxDepth = depth;
		for (int i = 0; i < size; i++) {
			maxDepth = Math.max(
					visitAll(model, list, parentIndexes, newPath, model.getChild(child, i), depth + 1, parentNr),
					maxDepth);
		}
		return maxDepth;
	}

	public static int visitModel(IDimensionModel model, LinkedList<DimensionPath> list, ArrayList<Integer> parentIndex) {
		return visitAll(model, list, parentIndex, null, model.getRoot(), 0, -1);
	}

	private static int visitPath(LinkedList<DimensionPath> list, ArrayList<Integer> parentIndex, DimensionPath path, int depth, int parentNr) {
		list.add(path);
		parentIndex.add(parentNr);
		return depth;
	}

	/**
	 * pathStack[k] holds the list index of the open node whose path has k + 1 parts, and
	 * pathStack[0] stays -1 to match the root's children. A row is reached only if its parent
	 * index equals the open entry one level up. Hidden rows are skipped but still open their
	 * children. Shown rows open them only if bit index * rowListSize + i is set. With [A, A1, B]
	 * and A expanded, all three are listed. With A not expanded, A1 (parent 0) no longer matches
	 * -1 and is skipped.
	 */
	public static LinkedList<DimensionPath> visitModel(int maxDepth, ArrayList<Integer> parentIndexList, LinkedList<DimensionPath> rowList, int index, BigInteger expandState,
			BigInteger hiddenState) {
		LinkedList<DimensionPath> list = new LinkedList<DimensionPath>();
		int[] pathStack = new int[maxDepth + 2];
		int count = 0;
		for (int i = 0; i < maxDepth + 2; i++) {
			pathStack[i] = -1;
		}
		int rowListSize = rowList.size();
		int i = 0;
		Iterator<Integer> parentIndexIti = parentIndexList.iterator();
		for (DimensionPath path : rowList) {
			count = path.getPathCount();
			if (pathStack[count - 2] == parentIndexIti.next()) {
				if (hiddenState.testBit(i)) {
					pathStack[count - 1] = i;
				} else {
					list.add(path);
					if (expandState.testBit(index * rowListSize + i)) {
						pathStack[count - 1] = i;
					}
				}
			}
			i++;
		}
		return list;
	}

	/**
	 * Same filtering as the BigInteger overload, with the expand bits read from a BitSet.
	 */
	public static LinkedList<DimensionPath> visitModel(int maxDepth, ArrayList<Integer> parentIndexList, LinkedList<DimensionPath> rowList, int index, BitSet expandState,
			BigInteger hiddenState) {
		LinkedList<DimensionPath> list = new LinkedList<DimensionPath>();
		int[] pathStack = new int[maxDepth + 2];
		int count = 0;
		for (int i = 0; i < maxDepth + 2; i++) {
			pathStack[i] = -1;
		}
		int rowListSize = rowList.size();
		int i = 0;
		Iterator<Integer> parentIndexIti = parentIndexList.iterator();
		for (DimensionPath path : rowList) {
			count = path.getPathCount();
			if (pathStack[count - 2] == parentIndexIti.next()) {
				if (hiddenState.testBit(i)) {
					pathStack[count - 1] = i;
				} else {
					list.add(path);
					if (expandState.get(index * rowListSize + i)) {
						pathStack[count - 1] = i;
					}
				}
			}
			i++;
		}
		return list;
	}
}
