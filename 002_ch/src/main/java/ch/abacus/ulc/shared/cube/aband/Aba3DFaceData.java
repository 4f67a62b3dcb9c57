package ch.abacus.ulc.shared.cube.aband;

/**
 * Settings for one face of a 3D object. Every field starts with a usable default, so a face built
 * from an index alone can be drawn.
 */
public class Aba3DFaceData {
	private String text = "";

	private String title = "";

	private String urlName = "";

	private Aba3DColor foregroundColor = new Aba3DColor(0, 0, 0);

	private Aba3DColor backgroundColor = new Aba3DColor(255, 255, 255);

	private String typefaceName = "Arial";

	private int fontHeight = 20;

	private int fontFlags = 0;

	private int index;

	private boolean usesImage = false;

	private String name = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private boolean bUseMaterial = false;

	public String getName() {
		return name;
	}

	public Aba3DColor getAmbientColor() {
		return ambientColor;
	}

	public Aba3DColor getDiffuseColor() {
		return diffuseColor;
	}

	public Aba3DColor getSpecularColor() {
		return specularColor;
	}

	public Aba3DColor getEmissiveColor() {
		return emissiveColor;
	}

	private Aba3DColor ambientColor = new Aba3DColor(0, 0, 0);

	private Aba3DColor emissiveColor = new Aba3DColor(0, 0, 0);

	private Aba3DColor diffuseColor = new Aba3DColor(0, 0, 0);

	private Aba3DColor specularColor = new Aba3DColor(0, 0, 0);

	/**
	 * The face's constructor.
	 * 
	 * @param index
	 *            determines the face's orientation
	 */
	public Aba3DFaceData(int index) {
		super();
		this.index = index;
		// index must be 0-5 (FRONT to BOTTOM), or faceNames throws ArrayIndexOutOfBoundsException.
		// For example, 4 gives text "Top" and title "Face Top".
		setText(faceNames[index]);
		setTitle("Face " + faceNames[index]);
	}

	/**
	 * The face's constructor, copying the settings from a given face.
	 * 
	 * @param index
	 *            determines the face's orientation
	 * @param face
	 *            the face from which all settings except for the orientation
	 *            shall be taken
	 */
	public Aba3DFaceData(int index, Aba3DFaceData face) {
		// Unlike the index-only constructor, text and title come from face, not from faceNames.
		this.index = index;
		text = face.text;
		title = face.title;
		urlName = face.urlName;
		// Color objects are assigned, not cloned, so both faces share the same Aba3DColor
		// instances.
		foregroundColor = face.foregroundColor;
		backgroundColor = face.backgroundColor;
		typefaceName = face.typefaceName;
		fontHeight = face.fontHeight;
		fontFlags = face.fontFlags;
		usesImage = face.usesImage;
		bUseMaterial = face.usesMaterial();
		emissiveColor = face.emissiveColor;
		ambientColor = face.ambientColor;
		diffuseColor = face.diffuseColor;
		specularColor = face.specularColor;
		name = face.name;
	}

	/**
	 * Sets the index for a face.
	 * 
	 * @param i
	 *            the face's index in the face array
	 */
	public void setIndex(int i) {
		index = i;
	}

	/**
	 * Gets the image URL used for the face.
	 * 
	 * @return the image's URL as a String
	 */
	public String getURLName() {
		return urlName;
	}

	/**
	 * Sets the image URL for the face.
	 * 
	 * @param string
	 *            the image's URL
	 */
	public void setURLName(String string) {
		urlName = string;
	}

	/**
	 * Gets the color used to draw the face's text.
	 * 
	 * @return the color as an Aba3DColor instance
	 */
	public Aba3DColor getForegroundColor() {
		return foregroundColor;
	}

	/**
	 * Gets the background color behind the the face's text.
	 * 
	 * @return the color as an Aba3DColor instance
	 */
	public Aba3DColor getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Gets the typeface's name for the font used to draw that text.
	 * 
	 * @return the typeface's name as a String
	 */
	public String getTypefaceName() {
		return typefaceName;
	}

	/**
	 * Gets the character height for the font used to draw the face's text.
	 * 
	 * @return the font's height in points
	 */
	public int getFontHeight() {
		return fontHeight;
	}

	/**
	 * Gets the font flags for the font used to draw the face's text.
	 * 
	 * @return the font's flags, for example 1 when drawing the text bold
	 */
	public int getFontFlags() {
		return fontFlags;
	}

	/**
	 * Gets the text used for the face.
	 * 
	 * @return the text as a String
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the text used for the face.
	 * 
	 * @param string
	 *            the text
	 */
	public void setText(String string) {
		text = string;
	}

	/**
	 * Sets the color used to draw the face's text.
	 * 
	 * @param clr
	 *            the color as an Aba3DColor instance
	 */
	public void setForegroundColor(Aba3DColor clr) {
		foregroundColor = clr;
	}

	/**
	 * Sets the background color behind the the face's text.
	 * 
	 * @param c
	 *            the color as an Aba3DColor instance
	 */
	public void setBackgroundColor(Aba3DColor c) {
		backgroundColor = c;
	}

	/**
	 * Sets the typeface's name used to draw that text.
	 * 
	 * @param name
	 *            the typeface's name
	 */
	public void setTypefaceName(String name) {
		typefaceName = name;
	}

	/**
	 * Sets the character height of the font used to draw the face's text.
	 * 
	 * @param i
	 *            the font's height in points
	 */
	public void setFontHeight(int i) {
		fontHeight = i;
	}

	/**
	 * Sets the font flags of the font used to draw the face's text.
	 * 
	 * @param i
	 *            the font's flags, for example 1 when drawing the text bold
	 */
	public void setFontFlags(int i) {
		fontFlags = i;
	}

	/**
	 * Gets the face's index within the face array.
	 * 
	 * @return the face index (0-5)
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Tells whether the face shows an image.
	 * 
	 * @return true if the face uses an image
	 */
	public boolean usesImage() {
		return usesImage;
	}

	/**
	 * Sets whether the face shows an image.
	 * 
	 * @param bFlag
	 *            true if the face uses an image
	 */
	public void setUseImage(boolean bFlag) {
		usesImage = bFlag;
	}

	public void setName(String s) {
		name = s;
	}

	/**
	 * Order must match FRONT through BOTTOM, because the constructors and getMatchingFaceName
	 * treat positions as face indexes.
	 */
	private static String[] faceNames = { "Front", "Right", "Back", "Left", "Top", "Bottom" };

	public static String[] getFaceNames() {
		// Returns the internal array itself; changing an element changes the names that every
		// later face and lookup uses.
		return faceNames;
	}

	public static final int FRONT = 0;

	public static final int RIGHT = 1;

	public static final int BACK = 2;

	public static final int LEFT = 3;

	public static final int TOP = 4;

	public static final int BOTTOM = 5;

	/**
	 * Gets the matching index for a given face name
	 * 
	 * @param match
	 *            face name String
	 * @return the face index (0-5) if no match is found -1.
	 */
	public static int getMatchingFaceName(String match) {
		/* Test whether the string is already a number */
		try {
			// Any integer string is returned as parsed, so "9" or "-2" come back unchanged,
			// outside 0-5.
			return Integer.valueOf(match);
		} catch (NumberFormatException nfe) {
			// Ignore;
		}
		for (int i = 0; i < faceNames.length; i++) {
			// Comparison ignores case, so "top" gives 4. A null match throws NullPointerException
			// here.
			if (match.equalsIgnoreCase(faceNames[i]))
				return i;
		}
		return -1;
	}

	public void setUseMaterial(boolean b) {
		bUseMaterial = b;
	}

	public boolean usesMaterial() {
		return bUseMaterial;
	}

	public void setAmbientColor(Aba3DColor ambientColor) {
		this.ambientColor = ambientColor;
	}

	public void setDiffuseColor(Aba3DColor diffuseColor) {
		this.diffuseColor = diffuseColor;
	}

	public void setSpecularColor(Aba3DColor specularColor) {
		this.specularColor = specularColor;
	}

	public void setEmissiveColor(Aba3DColor emissiveColor) {
		this.emissiveColor = emissiveColor;
	}

}
