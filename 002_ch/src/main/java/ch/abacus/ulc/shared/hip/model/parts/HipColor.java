/*
 * Holds a mutable RGBA value with equality over all four channels and a hash that packs the
 * channels into one int.
 */
package ch.abacus.ulc.shared.hip.model.parts;

/**
 * An RGBA color of the hypergraph model, each channel 0..255. Two colors are equal when all four
 * channels match.
 */
public class HipColor {
	private int red;
	private int green;
	private int blue;
	private int alpha;

	public HipColor(int red, int green, int blue, int alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public int getRed() {
		return red;
	}

	/**
	 * Every setter changes equals and hashCode, so a color must not be changed while it is a key
	 * in a hash set or map.
	 */
	public void setRed(int red) {
		this.red = red;
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof HipColor)) {
			return false;
		}
		HipColor other = (HipColor) obj;
		return red == other.red && green == other.green && blue == other.blue && alpha == other.alpha;
	}

	public int hashCode() {
		// Packs alpha, red, green and blue as base-256 digits: red 1, green 2, blue 3 and alpha 0
		// give (1*256+2)*256+3 = 66051. Channels outside 0..255 overlap the next digit, and an
		// alpha above 127 wraps the result into a negative int.
		return ((alpha * 256 + red) * 256 + green) * 256 + blue;
	}

	public String toString() {
		return "Red: " + red + ", Green: " + green + ", Blue: " + blue + ", Alpha: " + alpha;
	}
}
