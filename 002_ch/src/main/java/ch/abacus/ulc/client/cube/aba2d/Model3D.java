/*
 * Parses a text cube description into vertices, faces and lines, then hands them to ThreeDCube,
 * which supplies the faces, the visible ones in painting order and the front face. Painting works
 * in two stages: transform, run while transformed is false, splits mat into a pure turn and a
 * scale, places every vertex on the screen and stores each face's outline, depth and normals;
 * paintModel then draws the visible faces through paintFace, shades and outlines them, and tells
 * the panel when the front face changes. The centre that turns and projections use comes from the
 * bounding box fields, so calculateBoundingBox must run before painting. transformed stays true
 * until something sets it false, so changes to mat or the panel's view angles show only after
 * that.
 */
package ch.abacus.ulc.client.cube.aba2d;

import ch.abacus.ulc.shared.cube.aband.Aba3DColor;
import ch.abacus.ulc.shared.cube.aband.Aba3DFaceData;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * A cube model read from a text description, one entry a line: "v x y z" a vertex, "f a b c d" a
 * face and "l a b" a line, the numbers of the vertices counting from 1. The model must be a
 * cube: two opposite faces and the four lines that join their corners (see ThreeDCube).
 * 
 * The panel sets mat to centre, turn, scale and place the model; painting adds the tilt of the
 * view (the viewer looks down on the cube at the angle whose tangent is the panel's height above
 * plane times the tangent of its observation angle), shades each side after its angle to the
 * light (which falls from the viewer's side, at the panel's light source angle from straight
 * above; the face shadowing is the darkening of a side turned fully away), and draws each side's
 * image or its title and text on it.
 */
public class Model3D {

	/**
	 * Read only in transform, so the painted view follows mat only when the vertices are
	 * transformed again.
	 */
	Matrix3D mat = new Matrix3D();
	float xmin, xmax, ymin, ymax, zmin, zmax;

	/** False when the vertices have to be transformed again before the next paint. */
	boolean transformed;

	/**
	 * Packed x, y, z triples; the array grows by doubling, so only the first nvert * 3 entries
	 * hold vertices.
	 */
	private float[] vert = new float[0];
	private int nvert;
	private final List<int[]> faces = new ArrayList<int[]>();
	private final List<int[]> lines = new ArrayList<int[]>();
	private final ThreeDCube cube;
	/**
	 * Defaults to six empty slots, so every face paints its title and text until images are set.
	 */
	private Image[] images = new Image[6];
	/**
	 * Per vertex the rounded screen x and y and the scaled depth, rebuilt by each transform.
	 */
	private Tuple2DCollection screen;

	/* set by transform: turn (rows), screen centre and scale, tilt */
	private final float[][] turn = new float[3][3];
	private float centerX, centerY, scale;
	private double tilt;

	public Model3D(Reader reader) throws IOException, FileFormatException {
		BufferedReader in = new BufferedReader(reader);
		String line;
		int lineNumber = 0;
		while ((line = in.readLine()) != null) {
			lineNumber++;
			// A blank line splits into one empty token and is skipped, as is a line whose first
			// token starts with #.
			String[] tokens = line.trim().split("\\s+");
			if (tokens[0].length() == 0 || tokens[0].startsWith("#")) {
				continue;
			}
			try {
				if (tokens[0].equals("v")) {
					// Tokens after the third coordinate are ignored.
					if (tokens.length < 4) {
						throw new FileFormatException("Line " + lineNumber + ": a vertex needs three coordinates");
					}
					addVertex(Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3]));
				} else if (tokens[0].equals("f") || tokens[0].equals("l")) {
					int[] indices = new int[tokens.length - 1];
					for (int i = 1; i < tokens.length; i++) {
						int slash = tokens[i].indexOf('/');
						// Only the part before a slash counts, so a token "3/1/2" names vertex 3.
						int n = Integer.parseInt(slash < 0 ? tokens[i] : tokens[i].substring(0, slash));
						// A face or line may only use vertices defined on earlier lines.
						if (n < 1 || n > nvert) {
							throw new FileFormatException("Line " + lineNumber + ": no vertex " + n);
						}
						indices[i - 1] = n - 1;
					}
					if (tokens[0].equals("f")) {
						faces.add(indices);
					} else {
						// A line through k vertices becomes k - 1 segments: "l 1 2 3" gives (0, 1)
						// and (1, 2); a single vertex gives none.
						for (int i = 0; i + 1 < indices.length; i++) {
							lines.add(new int[] { indices[i], indices[i + 1] });
						}
					}
				} else {
					throw new FileFormatException("Line " + lineNumber + ": unknown entry " + tokens[0]);
				}
			} catch (NumberFormatException e) {
				// Bad numbers are reported as format errors carrying the line number.
				throw new FileFormatException("Line " + lineNumber + ": " + e.getMessage());
			}
		}
		// Duplicate segments are dropped before the cube is built from the lists.
		compress();
		cube = new ThreeDCube(vert, faces, lines);
	}

	private void addVertex(float x, float y, float z) {
		// The first growth makes room for 24 floats, the eight corners of a cube; a ninth vertex
		// doubles the array to 48.
		if (vert.length < (nvert + 1) * 3) {
			float[] larger = new float[Math.max(24, vert.length * 2)];
			System.arraycopy(vert, 0, larger, 0, vert.length);
			vert = larger;
		}
		vert[nvert * 3] = x;
		vert[nvert * 3 + 1] = y;
		vert[nvert * 3 + 2] = z;
		nvert++;
		transformed = false;
	}

	public ThreeDCube getCube() {
		return cube;
	}

	/**
	 * The images of the faces by face index; the array is kept, so later changes to it show.
	 */
	public void setImages(Image[] images) {
		this.images = images;
	}

	public void calculateBoundingBox() {
		// An empty model leaves the bounds as they were; transformed is not reset here.
		if (nvert == 0) {
			return;
		}
		xmin = xmax = vert[0];
		ymin = ymax = vert[1];
		zmin = zmax = vert[2];
		for (int i = 1; i < nvert; i++) {
			xmin = Math.min(xmin, vert[i * 3]);
			xmax = Math.max(xmax, vert[i * 3]);
			ymin = Math.min(ymin, vert[i * 3 + 1]);
			ymax = Math.max(ymax, vert[i * 3 + 1]);
			zmin = Math.min(zmin, vert[i * 3 + 2]);
			zmax = Math.max(zmax, vert[i * 3 + 2]);
		}
	}

	/**
	 * Drops the lines given more than once (either way round) and those from a vertex to itself.
	 */
	public void compress() {
		List<int[]> kept = new ArrayList<int[]>();
		for (int[] line : lines) {
			// Each segment is compared with all kept ones, so the first occurrence stays: after
			// (1, 2), both (1, 2) and (2, 1) are dropped.
			boolean repeated = line[0] == line[1];
			for (int[] k : kept) {
				repeated |= (k[0] == line[0] && k[1] == line[1]) || (k[0] == line[1] && k[1] == line[0]);
			}
			if (!repeated) {
				kept.add(line);
			}
		}
		lines.clear();
		lines.addAll(kept);
	}

	/**
	 * Takes the turn, scale and screen position from mat and the tilt from the panel, and puts
	 * each vertex on the screen and each face's direction into view space.
	 */
	private void transform(ThreeDCubePanel panel) {
		// The length of each row of mat's linear part is that axis's scale; dividing it out leaves
		// the pure turn.
		float sx = (float) Math.sqrt(mat.xx * mat.xx + mat.xy * mat.xy + mat.xz * mat.xz);
		// sy is negated, so turn's y row is the negated unit row; with the minus in the screen y
		// below, the two flips cancel, and without tilt the screen y grows the way mat's y row
		// does.
		float sy = -(float) Math.sqrt(mat.yx * mat.yx + mat.yy * mat.yy + mat.yz * mat.yz);
		float sz = (float) Math.sqrt(mat.zx * mat.zx + mat.zy * mat.zy + mat.zz * mat.zz);
		// A zero row would mean dividing by zero; then all three rows are used as they are,
		// keeping only the y flip.
		if (sx == 0 || sy == 0 || sz == 0) {
			sx = sz = 1;
			sy = -1;
		}
		turn[0] = new float[] { mat.xx / sx, mat.xy / sx, mat.xz / sx };
		turn[1] = new float[] { mat.yx / sy, mat.yy / sy, mat.yz / sy };
		turn[2] = new float[] { mat.zx / sz, mat.zy / sz, mat.zz / sz };
		// Only the x row's length becomes the screen scale; the y and z lengths serve just to
		// normalise their rows.
		scale = sx;
		float[] center = { (xmin + xmax) / 2, (ymin + ymax) / 2, (zmin + zmax) / 2 };
		float[] placed = new float[3];
		// The model's centre mapped through mat is the screen point the turned, tilted model is
		// drawn around.
		mat.transform(center, placed, 1);
		centerX = placed[0];
		centerY = placed[1];
		// Example: height above plane 0.5 and observation angle 45 degrees give atan(0.5), about
		// 26.6 degrees of tilt.
		tilt = Math.atan(panel.getPctHeightAbovePlane() * Math.tan(Math.toRadians(panel.getObservationAngle())));

		int[] coordinates = new int[nvert * 3];
		for (int i = 0; i < nvert; i++) {
			float[] p = { vert[i * 3] - center[0], vert[i * 3 + 1] - center[1], vert[i * 3 + 2] - center[2] };
			float[] v = view(turn(p));
			coordinates[i * 3] = Math.round(centerX + scale * v[0]);
			coordinates[i * 3 + 1] = Math.round(centerY - scale * v[1]);
			// The scaled depth is kept so faces can be ordered by distance.
			coordinates[i * 3 + 2] = Math.round(scale * v[2]);
		}
		screen = new Tuple2DCollection(coordinates);

		for (int i = 0; i < 6; i++) {
			ThreeDFace face = cube.getFace(i);
			float[] turned = turn(face.normal);
			float[] viewed = view(turned);
			System.arraycopy(turned, 0, face.turnedNormal, 0, 3);
			System.arraycopy(viewed, 0, face.viewNormal, 0, 3);
			Polygon outline = new Polygon();
			float depth = 0;
			for (int corner : face.corners) {
				Tuple2D t = screen.getTuple(corner);
				outline.addPoint(t.x, t.y);
				// Each corner adds a quarter of its depth, so the result is the mean only for
				// faces with four corners.
				depth += t.z / 4.0f;
			}
			face.outline = outline;
			face.depth = depth;
		}
		transformed = true;
	}

	private float[] turn(float[] p) {
		float[] r = new float[3];
		for (int k = 0; k < 3; k++) {
			r[k] = turn[k][0] * p[0] + turn[k][1] * p[1] + turn[k][2] * p[2];
		}
		return r;
	}

	/** Tilts a turned point for a viewer above the cube; z then points away from the viewer. */
	private float[] view(float[] q) {
		// Turns the point about the x axis by the tilt; a tilt of zero leaves it unchanged.
		float c = (float) Math.cos(tilt);
		float s = (float) Math.sin(tilt);
		return new float[] { q[0], q[1] * c + q[2] * s, -q[1] * s + q[2] * c };
	}

	/** Screen point of a model point. */
	private float[] project(float[] p) {
		// Same path as the vertex placement in transform, without rounding; it uses turn, centre,
		// scale and tilt, so transform must have run first.
		float[] center = { (xmin + xmax) / 2, (ymin + ymax) / 2, (zmin + zmax) / 2 };
		float[] v = view(turn(new float[] { p[0] - center[0], p[1] - center[1], p[2] - center[2] }));
		return new float[] { centerX + scale * v[0], centerY - scale * v[1] };
	}

	/**
	 * Paints the sides that look toward the viewer, the farthest first, and tells the panel when
	 * another side has come to the front.
	 */
	public void paintModel(Graphics g, int width, Aba3DFaceData[] faceData, Color canvasColor, ThreeDCubePanel panel) {
		// An empty model paints nothing and sends no face change.
		if (nvert == 0) {
			return;
		}
		for (int i = 0; i < 6; i++) {
			// faceData must hold an entry for each of the six faces.
			cube.getFace(i).faceData = faceData[i];
		}
		if (!transformed) {
			transform(panel);
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			double lightAngle = Math.toRadians(panel.getLightSourceAngle());
			// The light lies in the view's y-z plane: at angle 0 it is (0, 1, 0), at 90 degrees
			// (0, 0, -1).
			float[] light = { 0, (float) Math.cos(lightAngle), (float) -Math.sin(lightAngle) };
			for (ThreeDFace face : cube.getVisibleFaces()) {
				paintFace(g2, face, canvasColor, panel);
				float[] n = face.viewNormal;
				float dot = n[0] * light[0] + n[1] * light[1] + n[2] * light[2];
				// Facing the light (dot 1) gives no shade, facing away (dot -1) the full face
				// shadowing. Example: shadowing 0.6 and dot 0 give 0.3, alpha 77.
				float shade = panel.getFaceShadowing() * (1 - dot) / 2;
				int alpha = Math.max(0, Math.min(255, Math.round(shade * 255)));
				if (alpha > 0) {
					g2.setColor(new Color(0, 0, 0, alpha));
					g2.fillPolygon(face.outline);
				}
				// The border is drawn after the shade, so it is never darkened.
				if (panel.getBorderColor() != null) {
					g2.setColor(panel.getBorderColor());
					g2.drawPolygon(face.outline);
				}
			}
		} finally {
			g2.dispose();
		}
		// The front face is asked for after painting; the panel is told only when its index
		// differs from the last one the panel recorded.
		ThreeDFace front = cube.getFaceToAdjustTo();
		if (front.index != panel.getLastFrontFace()) {
			panel.notifyFaceChange(front);
		}
	}

	/**
	 * Draws the face's image, or its title and text on its background, onto the face's screen
	 * outline.
	 */
	private void paintFace(Graphics2D g2, ThreeDFace face, Color canvasColor, ThreeDCubePanel panel) {
		// The face centre is taken from the model coordinates, before any turn.
		float[] center = new float[3];
		for (int corner : face.corners) {
			for (int k = 0; k < 3; k++) {
				center[k] += vert[corner * 3 + k] / 4;
			}
		}
		// up: +y on the sides, toward the back on top, toward the front below; right = normal x up
		float[] n = face.normal;
		float[] up = n[1] > 0 ? new float[] { 0, 0, 1 } : n[1] < 0 ? new float[] { 0, 0, -1 } : new float[] { 0, 1, 0 };
		// right is normal cross up. Example: normal (0, 0, 1) gives up (0, 1, 0) and right (-1, 0,
		// 0).
		float[] right = { n[1] * up[2] - n[2] * up[1], n[2] * up[0] - n[0] * up[2], n[0] * up[1] - n[1] * up[0] };
		// The extents are over the whole model along right and up, so the face is taken as wide
		// and high as the model.
		float halfWidth = extent(right) / 2;
		float halfHeight = extent(up) / 2;
		float[] topLeft = project(offset(center, right, -halfWidth, up, halfHeight));
		float[] topRight = project(offset(center, right, halfWidth, up, halfHeight));
		float[] bottomLeft = project(offset(center, right, -halfWidth, up, -halfHeight));

		// The texture matches the face's size on screen at the current scale, but is never smaller
		// than 16 pixels either way.
		int w = Math.max(16, Math.round(2 * halfWidth * scale));
		int h = Math.max(16, Math.round(2 * halfHeight * scale));
		BufferedImage texture = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D tg = texture.createGraphics();
		try {
			tg.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			Aba3DFaceData data = face.faceData;
			Image image = images != null && face.index < images.length ? images[face.index] : null;
			// An image is drawn only when the face data asks for one and the slot holds one;
			// otherwise the background and texts are painted.
			if (data.usesImage() && image != null) {
				tg.setColor(canvasColor != null ? canvasColor : Color.white);
				tg.fillRect(0, 0, w, h);
				tg.drawImage(image, 0, 0, w, h, panel);
			} else {
				tg.setColor(toColor(data.getBackgroundColor(), Color.white));
				tg.fillRect(0, 0, w, h);
				paintTexts(tg, data, w, h, panel);
			}
		} finally {
			tg.dispose();
		}
		// Maps the texture's corners (0, 0), (w, 0) and (0, h) to the projected top-left,
		// top-right and bottom-left; the projection is linear, so the fourth corner falls in
		// place.
		AffineTransform at = new AffineTransform((topRight[0] - topLeft[0]) / w, (topRight[1] - topLeft[1]) / w,
				(bottomLeft[0] - topLeft[0]) / h, (bottomLeft[1] - topLeft[1]) / h, topLeft[0], topLeft[1]);
		g2.drawImage(texture, at, null);
	}

	/** Title at the top in the panel's title font; the text lines, wrapped, centred below it. */
	private void paintTexts(Graphics2D g, Aba3DFaceData data, int w, int h, ThreeDCubePanel panel) {
		// The gap serves as top margin, side margin and space between lines.
		int gap = panel.getSpaceBetweenLines();
		int top = gap;
		String title = data.getTitle();
		if (title != null && title.length() > 0) {
			// Only the bold and italic bits of the flags are kept.
			g.setFont(new Font(panel.getTitleFontTypeface(), panel.getTitleFontFlags() & (Font.BOLD | Font.ITALIC), panel.getTitleFontSize()));
			g.setColor(panel.getTitleColor() != null ? panel.getTitleColor() : Color.black);
			FontMetrics fm = g.getFontMetrics();
			for (String line : wrap(title, fm, w - 2 * gap)) {
				g.drawString(line, (w - fm.stringWidth(line)) / 2, top + fm.getAscent());
				top += fm.getHeight() + gap;
			}
		}
		String text = data.getText();
		if (text == null || text.length() == 0) {
			return;
		}
		g.setFont(new Font(data.getTypefaceName(), data.getFontFlags() & (Font.BOLD | Font.ITALIC), data.getFontHeight()));
		g.setColor(toColor(data.getForegroundColor(), Color.black));
		FontMetrics fm = g.getFontMetrics();
		List<String> lines = wrap(text, fm, w - 2 * gap);
		int height = lines.size() * fm.getHeight() + (lines.size() - 1) * gap;
		// Centres the text block in the height left below the title, but never above it. Example:
		// h 200, top 40, block height 60 gives y 90.
		int y = Math.max(top, top + (h - top - height) / 2);
		for (String line : lines) {
			g.drawString(line, (w - fm.stringWidth(line)) / 2, y + fm.getAscent());
			y += fm.getHeight() + gap;
		}
	}

	private static List<String> wrap(String text, FontMetrics fm, int width) {
		List<String> result = new ArrayList<String>();
		// split drops trailing empty pieces, but an empty paragraph inside yields one empty line:
		// "a\n\nb" gives "a", "", "b".
		for (String paragraph : text.split("\n")) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ")) {
				// A break happens only after at least one word, so a word wider than the width
				// stays whole on its own line.
				if (line.length() > 0 && fm.stringWidth(line + " " + word) > width) {
					result.add(line.toString());
					line.setLength(0);
				}
				if (line.length() > 0) {
					line.append(' ');
				}
				line.append(word);
			}
			result.add(line.toString());
		}
		return result;
	}

	private static Color toColor(Aba3DColor color, Color fallback) {
		// A missing colour uses the fallback; the alpha is taken over with the channels.
		return color == null ? fallback : new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
	}

	/** Size of the model along a unit direction. */
	private float extent(float[] direction) {
		// Projects every vertex onto the direction and returns the spread between the smallest and
		// largest value.
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		for (int i = 0; i < nvert; i++) {
			float d = vert[i * 3] * direction[0] + vert[i * 3 + 1] * direction[1] + vert[i * 3 + 2] * direction[2];
			min = Math.min(min, d);
			max = Math.max(max, d);
		}
		return max - min;
	}

	private static float[] offset(float[] p, float[] a, float fa, float[] b, float fb) {
		// p moved fa along a and fb along b.
		return new float[] { p[0] + a[0] * fa + b[0] * fb, p[1] + a[1] * fa + b[1] * fb, p[2] + a[2] * fa + b[2] * fb };
	}
}
