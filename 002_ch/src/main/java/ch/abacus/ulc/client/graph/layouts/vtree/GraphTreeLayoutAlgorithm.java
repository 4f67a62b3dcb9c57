/*
 * Lays out the tree in one call that first resets all per-call state. It builds child lists from
 * the relationships, gives each node a row by depth-first search from the roots, places subtrees
 * left to right with mNextX as the running edge, and then stacks the rows and writes the possibly
 * scaled positions and sizes back. assignLevels must finish before place, which reads the levels
 * it leaves.
 */
package ch.abacus.ulc.client.graph.layouts.vtree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays out nodes as a vertical tree: the roots (nodes no relationship points to) in the top row,
 * the children of a node in the row below it, each parent centered over its children. A node
 * reached from several parents is placed under the first one. A tree larger than the given area is
 * shrunk as a whole (positions and sizes by the same factor) to fit into it.
 */
public class GraphTreeLayoutAlgorithm {

	private static final double GAP_X = 20;
	private static final double GAP_Y = 40;

	/**
	 * Child lists in relationship order, keyed by node identity rather than equals.
	 */
	private final Map<SimpleNode, List<SimpleNode>> mChildren = new IdentityHashMap<>();
	private final Map<Integer, Double> mRowHeights = new HashMap<>();
	/**
	 * Left edge for the next subtree, already including the gap after the last node placed.
	 */
	private double mNextX;

	public void applyLayout(SimpleNode[] nodes, LayoutRelationship[] relationships, double x, double y, double width, double height) {
		mChildren.clear();
		mRowHeights.clear();
		mNextX = 0;
		final Map<SimpleNode, Boolean> hasParent = new IdentityHashMap<>();
		for (LayoutRelationship r : relationships) {
			// Null ends and self-loops are dropped; a duplicate relationship adds a child twice,
			// but place skips it the second time.
			if (r.getSource() != null && r.getDestination() != null && r.getSource() != r.getDestination()) {
				mChildren.computeIfAbsent(r.getSource(), k -> new ArrayList<>()).add(r.getDestination());
				hasParent.put(r.getDestination(), Boolean.TRUE);
			}
		}
		// each node once: roots first, then what only a cycle reaches
		final Map<SimpleNode, Integer> level = new IdentityHashMap<>();
		final List<SimpleNode> roots = new ArrayList<>();
		for (SimpleNode n : nodes) {
			if (!hasParent.containsKey(n)) {
				roots.add(n);
				assignLevels(n, 0, level);
			}
		}
		// Nodes still without a level lie only on cycles, where every node has a parent; the first
		// such node found becomes an extra root.
		for (SimpleNode n : nodes) {
			if (!level.containsKey(n)) {
				roots.add(n);
				assignLevels(n, 0, level);
			}
		}
		final Map<SimpleNode, Boolean> placed = new IdentityHashMap<>();
		for (SimpleNode root : roots) {
			place(root, level, placed);
		}
		// rows: each as high as its highest node
		final Map<Integer, Double> rowY = new HashMap<>();
		double nextY = 0;
		// Levels grow by one from 0, so the rows are contiguous and the loop ends after the last
		// one.
		for (int row = 0; mRowHeights.containsKey(row); row++) {
			rowY.put(row, nextY);
			nextY += mRowHeights.get(row) + GAP_Y;
		}
		final double totalWidth = Math.max(0, mNextX - GAP_X);
		final double totalHeight = Math.max(0, nextY - GAP_Y);
		double scale = 1;
		// Only shrinks: an 800 by 300 tree in a 400 by 600 area gets min(0.5, 2) = 0.5, and a tree
		// that fits keeps scale 1.
		if (totalWidth > width || totalHeight > height) {
			scale = Math.min(width / totalWidth, height / totalHeight);
		}
		for (SimpleNode n : nodes) {
			n.setLocation(x + n.getX() * scale, y + rowY.get(level.get(n)) * scale);
			n.setSize(n.getWidth() * scale, n.getHeight() * scale);
		}
	}

	/**
	 * Depth first from the node; a node keeps the level it got first.
	 */
	private void assignLevels(SimpleNode node, int depth, Map<SimpleNode, Integer> level) {
		if (level.containsKey(node)) {
			return;
		}
		level.put(node, depth);
		mRowHeights.merge(depth, node.getHeight(), Math::max);
		for (SimpleNode child : mChildren.getOrDefault(node, new ArrayList<>())) {
			assignLevels(child, depth + 1, level);
		}
	}

	/**
	 * Places the subtree of the node from the left edge mNextX on: leaves side by side, a parent
	 * centered over its first and last child. Returns false if the node was placed already.
	 */
	private boolean place(SimpleNode node, Map<SimpleNode, Integer> level, Map<SimpleNode, Boolean> placed) {
		if (placed.containsKey(node)) {
			return false;
		}
		placed.put(node, Boolean.TRUE);
		final double start = mNextX;
		SimpleNode first = null;
		SimpleNode last = null;
		for (SimpleNode child : mChildren.getOrDefault(node, new ArrayList<>())) {
			// Only children one level below are placed here, so a node leveled under another
			// parent is placed under that parent.
			if (level.get(child) == level.get(node) + 1 && place(child, level, placed)) {
				if (first == null) {
					first = child;
				}
				last = child;
			}
		}
		if (first == null) {
			node.setLocation(start, 0);
			mNextX = start + node.getWidth() + GAP_X;
		} else {
			// E.g. children at x 0 and 70, each 50 wide, give center 60; a 40-wide parent goes to
			// 40, and mNextX stays 140 because the children reach farther.
			final double center = (first.getX() + last.getX() + last.getWidth()) / 2;
			final double nodeX = Math.max(start, center - node.getWidth() / 2);
			node.setLocation(nodeX, 0);
			mNextX = Math.max(mNextX, nodeX + node.getWidth() + GAP_X);
		}
		return true;
	}
}
