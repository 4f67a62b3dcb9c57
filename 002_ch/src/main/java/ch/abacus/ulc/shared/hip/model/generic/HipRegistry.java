/*
 * Nodes and edges share one HashMap, each stored under its getKey value and its Integer id, and
 * lookups by id also try the id as a decimal string. Fonts, arrows and line types are lists whose
 * finder methods return an equal existing entry or append a new one named by its list position.
 * topNodes are the roots for showTree, which uses the visited map to walk each edge once. New
 * nodes come from the HipFactory passed to the constructor.
 */
package ch.abacus.ulc.shared.hip.model.generic;

import ch.abacus.ulc.shared.hip.model.parts.HipArrow;
import ch.abacus.ulc.shared.hip.model.parts.HipColor;
import ch.abacus.ulc.shared.hip.model.parts.HipFont;
import ch.abacus.ulc.shared.hip.model.parts.HipLineType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HipRegistry {
	HashMap<Object, Object> registry = new HashMap<Object, Object>(257);

	ArrayList<HipNode> topNodes = new ArrayList<HipNode>(0);
	ArrayList<HipFont> fonts = new ArrayList<HipFont>(0);
	ArrayList<HipLineType> lineTypes = new ArrayList<HipLineType>(0);
	ArrayList<HipArrow> arrowTypes = new ArrayList<HipArrow>(0);

	HipFactory factory;

	public HipRegistry(HipFactory factory) {
		this.factory = factory;
		// Index 0 always holds this default font, so a node whose font is still 0 resolves through
		// getFont(int). lineTypes starts empty.
		HipFont defaultFont = new HipFont("Arial", 10, false, false);
		// Sicherstellen, daß es Fonts überhaupt gibt
		fonts.add(defaultFont);

		HipArrow defaultArrow = new HipArrow(new HipColor(0,0,0,254), 15);
		defaultArrow.setName("0");
		arrowTypes.add(defaultArrow);
	}

	private HipRegistry() {
	}


	/**
	 * Defaults are appended, not replaced, so after the constructor this font lands at index 1 and
	 * the arrow at index 1.
	 */
	public void setDefaults(HipFont defaultFont, HipLineType defaultLineType, HipArrow defaultArrow) {
		fonts.add(defaultFont);

		lineTypes.add(defaultLineType);

		arrowTypes.add(defaultArrow);
	}

	public boolean exists(HipNode testNode) {
		// Only the getKey value is checked; the id entry is ignored.
		Object key = testNode.getKey();
		if (key != null) {
			HipNode match = (HipNode) registry.get(key);
			return (match != null);
		}
		return false;
	}

	public boolean exists(HipEdge testEdge) {
		if (testEdge.firstNode != null && testEdge.secondNode != null) {
			if (testEdge.firstNode.getKey() != null && testEdge.secondNode.getKey() != null) {
				Object key = testEdge.getKey();
				HipEdge match = (HipEdge) registry.get(key);
				return (match != null);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean exists(int uid) {
		Object match = get(uid);
		return (match != null);
	}

	public Object get(int uid) {
		// For uid 42, the Integer 42 is tried first and then the string 42.
		Object match = registry.get(Integer.valueOf(uid));
		if (match != null) {
			return match;
		} else {
			return registry.get(String.valueOf(uid));
		}
	}

	public boolean addEdge(HipEdge edge) {
		// Nodes and edges share one id key space, so storing an edge under an id that is already
		// used overwrites whatever object is there, node or edge.
		if (exists(edge) == false) {
			registry.put(edge.getKey(), edge);
			registry.put(edge.getUniqueId(), edge);
			return true;
		} else {
			return false;
		}
	}

	public boolean addNode(HipNode node) {
		if (exists(node) == false) {
			registry.put(node.getKey(), node);
			registry.put(node.getId(), node);
			return true;
		} else {
			return false;
		}
	}

	public boolean removeEdge(HipEdge edge) {
		if (exists(edge)) {
			// The string form, the Integer form and the key are all removed. Edges that still
			// point at a removed node are left in place, and so are the nodes' connection lists.
			registry.remove(String.valueOf(edge.getUniqueId()));
			registry.remove(edge.getUniqueId());
			registry.remove(edge.getKey());
			return true;
		} else {
			return false;
		}
	}

	public boolean removeNode(HipNode node) {
		if (exists(node)) {
			registry.remove(String.valueOf(node.getId()));
			registry.remove(node.getId());
			registry.remove(node.getKey());
			return true;
		} else {
			return false;
		}
	}

	public HipEdge createLink(int id, HipNode node1, HipNode node2) {
		HipEdge edge = new HipEdge(id, node1, node2);
		// Returns null when an edge with the same key is already registered.
		if (addEdge(edge)) {
			return edge;
		} else {
			return null;
		}
	}

	public HipEdge createLink(HipNode node1, HipNode node2) {
		HipEdge edge = new HipEdge(node1, node2);
		edge.setUniqueId(edge.hashCode());
		if (addEdge(edge)) {
			return edge;
		} else {
			return null;
		}
	}

	public HipNode getNode(String key) {
		return (HipNode) registry.get(key);
	}

	public HipNode getNode(Integer key) {
		return (HipNode) registry.get(key);
	}

	/**
	 * Return all edges - or only unique edges
	 * @param bUnique Determines if edges are returned only once
	 * @return Edges
	 */
	public ArrayList<HipEdge> getEdges(boolean bUnique) {
		// Each registered edge appears twice in the map, so getEdges(false) lists it twice: one
		// edge gives a list of size 2. Deduplication uses contains, which compares edges by
		// identity.
		Set set = registry.entrySet();
		ArrayList<HipEdge> returnValue = new ArrayList<HipEdge>(0);

		for (Iterator iter = set.iterator(); iter.hasNext(); ) {
			Map.Entry entry = (Map.Entry)iter.next();
			Object objStored = entry.getValue();
			if (objStored instanceof HipEdge) {
				if (bUnique == true) {
					if (returnValue.contains((HipEdge) objStored) == false) {
						returnValue.add((HipEdge) objStored);
					}
				} else {
					returnValue.add((HipEdge) objStored);
				}
			}
		}
		return returnValue;
	}

	public ArrayList<HipNode> getNodes() {
		Set set = registry.entrySet();
		ArrayList<HipNode> returnValue = new ArrayList<HipNode>(0);

		for (Iterator iter = set.iterator(); iter.hasNext(); ) {
			Map.Entry entry = (Map.Entry)iter.next();
			Object objStored = entry.getValue();
			if (objStored instanceof HipNode) {
				// Nodes are always deduplicated, because each one is stored under two keys.
				if (returnValue.contains(objStored) == false) {
					returnValue.add((HipNode) objStored);
				}
			}
		}
		return returnValue;
	}


	public HipNode createNode(int id, int clrRed, int clrGreen, int clrBlue, int clrAlpha, String name, String text, int font, int shape, int border) {

		// The result is not registered; the caller must pass it to addNode.
		return factory.createNode(id, name, text, clrRed, clrGreen, clrBlue, clrAlpha, font, shape, border);
	}

	/**
	 * Keyed by unique id, so distinct edges that share an id count as one visited edge.
	 */
	HashMap<Integer, HipEdge> visited = new HashMap<Integer, HipEdge>(511);

	public void setVisited(HipEdge edge) {
		Integer key = Integer.valueOf(edge.getUniqueId());
		visited.put(key, edge);
	}


	/**
	 * Walks the graph from the top nodes, visiting each edge once
	 */
	public void showTree() {
		// A fresh map is used for each walk, so edges marked in an earlier walk are followed
		// again.
		visited = new HashMap<Integer, HipEdge>(511);
		for (HipNode node : topNodes) {
			node.showTree(this, 0);
		}
	}

	public void dumpContents() {
		ArrayList<HipNode> nodes = getNodes();
		System.out.println("Nodes: " + nodes.size());
		for (HipNode node : nodes) {
			String sToString = node.toString();
			System.out.println(sToString);
		}
		ArrayList<HipEdge> edges = getEdges(false);
		System.out.println("Edges: " + edges.size());
		for (HipEdge edge : edges) {
			String sToString = edge.toString();
			System.out.println(sToString);
		}
		System.out.println("Fonts: " + fonts.size());
		for (HipFont font : fonts) {
			String sToString = font.toString();
			System.out.println(sToString);
		}
		System.out.println("Arrows: " + arrowTypes.size());
		for (HipArrow arrow : arrowTypes) {
			String sToString = arrow.toString();
			System.out.println(sToString);
		}
		System.out.println("Strokes: " + lineTypes.size());
		for (HipLineType line : lineTypes) {
			String sToString = line.toString();
			System.out.println(sToString);
		}
	}

	public HipEdge createEdge(int firstNodeId, int secondNodeId, int linkId, int lineType, int clrRed, int clrGreen, int clrBlue, int clrAlpha, int arrow1Length, int arrow2Length) {

		// Ends are found by id through get(int). An id that belongs to an edge makes the cast
		// throw a ClassCastException.
		HipNode firstNode = (HipNode) get(firstNodeId);
		HipNode secondNode = (HipNode) get(secondNodeId);

		// The edge is registered only in the map. Neither node's connection list receives it, and
		// both arrow colours stay null.
		HipEdge newEdge = createLink(linkId, firstNode, secondNode);
		if (newEdge != null) {
			newEdge.setUniqueId(linkId);
			newEdge.setLineType(lineType);
			newEdge.setClrEdgeRed(clrRed);
			newEdge.setClrEdgeGreen(clrGreen);
			newEdge.setClrEdgeBlue(clrBlue);
			newEdge.setClrEdgeAlpha(clrAlpha);
			newEdge.setFirstArrowWidth(arrow1Length);
			newEdge.setSecondArrowWidth(arrow2Length);

			return newEdge;
		} else {
			return null;
		}
	}

	public void setTopNode(HipNode firstNode) {
		// Duplicates are kept; a repeated top node is walked again, but edges that are already
		// visited are skipped.
		topNodes.add(firstNode);
	}

	/**
	 * Returns the top nodes
	 */
	public ArrayList<HipNode> getTopNodes() {
		return topNodes;
	}

	public boolean isEdgeAlreadyVisited(HipEdge connection) {
		int id = connection.getUniqueId();
		return visited.get(id) != null;
	}

	public void clear() {
		// Only nodes, edges and top nodes are reset. Fonts, arrows, line types and the visited map
		// stay.
		registry = new HashMap<Object, Object>(257);
		topNodes = new ArrayList<HipNode>(0);
	}

	public int getFont(String typefaceName, int height, boolean bold, boolean italic) {
		// Fonts are compared with HipFont.equals in list order. When none matches, the new font
		// takes the list size as its name and index; with only the default font present, Arial 12
		// becomes index 1.
		HipFont testFont = new HipFont(typefaceName, height, bold, italic);
		int i = 0;
		for (HipFont font : fonts) {
			if (font.equals(testFont)) {
				return i;
			}
			i++;
		}
		testFont.setName(String.valueOf(i));
		this.fonts.add(testFont);
		return i;
	}

	public ArrayList<HipFont> getFonts() {
		return fonts;
	}

	public ArrayList<HipArrow> getArrows() {
		return arrowTypes;
	}

	public ArrayList<HipLineType> getLineTypes() {
		return lineTypes;
	}

	public void addFont(HipFont font) {
		fonts.add(font);
	}

	public void addLineType(HipLineType lineType) {
		lineTypes.add(lineType);
	}

	public void addArrowType(HipArrow arrowType) {
		arrowTypes.add(arrowType);
	}

	public HipFont getFont(int iFont) {
		// An index outside the list throws an IndexOutOfBoundsException.
		return fonts.get(iFont);
	}

	public HipEdge getEdge(String name) {
		return (HipEdge) registry.get(name);
	}

	public HipLineType getLineType(String name) {
		for (HipLineType lineType : lineTypes) {
			if (lineType.getName().equals(name)) {
				return lineType;
			}
		}
		return null;
	}

	public HipArrow getArrow(String name) {
		for (HipArrow arrowType : arrowTypes) {
			if (arrowType.getName().equals(name)) {
				return arrowType;
			}
		}
		return null;
	}

	public HipArrow getArrow(HipColor clr, int width) {
		// This follows the same find-or-append rule as getFont, using HipArrow.equals. With only
		// the default arrow present, a new arrow is named 1.
		HipArrow arrow = new HipArrow(clr, width);
		int i = 0;
		for (HipArrow testArrow : arrowTypes) {
			if (HipArrow.equals(arrow, testArrow)) {
				return testArrow;
			}
			i++;
		}
		arrow.setName(String.valueOf(i));
		arrowTypes.add(arrow);
		return arrow;
	}

	public HipLineType getLineType(float[] pattern, int capType, int joinType) {
		// Because lineTypes starts empty, the first pattern appended without setDefaults is named
		// 0.
		HipLineType lineType = new HipLineType(pattern, capType, joinType);
		int i = 0;
		for (HipLineType testLineType : lineTypes) {
			if (HipLineType.equals(lineType, testLineType)) {
				return testLineType;
			}
			i++;
		}
		lineType.setName(String.valueOf(i));
		lineTypes.add(lineType);
		return lineType;
	}
}
