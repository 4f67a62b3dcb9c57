/*
 * Holds one connection between two HipNode ends, with its line type, edge colour, per-end arrow
 * colours and widths, an int id and an untyped link object. HipRegistry stores each edge twice,
 * once under getKey and once under the id, and HipNode keeps edges in its connection list.
 */
package ch.abacus.ulc.shared.hip.model.generic;

import ch.abacus.ulc.shared.hip.model.parts.HipColor;

public class HipEdge {
	HipNode firstNode;
	HipNode secondNode;
	HipColor color;
	HipColor colorArrow1;
	HipColor colorArrow2;
	int lineType = 0;

	int id;

	Object link;

	int firstArrowWidth;
	int secondArrowWidth;

	public int getFirstArrowWidth() {
		return firstArrowWidth;
	}

	public void setFirstArrowWidth(int firstArrowWidth) {
		this.firstArrowWidth = firstArrowWidth;
	}

	public int getSecondArrowWidth() {
		return secondArrowWidth;
	}

	public void setSecondArrowWidth(int secondArrowWidth) {
		this.secondArrowWidth = secondArrowWidth;
	}

	public HipEdge(int id, HipNode node1, HipNode node2) {
		// The edge colour starts with every channel at zero, alpha included, and the setClrEdge
		// methods then change it one channel at a time. Both arrow colours stay null until they
		// are set.
		color = new HipColor(0,0,0,0);
		firstNode = node1;
		secondNode = node2;
		this.id = id;
	}

	public HipEdge(HipNode node1, HipNode node2) {
		color = new HipColor(0,0,0,0);
		firstNode = node1;
		secondNode = node2;
		// When no id is passed in, the identity hash code is used. HipRegistry.createLink and
		// HipNode.addConnection then store that same value again through setUniqueId.
		id = hashCode();
	}

	public Object getKey() {
		// The key joins the name and key of both ends. For example, ends named A with key 5 and B
		// with key 7 give A|5||B|7. The registry keeps the key computed at insertion, so an end's
		// name or key must not change while the edge is registered.
		if (firstNode != null && secondNode != null) {
			return firstNode.getName() + "|" + firstNode.getKey() + "||" +
						secondNode.getName() + "|" + secondNode.getKey();
		} else {
			return null;
		}
	}

	public void setUniqueId(int id) {
		this.id = id;
	}

	public int getUniqueId() {
		return id;
	}

	public void setLineType(int lineType)
	{
		this.lineType = lineType;
	}

	public int getLineType()
	{
		return lineType;
	}

	public int getClrEdgeRed() {
		return color.getRed();
	}

	public void setClrEdgeRed(int clrEdgeRed) {
		color.setRed(clrEdgeRed);
	}

	public int getClrEdgeGreen() {
		return color.getGreen();
	}

	public void setClrEdgeGreen(int clrEdgeGreen) {
		color.setGreen(clrEdgeGreen);
	}

	public int getClrEdgeBlue() {
		return color.getBlue();
	}

	public void setClrEdgeBlue(int clrEdgeBlue) {
		color.setBlue(clrEdgeBlue);
	}

	public int getClrEdgeAlpha() {
		return color.getAlpha();
	}

	public void setClrEdgeAlpha(int clrEdgeAlpha) {
		color.setAlpha(clrEdgeAlpha);
	}

	public HipNode getFirstNode() {
		return firstNode;
	}

	public void setFirstNode(HipNode firstNode) {
		this.firstNode = firstNode;
	}

	public HipNode getSecondNode() {
		return secondNode;
	}

	public void setSecondNode(HipNode secondNode) {
		this.secondNode = secondNode;
	}

	public String toString() {
		return "HipEdge " + id + " has key " + getKey();
	}

	public void setLink(Object link) {
		this.link = link;
	}

	public Object getLink() {
		return link;
	}

	public HipColor getFirstArrowColor() {
		return colorArrow1;
	}

	public HipColor getSecondArrowColor() {
		return colorArrow2;
	}

	public HipColor getEdgeColor() {
		return color;
	}

	public void setFirstArrowColor(HipColor newColor) {
		colorArrow1 = newColor;
	}

	public void setSecondArrowColor(HipColor newColor) {
		colorArrow2 = newColor;
	}
}
