/*
 * Draws a wireframe cube model in a Swing panel and turns it about the y axis in response to mouse
 * drags, arrow keys and face selection. The current orientation lives in amat: drags multiply
 * small y rotations into it. Arrow keys and mouse release instead start a ThreeDRunnable on a new
 * executor, which posts one-degree steps to the event thread and finally snaps amat to one of four
 * fixed matrices built in init. setup must run once the panel has a nonzero width, to parse the
 * embedded model, load face images and register listeners. paintComponent then combines centring,
 * amat, scaling and translation into the model's matrix on every paint.
 */
package ch.abacus.ulc.client.cube.aba2d;

import ch.abacus.ulc.client.image.IImage;
import ch.abacus.ulc.shared.cube.aband.Aba3DColor;
import ch.abacus.ulc.shared.cube.aband.Aba3DFaceData;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.StringReader;
import java.util.concurrent.Executors;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class ThreeDCubePanel extends JPanel {

	/**
	 * Model parsed by setup; it stays null until then or after a parse failure, and paintComponent
	 * then shows message instead.
	 */
	Model3D md;
	/**
	 * Cleared before a repaint is requested and set again by setPainted after drawing, so
	 * mouseDragged asks for a repaint only once the previous one has been drawn.
	 */
	boolean painted = true;
	float xfac;
	/**
	 * Last pointer position, used as the origin of the next drag delta.
	 */
	int prevx, prevy;
	float scalefudge = 1.0f;
	/**
	 * Current orientation, replaced by a fresh copy whenever a rotation snaps to a face; tmat is a
	 * scratch matrix reset with unit() before each use.
	 */
	Matrix3D amat = new Matrix3D();
	Matrix3D tmat = new Matrix3D();
	String message = null;
	private boolean twoDimensionRotation = true;
	/**
	 * Six face descriptions indexed 0 to 5, with images as a parallel array of the same indices.
	 */
	Aba3DFaceData faces [] = new Aba3DFaceData [6];
	Image images [] = new Image[6];
	private UIAAba2DCube uiCube = null;
	private Color canvasColor = new Color(247,247,225);
	boolean bInitialized = false;
	/**
	 * Index 0 to 3 of the side face last known to be in front; lastFaceReleased holds the one
	 * before it, for getDegreeAdjustment.
	 */
	private int lastFrontFace = 0;
	private int lastFaceReleased = 0;
	private Color borderColor = Color.BLACK;
	private int titleFontSize = 16;				// By default, the title font size
	private String titleFontTypeface = "Arial";		// and typeface to use.
	private int titleFontFlags = 0;
	private Color titleColor = Color.BLUE;		// By default the title color
	private int spaceBetweenLines = 4;			// and the space between lines for each face.
	private float pctHeightAbovePlane = 0.33f;
	private float lightSourceAngle = 70.0f;
	private float faceShadowing = 0.8f;
	private float observationAngle = 45.0f;
	private int arrowHeight = 9;				// By default the question arrow height
	private int arrowWidth = 10;				// and the question arrow width.

	private Matrix3D oldCopy = null;

	// True while an animated rotation is in progress; only read and written on the event thread.
	private boolean rotating = false;

	// These are used when finding "easy" rotations.
	private Matrix3D amat0y0x;
	private Matrix3D amat90y0x;
	private Matrix3D amat180y0x;
	private Matrix3D amat270y0x;

	/**
	 * Handles only the left and right arrow keys, each starting one animated quarter turn.
	 */
	public class ThreeDCubePanelKeyAdapter extends KeyAdapter {

		@Override
		public void keyPressed(KeyEvent e) {
			super.keyPressed(e);

			switch (e.getKeyCode()) {
			case KeyEvent.VK_LEFT : moveLeft(); break;
			case KeyEvent.VK_RIGHT : moveRight(); break;
			default: break;		// do nothing if invalid key is pushed.
			}
		}

	}

	/**
	 * The target orientation is amat turned by -90; if round() returns false, the fixed matrix of
	 * the previous face is used instead, wrapping from 0 to 3. rotating is set before the task is
	 * submitted and cleared by the task's last step, so a second key press during the animation is
	 * ignored.
	 */
	public void moveLeft() {
		if (rotating) return;
		int currentFace = lastFrontFace;
		if (--currentFace < 0) {
			currentFace = 3;
		}
		tmat.unit();
		float ytheta = -90;
		Matrix3D copy = new Matrix3D(amat);
		tmat.yrot(ytheta);
		copy.mult(tmat);
		boolean bCopyTest = copy.round();
		if (! bCopyTest) {
			copy = new Matrix3D(rotateToFace(currentFace));
		}
		rotating = true;
		ThreeDRunnable task = new ThreeDRunnable(-90, copy);
		// Each call creates a new single-thread executor just for this task.
		Executors.newSingleThreadExecutor().submit(task);	
	}
	
	/**
	 * Mirror of moveLeft with +90; face 3 wraps to 0.
	 */
	public void moveRight() {
		if (rotating) return;
		int currentFace = lastFrontFace;
		if (++currentFace > 3) {
			currentFace = 0;
		}
		tmat.unit();
		float ytheta = 90;
		Matrix3D copy = new Matrix3D(amat);
		tmat.yrot(ytheta);
		copy.mult(tmat);
		boolean bCopyTest = copy.round();
		if (! bCopyTest) {
			copy = new Matrix3D(rotateToFace(currentFace));
		}
		rotating = true;
		ThreeDRunnable task = new ThreeDRunnable(90, copy);
		Executors.newSingleThreadExecutor().submit(task);	
	}
	
	/**
	 * Every face slot is filled at construction, so the per-face setters can be used before setup
	 * runs.
	 */
	public ThreeDCubePanel() {
		for (int i = 0; i < 6; i++) {
			faces[i] = new Aba3DFaceData(i);
		}
	}


	public ThreeDCubePanel(UIAAba2DCube uiCube) {
		this.uiCube = uiCube;
		for (int i = 0; i < 6; i++) {
			faces[i] = new Aba3DFaceData(i);
		}
	}

/**
 * 
 * @param iFace the 0 to 5 index of the cube face
 * @return the face data for the given face.
 */
	public Aba3DFaceData getFace(int iFace) {
		// iFace outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		return faces[iFace];
	}


	/**
	 * Runs off the event thread and only sleeps there; every change to amat and tmat is posted
	 * with invokeLater, so the matrices are touched only on the event thread.
	 */
	class ThreeDRunnable implements Runnable {

		int iTheta = 0;
		double amountToAdjust = 1.0;
		private Matrix3D copy;

		public ThreeDRunnable(int iTheta, Matrix3D copy) {
			// The sign of the turn goes into amountToAdjust and its size into iTheta.
			if (iTheta < 0) {
				amountToAdjust = -1;
			}
			this.copy = copy;
			this.iTheta = Math.abs(iTheta);
		}

		@SuppressWarnings("static-access")
		public void doIt() {
			int delay = 1000;
			int iterations = iTheta;
			// The animation runs 90 percent of the angle one degree at a time and the final snap
			// to copy covers the rest: for 90 that is 81 steps with sleeps of 1000 / 81 = 12 ms,
			// about one second. An angle of 1 gives 0 iterations, so the loop and its division are
			// skipped and the cube snaps at once.
			iterations = iterations * 9 / 10;
			final double adjustment = amountToAdjust;
			for (int i = 0; i < iterations; i++) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						tmat.unit();
						tmat.yrot(adjustment);
						amat.mult(tmat);
						repaint();
					}
				});

				try {
					Thread.sleep(delay / iterations);
				} catch (InterruptedException e) {
					//Ignore InterruptedException
				}
			}
			// Posted after all the step tasks, so it runs after them on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// getFrontFace returns 0 when copy matches none of the four fixed matrices.
					lastFrontFace = getFrontFace(copy);
					lastFaceReleased = lastFrontFace;
					// Make sure there is no residual weirdness by seeding amat
					// from the copy that we have been modifying...
					amat = new Matrix3D(copy);
					painted = false;
					rotating = false;
					repaint();
				}
			});
		}

		@Override
		public void run() {
			doIt();
		}
	}

	/**
	 * Requires setup to have produced a model; while md is null this throws NullPointerException.
	 */
	public ThreeDCube getCube() {
		return md.getCube();
	}

	/**
	 * Builds the four fixed orientations indexed 0 to 3 that getFrontFace and rotateToFace use,
	 * then runs setup; rotateToFace returns null before this has run.
	 */
	public void init() {
		scalefudge = 1.0f;

		amat.yrot(0.0);
		amat.xrot(0.0);
		// Initialize the "easy" rotation simultaneous rotation about y and x axes...
		amat0y0x = new Matrix3D(0, 1, 0, 0,
				0, 0, 1, 0,
				0, 0, 0, 1);
		amat90y0x = new Matrix3D(0, 0, 0, 1,
				0, 0, 1, 0,
				0, -1, 0, 0);
		amat180y0x = new Matrix3D(0, -1, 0, 0,
				0, 0, 1, 0,
				0, 0, 0, -1);
		amat270y0x = new Matrix3D(0, 0, 0, -1,
				0, 0, 1, 0,
				0, 1, 0, 0);
		setBackground(Color.white);

		setup();
		oldCopy = amat;
	}

	/**
	 * Returns the index of the fixed matrix that face equals; no match returns 0, the same as face
	 * 0.
	 */
	public int getFrontFace(Matrix3D face) {
		if (Matrix3D.equals(face, amat0y0x)) {
			return 0;
		}
		if (Matrix3D.equals(face, amat90y0x)) {
			return 1;
		}
		if (Matrix3D.equals(face, amat180y0x)) {
			return 2;
		}
		if (Matrix3D.equals(face, amat270y0x)) {
			return 3;
		}
		// Should never have to get here...
		return 0;
	}

	/**
	 * Returns the shared fixed instance itself, so callers wrap it in new Matrix3D before changing
	 * it; any index outside 0 to 3 gives face 0.
	 */
	public Matrix3D rotateToFace(int face) {
		switch (face) {
		case 0 : return amat0y0x;
		case 1 : return amat90y0x;
		case 2 : return amat180y0x;
		case 3 : return amat270y0x;
		default: return amat0y0x;
		}
	}

	private float saveModelXWidth;	// Cache the model x width data for later resizing.

	/**
	 * xfac is recomputed only when the width changes; a change of height alone keeps the old
	 * scale.
	 */
	@Override 
	public void setBounds(int x, int y, int width, int height) {
		int widthSave = getSize().width;
		super.setBounds(x, y, width, height);

		if (widthSave != width) {
			setupArea();
		}
	}

	public void setupArea(float xw) {
		saveModelXWidth = xw;
		setupArea();
	}

	/**
	 * The scale is 0.7 times the smaller of width and height per model unit: a 400 by 300 panel
	 * with extent 1 gives f1 400 and f2 300, so xfac = 0.7 * 300 = 210.
	 */
	public void setupArea() {
		float f1 = getSize().width / saveModelXWidth;
		float f2 = getSize().height / saveModelXWidth;
		xfac = 0.7f * (f1 < f2 ? f1 : f2) * scalefudge;
	}

	/** An 8 vertex cube model.
	 * */
	public static final char eolStr = '\n';

	/**
	 * Eight vertices with coordinates 0 or 1, two four-vertex faces and four connecting lines, in
	 * the line format that Model3D reads.
	 */
	public static final String threeDCubeModel = 
		"v 0 0 0 " + eolStr 
		+ " v 1 0 0 " + eolStr 
		+ " v 1 1 0 " + eolStr
		+ " v 0 1 0 " + eolStr 
		+ " v 0 0 1 " + eolStr 
		+ " v 1 0 1 " + eolStr
		+ " v 1 1 1 " + eolStr 
		+ " v 0 1 1 " + eolStr 
		+ " f 1 2 3 4 " + eolStr
		+ " f 5 6 7 8 " + eolStr
		+ " l 1 5 " + eolStr 
		+ " l 2 6 " + eolStr
		+ " l 3 7 " + eolStr 
		+ " l 4 8 " + eolStr;

	/**
	 * Returns early while the width is 0, so no scale is computed for a panel that has not been
	 * laid out; parsing, image loading and listener registration run only on the first call that
	 * gets past this, and every call snaps to face 0.
	 */
	public void setup() {
		if (getSize() != null) {
			int width = getSize().width;
			if (width == 0) return;
		}
		if (!bInitialized) {
			InputStream is = null;
			try {
				StringReader reader = new StringReader(threeDCubeModel);
				Model3D m = new Model3D(reader);
				int i = 0;
				for (Aba3DFaceData face : faces) {
					if (face == null) {
						face = new Aba3DFaceData(i);
					}
					// An image is fetched from the face URL only for faces that use images and
					// whose slot has not already been filled by setFaceImage.
					if (face.usesImage() && images[i] == null) {
						Image image = Toolkit.getDefaultToolkit().getImage(face.getURLName());
						images[i] = image;
					}
					i++;
				}
				m.setImages(images);
				md = m;
				m.calculateBoundingBox();
				m.compress();
				float xw, yw, zw;
				xw = (m.xmax - m.xmin);
				yw = (m.ymax - m.ymin);
				zw = (m.zmax - m.zmin);
				// xw ends as the largest of the three extents, so the whole model fits in the
				// smaller panel dimension.
				if (yw > xw) {
					xw = yw;
				}
				if (zw > xw) {
					xw = zw;
				}
				setupArea(xw);
			} catch (Exception e) {
				// Leaves md null and keeps the error text for paintComponent to show.
				md = null;
				message = e.toString();
				e.printStackTrace();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				;
			}

			// Set even after a failure, so a later setup call does not parse again; two separate
			// listener objects handle button events and motion events.
			bInitialized = true;
			addMouseListener(new ThreeDMouseListener(this));
			addMouseMotionListener(new ThreeDMouseListener(this));
			addKeyListener(new ThreeDCubePanelKeyAdapter());
		}
		/* The cube starts flush on the first face.  The user can then rotate
		 * by getting the cube's focus and using the left and right arrow keys.
		 */
		goDirectlyToFace(0);
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (canvasColor != null) {
			g.setColor(canvasColor);
			g.fillRect(0, 0, getSize().width, getSize().height);
		}

		// The model matrix is rebuilt on every paint: move the bounding-box centre to the origin,
		// apply amat, scale with y negated so up is up on screen, then move to the panel centre.
		if (md != null) {
			md.mat.unit();
			md.mat.translate(-(md.xmin + md.xmax) / 2.0f, -(md.ymin + md.ymax) / 2.0f, -(md.zmin + md.zmax) / 2.0f);
			md.mat.mult(amat);
			md.mat.scale(xfac, -xfac, 16.0f * xfac / getSize().width);
			md.mat.translate(getSize().width / 2, getSize().height / 2, 8.0f);
			md.transformed = false;
			md.paintModel(g, getSize().width, faces, canvasColor, this);
			setPainted();
		} else {
			if (message != null) {
				g.drawString("Error in model:", 3, 20);
				g.drawString(message, 10, 40);
			}
		}
	}

	/**
	 * Synchronized so that notifyAll can wake any thread waiting on this panel's monitor for a
	 * finished paint.
	 */
	private synchronized void setPainted() {
		painted = true;
		notifyAll();
	}

	/**
	 * Set when a press lands on the face with index 3, which inverts the drag direction for that
	 * drag.
	 */
	boolean bReverse = false;

	public void mousePressed(int x, int y) {
		prevx = x;
		prevy = y;
		ThreeDFace face = getCube().getFaceAt(x,y);
		bReverse = false;
		if (face != null &&
				face.faceData.getIndex() == 3) {
			bReverse = true;
		}
		// Focus is requested so that the arrow keys reach the key adapter.
		requestFocus();
	}

	public void mouseClicked(int x, int y) {
		if (getCube() != null) {
			ThreeDFace face = getCube().getFaceAt(x, y);
			if (face != null && uiCube != null) {
				// The clicked face's name is mapped to a face data name before being passed to
				// uiCube.
				uiCube.faceSelected(Aba3DFaceData.getMatchingFaceName(face.getName()));
			}
		}
		requestFocus();
	}

	public void mouseDragged(int x, int y) {
		// During an animation the pointer is still tracked, so the next drag starts from the
		// current position without a jump.
		if (rotating) {
			prevx = x;
			prevy = y;
			return;
		}
		tmat.unit();

		if (!twoDimensionRotation) {
			float xtheta = (prevy - y) * 360.0f / getSize().height;
			tmat.xrot(xtheta);
		}

		// A full panel width of drag equals 360 degrees: on a 400 wide panel, dragging from x 200
		// to 210 gives 10 * 360 / 400 = 9, negated to -9 because the pointer moved right; a left
		// drag keeps it positive.
		float ytheta = (prevx - x) * 360.0f / getSize().width;
		ytheta = Math.abs(ytheta);
		if (prevx < x) {
			ytheta = Math.abs(ytheta);
			ytheta = -ytheta;
		}
		if (bReverse) {
			ytheta = -ytheta;
		}
		tmat.yrot(ytheta);
		amat.mult(tmat);

		if (painted) {
			painted = false;
			repaint();
		}

		prevx = x;
		prevy = y;
	}

	/**
	 * Asks the cube whether the orientation needs rebalancing; if so and no animation is running,
	 * it animates by getDegreeAdjustment toward the chosen face and ends snapped to that face's
	 * fixed matrix.
	 */
	public void mouseReleased(int x, int y) {
		prevx = x;
		prevy = y;

		/* Do some rotation to clean things up...
		 * If an automatic rotation is unnecessary,
		 * nothing is done.
		 */
		int rebalanceAmount = getCube().getBalanceAdjustment(); 
		ThreeDFace faceToAdjustTo = getCube().getFaceToAdjustTo();
		if (rebalanceAmount != 0 && !rotating) {
			tmat.unit();
			double degrees = getCube().getDegreeAdjustment(lastFaceReleased,faceToAdjustTo.faceData.getIndex());
			Matrix3D copy = new Matrix3D(rotateToFace(faceToAdjustTo.faceData.getIndex()));
			rotating = true;
			ThreeDRunnable task = new ThreeDRunnable((int)degrees, copy);
			Executors.newSingleThreadExecutor().submit(task);	
		}
	}

	/** The way the rotation matrix works, it's not stable in all directions.
	 * i.e. If we include a rotation about the x-axis, it's impossible to get
	 * back to the front, plainly, because of the weird angles that get introduced
	 * for the faces.  If we go straight from one y-rotation to another, though, we
	 * can get an easy set of rotations that put one of the faces directly in view.
	 * 
	 * So this moves the given face directly into view, flush with the viewer,
	 * without animating the rotation.
	 * 
	 */
	public void goDirectlyToFace(int face) {
		Matrix3D copy = new Matrix3D(rotateToFace(face));
		tmat.unit();
		// amat gets its own instance, so later drags that multiply into it never alter the fixed
		// matrix.
		amat = new Matrix3D(copy);
		painted = false;
		repaint();
	}


	/**
	 * Only the URL is stored; setup loads it on its first run, and only if the face uses an image
	 * and its slot is still empty.
	 */
	public void setFaceImageURL(int i, String url) {
		faces[i].setURLName(url);
	}

	/**
	 * Switches the face from image to text.
	 */
	public void setFaceText (int i, String text) {
		faces[i].setUseImage(false);
		faces[i].setText(text);
	}

	public void setFaceTextColor(int i, Color clr) {
		faces[i].setForegroundColor(new Aba3DColor(clr.getRed(),
										clr.getGreen(),
										clr.getBlue()));
	}

	public void setFaceTextBackground(int i, Color clr) {
		faces[i].setBackgroundColor(new Aba3DColor(clr.getRed(),
												clr.getGreen(),
												clr.getBlue()));
	}

	public void setFaceTitle(int i, String title) {
		faces[i].setTitle(title);
	}

	public String getFaceTitle(int i) {
		return faces[i].getTitle();
	}

	/**
	 * Unlike the Image overload, this stores the image without setting the face's image flag or
	 * repainting.
	 */
	public void setFaceImage(int face, IImage image) {
		images[face] = image.getImage();
	}

	public void setFaceImage(int face, Image image) {
		images[face] = image;
		faces[face].setUseImage(true);
		repaint();
	}



	public void setCanvasColor(Color color) {
		canvasColor = color;
		setBackground(color);
		repaint();
	}

	/**
	 * Stores new face data built from the given data under index iFace.
	 */
	public void setFaceData(int iFace, Aba3DFaceData faceData) {
		faces[iFace] = new Aba3DFaceData(iFace, faceData);
	}

	/**
	 * uiCube is set only by the second constructor; with the no-argument constructor it is null
	 * here.
	 */
	public void drawFromScratch() {
		uiCube.processImageRequestQueue();
		repaint();
	}

	public float getObservationAngle() {
		return observationAngle;
	}


	public void setTitleFontSize(int titleFontSize) {
		this.titleFontSize = titleFontSize;
	}


	public void setTitleFontTypeface(String titleFontTypeface) {
		this.titleFontTypeface = titleFontTypeface;
	}


	public void setTitleFontFlags(int titleFontFlags) {
		this.titleFontFlags = titleFontFlags;
	}


	public void setTitleColor(Color titleColor) {
		this.titleColor = titleColor;
	}


	public void setSpaceBetweenLines(int spaceBetweenLines) {
		this.spaceBetweenLines = spaceBetweenLines;
	}


	public void setPctHeightAbovePlane(float pctHeightAbovePlane) {
		this.pctHeightAbovePlane = pctHeightAbovePlane;
	}


	public void setArrowHeight(int arrowHeight) {
		this.arrowHeight = arrowHeight;
	}


	public void setArrowWidth(int arrowWidth) {
		this.arrowWidth = arrowWidth;
	}


	public Float getLightSourceAngle() {
		return lightSourceAngle;
	}


	public float getFaceShadowing() {
		return faceShadowing;
	}


	public void setFaceShadowing(float faceShadowing) {
		this.faceShadowing = faceShadowing;
	}


	public Color getBorderColor() {
		return borderColor;
	}


	public int getTitleFontSize() {
		return titleFontSize;
	}


	public String getTitleFontTypeface() {
		return titleFontTypeface;
	}


	public int getTitleFontFlags() {
		return titleFontFlags;
	}


	public Color getTitleColor() {
		return titleColor;
	}


	public int getSpaceBetweenLines() {
		return spaceBetweenLines;
	}


	public int getArrowHeight() {
		return arrowHeight;
	}


	public int getArrowWidth() {
		return arrowWidth;
	}


	public float getPctHeightAbovePlane() {
		return pctHeightAbovePlane;
	}


	public void setLightSourceAngle(float v) {
		lightSourceAngle = v;
	}


	public void setObservationAngle(float observationAngle) {
		this.observationAngle = observationAngle;
	}


	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}


	public void setFaceTypefaceName(int i, String typefaceName) {
		faces[i].setTypefaceName(typefaceName);
	}

	public void setFaceFontHeight(int i, int fontHeight) {
		faces[i].setFontHeight(fontHeight);
	}

	public void setFaceFontFlags(int i, int fontFlags) {
		faces[i].setFontFlags(fontFlags);
	}

	/**
	 * lastFaceReleased moves to the old front face only when the front face really changes: with
	 * both at 0, face 1 just sets lastFrontFace to 1, and a following face 2 sets lastFaceReleased
	 * to 1 and lastFrontFace to 2; repeating face 2 changes nothing.
	 */
	public void notifyFaceChange(ThreeDFace face) {
		// Make sure this just fires once...
		if (lastFaceReleased != lastFrontFace && lastFrontFace != face.faceData.getIndex()) {
			lastFaceReleased = lastFrontFace;
		}
		lastFrontFace = face.faceData.getIndex();
		if (uiCube != null) {
			uiCube.notifyFaceChange(face.faceData.getIndex(), face.faceData.getName());
		}
	}

	public int getLastFrontFace() {
		return lastFrontFace;
	}

	/**
	 * Rotates the cube about the y-axis by the number of quarter turns
	 * needed to get from the last front face to the given face.
	 * @param face
	 */
	public void selectFace(int face) {
		// facesToSpin is (face - lastFrontFace) mod 4: going from front face 1 to face 0 gives 3,
		// a turn of 270. Out-of-range values leave it 0; neither lastFrontFace nor an animation is
		// touched here.
		int facesToSpin = 0;
		switch (lastFrontFace) {
		case 0: 
			switch (face) {
			case 0: break;
			case 1: facesToSpin = 1; break;
			case 2: facesToSpin = 2; break;
			case 3: facesToSpin = 3; break;
			}
			break;
		case 1: 
			switch (face) {
			case 0: facesToSpin = 3; break;
			case 1: break;
			case 2: facesToSpin = 1; break;
			case 3: facesToSpin = 2; break;
			}
			break;
		case 2:
			switch (face) {
			case 0: facesToSpin = 2; break;
			case 1: facesToSpin = 3; break;
			case 2: break;
			case 3: facesToSpin = 1; break;
			}
			break;
		case 3: 
			switch (face) {
			case 0: facesToSpin = 1; break;
			case 1: facesToSpin = 2; break;
			case 2: facesToSpin = 3; break;
			case 3: 
			default: break;
			}
			break;
		}
		if (facesToSpin != 0) {
			amat.yrot(((Math.abs(facesToSpin))) * 90.0f);
			amat.round();
			repaint();
		}
	}


}
