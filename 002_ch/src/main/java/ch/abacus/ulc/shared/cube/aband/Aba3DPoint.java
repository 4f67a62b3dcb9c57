package ch.abacus.ulc.shared.cube.aband;

/**
 * Simple container class for any point, i.e. positional data in 3D space.
 */
public class Aba3DPoint extends Aba3DTuple {
	/** Constructor that takes values for the point's three coordinates */
	public Aba3DPoint(float x, float y, float z) {
		// Only the type sets a point apart from Aba3DVector; the data is identical.
		super(x, y, z);
	}

}
