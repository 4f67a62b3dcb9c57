/*
 * Sizes every cell of a GraphModel, lays the cells out as a tree and finds which cell, edge or
 * edge icon lies under a point at a given zoom. doTreeLayout gives all cells one shared width and
 * a height that depends on their entity count. It then turns cells and edges into SimpleNode and
 * SimpleRelationship arrays for GraphTreeLayoutAlgorithm, copies the resulting positions back into
 * each cell's Rectangle, and lets the model recompute edge end points and bounds. The pick methods
 * scale model coordinates by the zoom and return the first hit in the model's iteration order, or
 * null.
 */
package ch.abacus.ulc.client.graph.util;

import ch.abacus.java.New;
import ch.abacus.ulc.client.graph.ClientGraphCell;
import ch.abacus.ulc.client.graph.ClientGraphCellEdge;
import ch.abacus.ulc.client.graph.ClientGraphCellEntity;
import ch.abacus.ulc.client.graph.GraphModel;
import ch.abacus.ulc.client.graph.layouts.vtree.GraphTreeLayoutAlgorithm;
import ch.abacus.ulc.client.graph.layouts.vtree.LayoutRelationship;
import ch.abacus.ulc.client.graph.layouts.vtree.SimpleNode;
import ch.abacus.ulc.client.graph.layouts.vtree.SimpleRelationship;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public final class GraphModelUtil {

	private GraphModelUtil() {
	}
	/**
	 * Floor for the shared cell width, so cells with short titles still get 100 px.
	 */
	private static final int CELL_MIN_WIDTH = 100;
	public static final int SPACE_Y_BETWEEN_CELL_ENTITIES = 3;
	public static final int SPACE_Y_BETWEEN_CELL_AND_TITLE = 5;
	public static final int ICON_SIZE = 16; // width = height
	public static final int ICON_HALF_SIZE = ICON_SIZE / 2;
	public static final int MARGIN = 20; // space from the border to the contents of the laid out graph

	/**
	 * Two passes are needed because the width depends on all titles. All cells get the same width:
	 * the larger of 100 and the widest title plus 25 px on each side, so a 130 px title gives 180.
	 * Every cell is also moved back to 0,0, and its height comes from calculateCellHeight.
	 */
	private static void assertDefaultCellDimension(final JComponent owner, final Iterable<ClientGraphCell> cells, FontMetrics titleFontMetrics, FontMetrics entityFontMetrics) {
		// 1. calculate the width by the largest title string
		int maxWidth = CELL_MIN_WIDTH;
		for (ClientGraphCell c : cells) {
			int width = SwingUtilities.computeStringWidth(titleFontMetrics, c.getTitle()) + 2 * 25;
			if (maxWidth < width) {
				maxWidth = width;
			}
		}

		int titleFontHeight = titleFontMetrics.getHeight();
		int entityFontHeight = entityFontMetrics.getHeight();
		for (ClientGraphCell c : cells) {
			int height = calculateCellHeight(c, titleFontHeight, entityFontHeight);
			Rectangle rect = c.getRect();
			// An existing Rectangle is updated in place rather than replaced, so the cell keeps
			// the same Rectangle object.
			if (null == rect) {
				rect = new Rectangle(0, 0, maxWidth, height);
				c.setRect(rect);
			} else {
				rect.setBounds(0, 0, maxWidth, height);
			}
		}
	}

	/**
	 * Height is title padding above and below the title font height, plus one row per entity and
	 * one extra gap. With title height 15, entity height 12 and 2 entities: 5+15+5 + 2*(12+3) + 3
	 * = 58. With a null or empty entity list it is 25.
	 */
	private static int calculateCellHeight(ClientGraphCell cell, int titleFontHeight, int entityFontHeight) {
		int height = SPACE_Y_BETWEEN_CELL_AND_TITLE;
		height += titleFontHeight;
		height += SPACE_Y_BETWEEN_CELL_AND_TITLE;
		List<ClientGraphCellEntity> entities = cell.getEntities();
		if (null != entities && !entities.isEmpty()) {
			height += (entities.size()) * (entityFontHeight + SPACE_Y_BETWEEN_CELL_ENTITIES) + SPACE_Y_BETWEEN_CELL_ENTITIES;
		}
		return height;
	}

	/**
	 * The incoming end (isTo) goes to the top centre of the cell and the outgoing end to the
	 * bottom centre; the cell's rect must already be set.
	 */
	public static void assertDefaultEdgePositions(final ClientGraphCellEdge edge, final ClientGraphCell cell, final boolean isTo) {
		if (isTo) {
			edge.setTo(cell.getRect().x + cell.getRect().width / 2, cell.getRect().y);
		} else {
			edge.setFrom(cell.getRect().x + cell.getRect().width / 2, cell.getRect().y + cell.getRect().height);
		}
	}

	/**
	 * Order matters here: cells are sized first, because each SimpleNode copies the rect size, and
	 * edge positions are computed only after the new cell positions are written back.
	 */
	public static void doTreeLayout(JComponent owner, final GraphModel model, FontMetrics titleFontMetrics, FontMetrics entityFontMetrics) {
		Collection<ClientGraphCell> cells = model.getCells();
		assertDefaultCellDimension(owner, cells, titleFontMetrics, entityFontMetrics);
		// Keyed by cell ID; if two cells share an ID, the later one replaces the earlier, and
		// edges then attach to that later node.
		Map<Integer, SimpleNode> nodeMap = New.hashMap();
		SimpleNode nodes[] = new SimpleNode[cells.size()];
		int i = 0;
		for (ClientGraphCell c : cells) {
			SimpleNode n = new SimpleNode(c, c.getRect().x, c.getRect().y, c.getRect().width, c.getRect().height);
			nodeMap.put(c.getCellID(), n);
			nodes[i] = n;
			i++;
		}
		Collection<ClientGraphCellEdge> edges = model.getEdges();
		LayoutRelationship rel[];
		if (null != edges) {
			rel = new LayoutRelationship[edges.size()];
			i = 0;
			for (ClientGraphCellEdge e : edges) {
				// An edge whose from or to ID has no cell gets a null node from the map lookup.
				SimpleRelationship r = new SimpleRelationship(nodeMap.get(e.getFromCellID()), nodeMap.get(e.getToCellID()), false);
				rel[i] = r;
				i++;
			}
		} else {
			// A model with no edge collection is laid out with an empty relationship array.
			rel = new LayoutRelationship[] {};
		}
		// The layout area starts MARGIN px from the top-left and is fixed at 800 by 500.
		GraphTreeLayoutAlgorithm alg = new GraphTreeLayoutAlgorithm();
		// rel. kleiner Bereich entfernt vom Rand, in dem das Diagramm sich bewegt.
		alg.applyLayout(nodes, rel, (double) (MARGIN), (double) (MARGIN), (double) (800), (double) (500));
		// scale is the cell's width divided by the node's width after layout, so positions are
		// mapped back to cell size. If a 180 px cell comes back as a 90 px node at x=40, scale is
		// 2 and the cell x becomes 80.
		for (SimpleNode n : nodes) {
			ClientGraphCell c = (ClientGraphCell) n.getRealObject();
			double scale = c.getRect().width / n.getWidth();
			c.getRect().x = (int) (n.getX() * scale);
			c.getRect().y = (int) (n.getY() * scale);
		}
		// Edges are anchored to the cell rects, so they must be recalculated after the cells move.
		model.calculateEdgePositions();
		model.calculateBounds();
	}
	/**
	 * Scratch rectangle reused and overwritten on every pickGraphCell call.
	 */
	private static final Rectangle RECT = new Rectangle();

	/**
	 * Each hit box is at least ICON_SIZE in both directions, so small cells can still be hit at
	 * low zoom. At zoom 0.1 a 180x58 cell becomes 18x5, and its height is raised to 16.
	 */
	public static ClientGraphCell pickGraphCell(final GraphModel model, final float zoom, final int x, final int y) {
		Collection<ClientGraphCell> cells = model.getCells();
		for (ClientGraphCell c : cells) {
			Rectangle rect = c.getRect();
			RECT.x = (int) (rect.x * zoom);
			RECT.y = (int) (rect.y * zoom);
			RECT.width = (int) (rect.width * zoom);
			RECT.height = (int) (rect.height * zoom);
			if (RECT.width < ICON_SIZE) {
				RECT.width = ICON_SIZE;
			}
			if (RECT.height < ICON_SIZE) {
				RECT.height = ICON_SIZE;
			}
			if (RECT.contains(x, y)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The tolerance is 4 px scaled by zoom and truncated, so below zoom 0.25 it becomes 0 and the
	 * point must lie strictly inside the segment's box.
	 */
	public static ClientGraphCellEdge pickCellEdge(final GraphModel model, final float zoom, final int x, final int y) {
		Collection<ClientGraphCellEdge> edges = model.getEdges();
		for (ClientGraphCellEdge e : edges) {
			if (PointHitSegment((int) (e.getFromX() * zoom), (int) (e.getFromY() * zoom), (int) (e.getToX() * zoom), (int) (e.getToY() * zoom), x, y, (int)(4 * zoom))) {
				return e;
			}
		}
		return null;
	}

	/**
	 * The icon box is a fixed 16x16 square centred on the midpoint of the zoomed segment; only the
	 * midpoint is scaled, not the box.
	 */
	public static ClientGraphCellEdge pickIconCellEdge(final GraphModel model, final float zoom, final int x, final int y) {
		Collection<ClientGraphCellEdge> edges = model.getEdges();
		for (ClientGraphCellEdge e : edges) {
			if (e.hasIcon()) {
				double x1 = e.getFromX() * zoom;
				double y1 = e.getFromY() * zoom;
				double x2 = e.getToX() * zoom;
				double y2 = e.getToY() * zoom;
				int xCenter = (int) ((x1 + x2) / 2);
				int yCenter = (int) ((y1 + y2) / 2);
				Rectangle rec = new Rectangle(xCenter - ICON_HALF_SIZE, yCenter - ICON_HALF_SIZE, ICON_SIZE, ICON_SIZE);
				if (rec.contains(x, y)) {
					return e;
				}
			}
		}
		return null;
	}

	/**
	 * Calculates if a point is on a line. The end points of the line are line(lineX1, lineY1) and line(lineX2, lineY2)
	 */
	static boolean PointHitSegment(final int lineX1, final int lineY1, final int lineX2, final int lineY2, int hitX, int hitY, int errorMargin) {
		// 1. Is the point in the rectangle defined by the two opposite endpoints of the line
		if (hitX < Math.max(lineX1, lineX2) + errorMargin && hitX > Math.min(lineX1, lineX2) - errorMargin && hitY < Math.max(lineY1, lineY2) + errorMargin && hitY > Math.min(lineY1, lineY2) - errorMargin) {
			// The box test uses strict comparisons, so a point exactly errorMargin away from an
			// end point's x or y misses.
			double y1;
			double y2;
			double x1;
			double x2;
			// 2. special case: horizontal or vertical lines
			if (lineX1 == lineX2 || lineY1 == lineY2) {
				// For axis-aligned lines the expanded bounding box already equals the tolerance
				// band.
				return true;
			} else {
				// 3. General: make sure that x is the long part and y is the short part, so the slope stays at most 1;
				// otherwise the calculation gets instable and inaccurate.
				if (Math.abs(lineY1 - lineY2) <= Math.abs(lineX1 - lineX2)) {
					y1 = lineY1;
					y2 = lineY2;
					x1 = lineX1;
					x2 = lineX2;
				} else {
					y1 = lineX1;
					y2 = lineX2;
					x1 = lineY1;
					x2 = lineY2;
					// exchange hitX and hitY
					int tmp = hitY;
					hitY = hitX;
					hitX = tmp;
				}
				// linear polynomial for a line: y = m*x + b
				double m = ((y2 - y1) / (x2 - x1));
				double b = (y1) - m * (x1);
				// insert hitX in line polynomial
				int ny = (int) ((m * hitX + b) + 0.5);
				// check if hitY is close enough to the calculated value for y
				if (Math.abs(hitY - ny) > errorMargin) {
					return false;
				}
				return true;
			}
		} else {
			return false;
		}
	}
}
