/*
 * Holds one cube face: its fixed corner indices and model normal, plus the view normal, turned
 * normal, outline and depth that each paint rewrites. Visibility and the turn to the front are
 * computed from those last-paint values, so they mean something only after a paint.
 */
package ch.abacus.ulc.client.cube.aba2d;

import ch.abacus.ulc.shared.cube.aband.Aba3DFaceData;

import java.awt.Polygon;

/**
 * One side of a ThreeDCube: its four corners (vertex indices of the model, going round the side),
 * its settings, and where the last paint put it on the screen.
 */
public class ThreeDFace {

	/** The settings of the face, renewed from the panel on every paint. */
	Aba3DFaceData faceData;

	/** Index of the face (Aba3DFaceData.FRONT to BOTTOM). */
	final int index;

	/** Model vertex indices of the corners. */
	final int[] corners;

	/** Outward direction in model space. */
	final float[] normal;

	/** Outward direction after the last view transform, z pointing away from the viewer. */
	final float[] viewNormal = new float[3];

	/** Outward direction after the last rotation, without the view's tilt. */
	final float[] turnedNormal = new float[3];

	/** Screen outline of the last paint. */
	Polygon outline;

	/** Mean depth of the corners at the last paint. */
	float depth;

	ThreeDFace(int index, int[] corners, float[] normal, Aba3DFaceData faceData) {
		this.index = index;
		this.corners = corners;
		this.normal = normal;
		this.faceData = faceData;
	}

	/**
	 * @return the name of the face's side ("Front", "Right", "Back", "Left", "Top", "Bottom")
	 */
	public String getName() {
		return Aba3DFaceData.getFaceNames()[index];
	}

	/** True when the face looked toward the viewer at the last paint. */
	boolean isVisible() {
		// The small negative threshold keeps faces seen edge-on, whose z is about 0, out of the
		// visible set.
		return viewNormal[2] < -1.0e-3f;
	}

	/**
	 * Degrees to turn the cube about the vertical axis so that this face looks straight at the
	 * viewer; 0 when it does.
	 */
	double getTurnToFront() {
		// Angle of the turned normal in the x-z plane, measured from -z and negated: (0, 0, -1)
		// gives 0, and (1, 0, 0) gives atan2(-1, -0) = -90°, so 90.
		return -Math.toDegrees(Math.atan2(-turnedNormal[0], -turnedNormal[2]));
	}
}
