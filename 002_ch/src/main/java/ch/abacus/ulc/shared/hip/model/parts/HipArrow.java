/*
 * Holds an arrow's color and width, plus a display name that starts empty and is changed only
 * through setName. The static equals compares color and width, and toString renders all three.
 */
package ch.abacus.ulc.shared.hip.model.parts;

public class HipArrow {
	/**
	 * This class represents an Arrow definition.
	 */
	
	HipColor clr;
	int width;
	private String name = "";

	public HipColor getColor() {
		return clr;
	}
	
	public void setColor(HipColor clr) {
		this.clr = clr;
	}

	public int getWidth() {
		return width;
	}

	public String getName() {
		return name;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	public HipArrow(HipColor clr, int width) {
		this.clr = clr;
		this.width = width;
	}

	/**
	 * The name is not compared, so two arrows that differ only in name count as equal. Color
	 * equality is decided by HipColor.equals.
	 */
	public static boolean equals(HipArrow arrow1, HipArrow arrow2) {
		return arrow1.clr.equals(arrow2.clr) && arrow1.width == arrow2.width;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return "Name: " + name + ", Clr: " + clr.toString() + ", Width: " + width;
	}
}
