/*
 * Holds an immutable RGBA value whose three-argument constructor fixes alpha at 255. equals is not
 * overridden, so two colors compare by identity.
 */
package ch.abacus.ulc.shared.cube.aband;

/**
 * An RGBA color of the 3D API, each channel 0..255. A color made from three channels is opaque.
 */
public class Aba3DColor {
	private final int red;
	private final int green;
	private final int blue;
	private final int alpha;

	public Aba3DColor(int red, int green, int blue) {
		this(red, green, blue, 255);
	}

	/**
	 * No channel is range-checked or clamped, so values such as 300 or -1 are kept as given.
	 */
	public Aba3DColor(int red, int green, int blue, int alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	public int getAlpha() {
		return alpha;
	}

	public String toString() {
		return "Red: " + red + ", Green: " + green + ", Blue: " + blue + ", Alpha: " + alpha;
	}
}
