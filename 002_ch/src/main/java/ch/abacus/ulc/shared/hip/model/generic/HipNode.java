/*
 * Abstract graph node whose subclasses supply getKey, which HipRegistry uses together with the id
 * to store it. Each node keeps its own list of edges; addConnection with a registry creates,
 * registers and records an edge, while removeConnection drops it only from this node's list. The
 * font is an index into the registry's font list, and each setFont helper replaces it with the
 * index of a matching font that the registry finds or appends. showTree walks the graph
 * recursively and relies on the registry's visited map so that each edge is followed once.
 */
package ch.abacus.ulc.shared.hip.model.generic;

import ch.abacus.ulc.shared.hip.model.parts.HipColor;
import ch.abacus.ulc.shared.hip.model.parts.HipFont;

import java.util.ArrayList;

public abstract class HipNode {
	int id;
	String name;

	int font;
	int shape;
	int border;

	String text;
	ArrayList<HipEdge> connections = new ArrayList<HipEdge>(0);

	/**
	 * The foreground defaults to black and the background to white, both at alpha 254. The full
	 * constructor replaces the foreground but keeps this background.
	 */
	private HipColor color = new HipColor(0,0,0,254);
	private HipColor bgColor = new HipColor(255,255,255,254);

	boolean selected;

	protected Object link;

	public ArrayList<HipEdge> getConnections() {
		return connections;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getClrRed() {
		return color.getRed();
	}

	public void setClrRed(int clrRed) {
		color.setRed(clrRed);
	}

	public int getClrGreen() {
		return color.getGreen();
	}

	public void setClrGreen(int clrGreen) {
		color.setGreen(clrGreen);
	}

	public int getClrBlue() {
		return color.getBlue();
	}

	public void setClrBlue(int clrBlue) {
		color.setBlue(clrBlue);
	}

	public int getClrAlpha() {
		return color.getAlpha();
	}

	public void setClrAlpha(int clrAlpha) {
		color.setAlpha(clrAlpha);
	}

	public int getBGClrRed() {
		return bgColor.getRed();
	}

	public void setBGClrRed(int clrRed) {
		bgColor.setRed(clrRed);
	}

	public int getBGClrGreen() {
		return bgColor.getGreen();
	}

	public void setBGClrGreen(int clrGreen) {
		bgColor.setGreen(clrGreen);
	}

	public int getBGClrBlue() {
		return bgColor.getBlue();
	}

	public void setBGClrBlue(int clrBlue) {
		bgColor.setBlue(clrBlue);
	}

	public int getBGClrAlpha() {
		return bgColor.getAlpha();
	}

	public void setBGClrAlpha(int clrAlpha) {
		bgColor.setAlpha(clrAlpha);
	}

	public int getFont() {
		return font;
	}
	public void setFont(int font) {
		this.font = font;
	}
	public int getShape() {
		return shape;
	}
	public void setShape(int shape) {
		this.shape = shape;
	}
	public int getBorder() {
		return border;
	}
	public void setBorder(int border) {
		this.border = border;
	}
	public Object getLink() {
		return link;
	}
	public void setLink(Object link) {
		this.link = link;
	}
	public HipNode(int id, String name, String text, int clrRed, int clrGreen, int clrBlue, int clrAlpha, int font, int shape, int border) {
		this.id = id;
		this.name = name;
		this.text = text;
		this.font = font;
		this.shape = shape;
		this.border = border;
		color = new HipColor(clrRed, clrGreen, clrBlue, clrAlpha);
	}

	public HipNode() {
		// The id is the identity hash code, and the name is that id written as a decimal string.
		id = hashCode();
		name = String.valueOf(id);
		text = "";
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public abstract Object getKey();

	/**
	 * Only each edge's second end is compared, so this matches edges where this node is the first
	 * end. An edge whose second end is null throws a NullPointerException here.
	 */
	public boolean isConnected(HipNode testLink) {
		for (HipEdge connection : connections) {
			if (connection.secondNode.equals(testLink)) {
				return true;
			}
		}
		return false;
	}

	public HipEdge getConnection(HipNode testLink) {
		for (HipEdge connection : connections) {
			if (connection.secondNode.equals(testLink)) {
				return connection;
			}
		}
		return null;
	}

	/**
	 * Adds the edge if this node is one of its ends.
	 * @param newEdge edge to add
	 * @return false if this node is neither the first nor the second node of the edge
	 */
	public boolean addConnection(HipEdge newEdge) {
		// A null end throws here. contains uses HipEdge.equals, which HipEdge does not override,
		// so only the same edge object counts as a duplicate.
		HipNode node1 = newEdge.getFirstNode();
		HipNode node2 = newEdge.getSecondNode();

		if (node1.equals(this)) {
			if (connections.contains(newEdge) == false) {
				connections.add(newEdge);
			}
			return true;
		} else if (node2.equals(this)) {
			if (connections.contains(newEdge) == false) {
				connections.add(newEdge);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The new edge is appended to this node's list and returned whether or not registry.addEdge
	 * accepted it. It is not added to newLink's own connection list.
	 */
	public HipEdge addConnection(HipRegistry registry, HipNode newLink) {
		if (isConnected(newLink) == false) {
			HipEdge newEdge = new HipEdge(this, newLink);
			newEdge.setUniqueId(newEdge.hashCode());
			registry.addEdge(newEdge);
			connections.add(newEdge);
			return newEdge;
		} else {
			// Edge exists already, return it
			return getConnection(newLink);
		}
	}

	public boolean removeConnection(HipNode testLink) {
		// When no edge leads to testLink, getConnection gives null and the remove normally returns
		// false. The registry is left unchanged either way.
		return connections.remove(getConnection(testLink));
	}

	public int getConnectionCount() {
		return connections.size();
	}

	public void setColorFactors(int clrRed, int clrGreen, int clrBlue, int clrAlpha) {
		color = new HipColor(clrRed, clrGreen, clrBlue, clrAlpha);
	}

	public void setBGColorFactors(int clrRed, int clrGreen, int clrBlue, int clrAlpha) {
		bgColor = new HipColor(clrRed, clrGreen, clrBlue, clrAlpha);
	}

	public String toString() {
		String sReturnValue = "HipNode " + id + " with name \"" + name + "\" and text \"" + text + "\"";
		return sReturnValue;
	}

	public void showTree(HipRegistry registry, int iLevel) {
		// The string is built and then discarded. iLevel only increases as it is passed down the
		// recursion.
		toString();
		iLevel++;
		// Each edge is marked visited before the recursion, which stops cycles from looping. An
		// edge with this node at both ends is marked but not followed. Recursion depth grows with
		// the longest unvisited path.
		for (HipEdge connection : connections) {
			if (registry.isEdgeAlreadyVisited(connection) == false) {
				registry.setVisited(connection);

				HipNode node1 = connection.getFirstNode();
				HipNode node2 = connection.getSecondNode();

				if (node1 != this) {
					node1.showTree(registry, iLevel);
				} else if (node2 != this) {
					node2.showTree(registry, iLevel);
				}
			}
		}
	}


	public HipColor getColor() {
		return this.color;
	}

	public HipColor getBackground() {
		return this.bgColor;
	}

	public void setBackground(HipColor bgClr) {
		this.bgColor = bgClr;
	}

	public HipFont getHipFont(HipRegistry registry) {
		HipFont hipFont = registry.getFont(font);
		return hipFont;
	}

	public void setFont(HipFont font) {
		// The font's name is parsed as an integer index, matching the registry's getFont naming,
		// so a font named 3 selects index 3. A name that is not numeric throws a
		// NumberFormatException.
		setFont(Integer.valueOf(font.getName()).intValue());
	}

	public void setTypeface(HipRegistry registry, String typefaceName) {
		// The current font's other attributes are kept. For example, Arial 10 at index 0 in a
		// one-font list becomes index 1 when setFontBold(true) makes the registry append Arial 10
		// bold.
		HipFont font = getHipFont(registry);
		int iNewFont = registry.getFont(typefaceName, font.height, font.bold, font.italic);
		setFont(iNewFont);
	}

	public void setFontHeight(HipRegistry registry, int height) {
		HipFont font = getHipFont(registry);
		int iNewFont = registry.getFont(font.typefaceName, height, font.bold, font.italic);
		setFont(iNewFont);
	}

	public void setFontBold(HipRegistry registry, boolean bold) {
		HipFont font = getHipFont(registry);
		int iNewFont = registry.getFont(font.typefaceName, font.height, bold, font.italic);
		setFont(iNewFont);
	}

	public void setFontItalic(HipRegistry registry, boolean italic) {
		HipFont font = getHipFont(registry);
		int iNewFont = registry.getFont(font.typefaceName, font.height, font.bold, italic);
		setFont(iNewFont);
	}
}
