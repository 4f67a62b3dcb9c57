/*
 * Holds three mutable float coordinates with setters but no arithmetic, and compares by identity
 * since equals is not overridden. toString prints, for example, (1.0, 2.0, 3.0).
 */
package ch.abacus.ulc.shared.cube.aband;

/**
 * Three float components in 3D space; the base of Aba3DPoint and Aba3DVector.
 */
public class Aba3DTuple {
	private float x;
	private float y;
	private float z;

	public Aba3DTuple(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getZ() {
		return z;
	}

	public void setZ(float z) {
		this.z = z;
	}

	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
