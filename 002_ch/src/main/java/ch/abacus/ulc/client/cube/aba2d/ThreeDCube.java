/*
 * Builds the six faces of a cube from a model's vertices, two opposite four-corner faces and four
 * joining lines, and gives each an axis-aligned outward unit normal. A paint elsewhere fills each
 * face's view normal, outline and depth. The query methods read that last-paint state for drawing
 * order, hit testing and the turn that shows a side straight on.
 */
package ch.abacus.ulc.client.cube.aba2d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The six faces of a cube model, found from two opposite faces and the four lines that join their
 * corners, and named after their outward direction: -z front, +x right, +z back, -x left, +y top,
 * -y bottom.
 */
public class ThreeDCube {

	/**
	 * Indexed as sideIndex maps them: 0 front, 1 right, 2 back, 3 left, 4 top, 5 bottom; the
	 * constructor fills all six slots or throws.
	 */
	private final ThreeDFace[] faces = new ThreeDFace[6];

	/**
	 * vert packs x, y, z of vertex v at v*3 to v*3+2; the faces and lines hold vertex indices.
	 */
	ThreeDCube(float[] vert, List<int[]> modelFaces, List<int[]> lines) throws FileFormatException {
		if (modelFaces.size() != 2 || modelFaces.get(0).length != 4 || modelFaces.get(1).length != 4 || lines.size() != 4) {
			throw new FileFormatException("A cube needs two faces of four corners and four lines joining them");
		}
		int[] a = modelFaces.get(0);
		int[] b = modelFaces.get(1);
		int[] opposite = new int[4];
		// For each corner of a, the line whose other end lies on b names its opposite corner; the
		// error reports the corner as a[i] + 1.
		for (int i = 0; i < 4; i++) {
			opposite[i] = -1;
			for (int[] line : lines) {
				if (line[0] == a[i] && contains(b, line[1])) {
					opposite[i] = line[1];
				} else if (line[1] == a[i] && contains(b, line[0])) {
					opposite[i] = line[0];
				}
			}
			if (opposite[i] < 0) {
				throw new FileFormatException("No line joins corner " + (a[i] + 1) + " to the opposite face");
			}
		}
		List<int[]> quads = new ArrayList<int[]>();
		quads.add(a);
		quads.add(b);
		for (int i = 0; i < 4; i++) {
			int j = (i + 1) % 4;
			// Side i joins edge a[i]–a[j] to the matching edge of b, so its corners still go
			// round; e.g. i = 3 gives a[3], a[0], opposite[0], opposite[3].
			quads.add(new int[] { a[i], a[j], opposite[j], opposite[i] });
		}

		float[] center = new float[3];
		// Each corner lies on three of the six quads, so the 24 entries divided by 24 give the
		// mean of the eight corners.
		for (int[] quad : quads) {
			for (int v : quad) {
				for (int k = 0; k < 3; k++) {
					center[k] += vert[v * 3 + k] / 24;
				}
			}
		}
		for (int[] quad : quads) {
			float[] normal = new float[3];
			for (int v : quad) {
				for (int k = 0; k < 3; k++) {
					normal[k] += vert[v * 3 + k] / 4;
				}
			}
			// The quad midpoint less the center points outward, and its largest component picks
			// the axis; e.g. (0.1, 0, -0.9) gives axis 2, negative, so index 0, the front.
			int axis = 0;
			for (int k = 0; k < 3; k++) {
				normal[k] -= center[k];
				if (Math.abs(normal[k]) > Math.abs(normal[axis])) {
					axis = k;
				}
			}
			int index = sideIndex(axis, normal[axis] > 0);
			if (faces[index] != null) {
				throw new FileFormatException("Two faces of the model look the same way");
			}
			float[] unit = new float[3];
			unit[axis] = normal[axis] > 0 ? 1 : -1;
			faces[index] = new ThreeDFace(index, quad, unit, null);
		}
	}

	private static boolean contains(int[] values, int value) {
		for (int v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}

	private static int sideIndex(int axis, boolean positive) {
		switch (axis) {
		case 0: return positive ? 1 : 3;
		case 1: return positive ? 4 : 5;
		default: return positive ? 2 : 0;
		}
	}

	ThreeDFace getFace(int index) {
		return faces[index];
	}

	/** The faces that looked toward the viewer at the last paint, the farthest first. */
	List<ThreeDFace> getVisibleFaces() {
		List<ThreeDFace> visible = new ArrayList<ThreeDFace>();
		for (ThreeDFace face : faces) {
			if (face.isVisible() && face.outline != null) {
				visible.add(face);
			}
		}
		// Farthest first lets a painter draw in list order, with nearer faces over farther ones.
		Collections.sort(visible, new Comparator<ThreeDFace>() {
			public int compare(ThreeDFace f1, ThreeDFace f2) {
				return Float.compare(f2.depth, f1.depth);
			}
		});
		return visible;
	}

	/**
	 * @return the visible face under the screen point, or null
	 */
	public ThreeDFace getFaceAt(int x, int y) {
		List<ThreeDFace> visible = getVisibleFaces();
		// Walks from the nearest face, so where outlines overlap, the one drawn on top wins.
		for (int i = visible.size() - 1; i >= 0; i--) {
			if (visible.get(i).outline.contains(x, y)) {
				return visible.get(i);
			}
		}
		return null;
	}

	/**
	 * @return the side face (front, right, back or left) that looks most toward the viewer
	 */
	public ThreeDFace getFaceToAdjustTo() {
		ThreeDFace best = faces[0];
		// Only front, right, back and left compete; the smallest turned z wins.
		for (int i = 1; i < 4; i++) {
			if (faces[i].turnedNormal[2] < best.turnedNormal[2]) {
				best = faces[i];
			}
		}
		return best;
	}

	/**
	 * @return the whole degrees the cube is turned away from showing a side face straight on; 0
	 *         when one is shown straight on
	 */
	public int getBalanceAdjustment() {
		return (int) Math.round(getFaceToAdjustTo().getTurnToFront());
	}

	/**
	 * @return the degrees to turn the cube about the vertical axis until face toFace looks
	 *         straight at the viewer (negative: the other way round), taken from where the last
	 *         paint showed it; fromFace is the face shown before
	 */
	public double getDegreeAdjustment(int fromFace, int toFace) {
		// Reads only the target face's turned normal; e.g. a turned normal of (1, 0, 0) gives 90.
		return faces[toFace].getTurnToFront();
	}
}
