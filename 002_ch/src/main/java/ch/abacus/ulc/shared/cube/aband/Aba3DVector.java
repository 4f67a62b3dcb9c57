package ch.abacus.ulc.shared.cube.aband;

/**
 * Simple container class for any vector, i.e. non-positional data in 3D space.
 */
public class Aba3DVector extends Aba3DTuple {
	/** Constructor that takes values for the vector's three components */
	public Aba3DVector(float x, float y, float z) {
		// Same three components as Aba3DPoint; only the type marks the value as non-positional.
		super(x, y, z);
	}
}
