/*
 * Holds the designer's client-side display settings and hands them out through getters.
 * parseConfigurationString fills them from a '|'-delimited configuration string and an optional
 * serialized color table. The class converts between universal coordinates and screen pixels using
 * the pixels-per-centimetre values, and scales fixed pixel sizes by reservePpi relative to 96.
 * Property questions go to a FirePropertyRegister, and aligner questions go to a
 * UIAFireClientAlignerManager that the class creates and replaces. The color table holds nulls
 * until it is filled, either by a parse that gets past its first field or by loadDefaultColors.
 */
package ch.abacus.ulc.client.pandora.comm;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.control.UIAVFireAuxiliaryTool;
import ch.abacus.ulc.client.pandora.events.core.IFireClientEventManager;
import ch.abacus.ulc.client.pandora.images.ULCFireClientImageManager;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.shared.pandora.actions.ULCFireActionMatches;
import ch.abacus.ulc.shared.pandora.comm.FireParameterParser;
import ch.abacus.ulc.shared.pandora.misc.FirePropertyDescriptor;
import ch.abacus.ulc.shared.pandora.misc.FirePropertyRegister;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class UIAClientMiscDataRepository {

	private ULCFireClientImageManager images;

	private UIAFireDesigner fireDesigner;

	String language;

	public ULCFireActionMatches matchesList = new ULCFireActionMatches();

	private FirePropertyRegister fireProperties;

	/**
	 * Visual width the designer lines are laid out to. getDefaultLineWidth only raises it while a
	 * project id is given, and drops it back to the zoom-based base when called without one.
	 */
	private int defaultLineWidth = 5000;

	private Boolean bMaxLinesHeightDisplayState = false;

	private int gridResolution = 0;

	/**
	 * One slot per ULCFireColorConstants value, indexed by ordinal in getColor.
	 */
	private int colorCount = ULCFireColorConstants.values().length;

	private Color[] systemColors = new Color[colorCount];

	private boolean bCompressedScreen = false;

	private int iToolSelected = 0;

	private int snapMode;

	private int defaultFontHeight;

	private int defaultFieldHeight;

	private boolean bResolveDragOnServer = true;

	private boolean paintLineBorders = true;

	private boolean bUseMiddle = true;

	/**
	 * Both ppi values start at 96, the base every scaling formula here divides by, so 96 leaves
	 * sizes unchanged. ppi feeds getZoomed, and reservePpi feeds the fixed pixel sizes and scale.
	 */
	private int ppi = 96;

	private int reservePpi = 96;

	public int getPpi() {
		return ppi;
	}

	public void setPpi(int ppi) {
		this.ppi = ppi;
	}

	public int getReservePpi() {
		return reservePpi;
	}

	public void setReservePpi(int reservePpi) {
		this.reservePpi = reservePpi;
	}

	public UIAClientMiscDataRepository(UIAFireDesigner fireDesigner) {
		super();
		this.fireDesigner = fireDesigner;
		images = new ULCFireClientImageManager();
		fireProperties = new FirePropertyRegister();
	}

	/**
	 * Builds the repository straight from configuration data, without a designer, so fireDesigner
	 * and images stay null. Field initialisers such as systemColors and the aligner manager have
	 * already run when the parse starts. The language is still null at that point, so the parse
	 * never reaches the display update that needs the designer.
	 */
	public UIAClientMiscDataRepository(String configuration, byte[] colors) {
		super();
		parseConfigurationString(configuration, colors);
		fireProperties = new FirePropertyRegister();
	}

	/**
	 * Counts down from Integer.MAX_VALUE, so ids made on the client sit at the top of the int
	 * range. getAndDecrement keeps each returned id distinct even across threads.
	 */
	AtomicInteger clientSideCreatedObjectID = new AtomicInteger(Integer.MAX_VALUE);

	public int getClientSideCreatedObjectUniqueId() {
		return clientSideCreatedObjectID.getAndDecrement();
	}

	public FirePropertyRegister getFireProperties() {
		return fireProperties;
	}

	public int getMatchingPropertyNumberForRealName(String sRealPropertyName) {
		return fireProperties.getTransportedPropertyIDForPropertyName(sRealPropertyName);
	}

	public FirePropertyDescriptor getMatchingPropertyForRealName(String sRealPropertyName) {
		return fireProperties.getMatchingPropertyForRealName(sRealPropertyName);
	}

	public int getPropertyType(String sPropertyName) {
		return fireProperties.getPropertyType(sPropertyName);
	}

	public boolean isMetricProperty(String sPropName) {
		return fireProperties.isMetricProperty(sPropName);
	}

	public boolean isBooleanProperty(String sPropName) {
		return fireProperties.isBooleanProperty(sPropName);
	}

	public boolean isIntegerProperty(String sPropName) {
		return fireProperties.isIntegerProperty(sPropName);
	}

	public boolean isColorProperty(String sPropName) {
		return fireProperties.isColorProperty(sPropName);
	}

	public boolean isStringProperty(String sPropName) {
		return fireProperties.isStringProperty(sPropName);
	}

	public boolean isLanguageProperty(String sPropName) {
		return fireProperties.isLanguageProperty(sPropName);
	}

	public boolean isInternalProperty(String sPropName) {
		return fireProperties.isInternalProperty(sPropName);
	}

	public boolean isTransportedProperty(String sPropName) {
		return fireProperties.isTransportedProperty(sPropName);
	}

	public boolean isPropertyAccessExceptional(String sPropertyName) {
		return fireProperties.isPropertyAccessExceptional(sPropertyName);
	}

	public ULCFireActionMatches getActions() {
		return matchesList;
	}

	public ULCFireClientImageManager getImages() {
		return images;
	}

	/**
	 * getExpandCollapseSize returns this same instance and setFireCollapseExpandToolSize resizes
	 * it in place, so a caller holding it sees later sizes.
	 */
	Dimension dimExpandCollapseSize = new Dimension(0, 0);

	int scrollOffset;

	private int rulerSpacing;

	private int topMargin;

	private int bottomMargin;

	private int rulerUnits;

	private UIAFireClientAlignerManager aligners = new UIAFireClientAlignerManager(this);

	private int universalLeftMargin;

	/**
	 * Zoom in thousandths: 1000 is unscaled, as the division by 1000 in getBaseDefaultLineWidth
	 * shows. It is never set below 100.
	 */
	private int zoom = 1000;

	private int universalRightMargin;

	private int universalPageWidth;

	/**
	 * Divisor of the horizontal conversions. The parse puts back 48 when the server sends zero or
	 * less.
	 */
	private int horzPixelsPerCm = 48;

	private int vertPixelsPerCm = 42;

	private Point ptTrack;

	/**
	 * @return the bInitialized
	 */
	public boolean isInitialized() {
		return bInitialized;
	}

	/**
	 * @param bInitialized
	 *            the bInitialized to set
	 */
	public void setInitialized(boolean bInitialized) {
		this.bInitialized = bInitialized;
	}

	/**
	 * Set to true by setConfigurationData before it parses, so it stays true even when the data is
	 * empty.
	 */
	boolean bInitialized = false;

	public Dimension getExpandCollapseSize() {
		if (this.fireDesigner != null) {
			final UIAVFireDesigner fireDesignerVisualObject = this.fireDesigner.getBasicObject();
			if (fireDesignerVisualObject != null) {
				final UIAVFireAuxiliaryTool auxTool = fireDesignerVisualObject.getAuxiliaryTool();
				if (auxTool != null) {
					auxTool.getSize();
				}
			}
		}
		return dimExpandCollapseSize;
	}

	public int getScrollOffset() {
		return this.scrollOffset;
	}

	public int getSpacing() {
		return this.rulerSpacing;
	}

	public int getTopMargin() {
		return this.topMargin;
	}

	public int getBottomMargin() {
		return this.bottomMargin;
	}

	public int getRulerUnits() {
		return this.rulerUnits;
	}

	public UIAFireClientAlignerManager getClientAlignerInformationManager() {
		return this.aligners;
	}

	public int getLeftMargin() {
		return this.universalLeftMargin;
	}

	public int getUniversalPageWidth() {
		return this.universalPageWidth;
	}

	public int getRightMargin() {
		return this.universalRightMargin;
	}

	public Point getTrackPoint() {
		return this.ptTrack;
	}

	public void setTrackPoint(Point point) {
		this.ptTrack = point;
	}

	public int getZoom() {
		return this.zoom;
	}

	/**
	 * Zoom adjusted for screen density: zoom 1000 at ppi 144 gives 1000 * 144 / 96 = 1500.
	 */
	public int getZoomed() {
		return this.zoom * this.ppi / 96;
	}

	/**
	 * Pixels to universal units at 10000 units per centimetre. Adding (factor - 1) / 2 before the
	 * integer division rounds to the nearest unit. With 48 pixels per cm, 48 pixels give (480000 +
	 * 23) / 48 = 10000.
	 */
	public int convertHorizontalVisualToUniversal(int iVisual) {
		long lVisual = iVisual;
		long factor = this.horzPixelsPerCm;
		return (int) (((lVisual * 10000) + ((factor - 1) / 2)) / factor);
	}

	public int convertVerticalVisualToUniversal(int iVisual) {
		long lVisual = iVisual;
		long factor = this.vertPixelsPerCm;
		return (int) (((lVisual * 10000) + ((factor - 1) / 2)) / factor);
	}

	/**
	 * Divides by 1000 / pixels-per-cm in double precision and truncates. With 48, 10000 units give
	 * 10000 / 20.833 / 10 = 48 pixels.
	 */
	public int convertHorizontalUniversalToVisual(int iUniversal) {
		long lUniversal = iUniversal;
		double dTest = 1000.0 / this.horzPixelsPerCm;
		double factor = dTest;
		dTest = lUniversal / factor / 10;
		return (int) dTest;
	}

	/**
	 * Here the factor is an integer quotient. With the default 42 it is 23, so 10000 units give
	 * (10000 + 11) / 23 = 435, then 435 / 10 = 43 pixels.
	 */
	public int convertVerticalUniversalToVisual(int iUniversal) {
		long lUniversal = iUniversal;
		long factor = 1000 / this.vertPixelsPerCm;
		return (int) (((lUniversal + ((factor - 1) / 2)) / factor) / 10);
	}

	public void setFireCollapseExpandToolSize(int cx, int cy) {
		this.dimExpandCollapseSize.setSize(cx, cy);
	}

	/**
	 * Splits the string at '|' into 22 fields; absent fields stay empty strings. Fields 0-9, 13
	 * and 15-17 go through Integer.parseInt, so an empty or non-numeric one throws
	 * NumberFormatException, and fields assigned before it keep their new values. The boolean
	 * fields 12, 14, 18 and 19 read false unless they say true. Field 10 is the language, and
	 * field 11 is skipped.
	 */
	public void parseConfigurationString(String sInitialization, byte[] colors) {

		String sDelims = "|";
		String params[] = new String[22];
		for (int i = 0; i < params.length; i++) {
			params[i] = "";
		}
		FireParameterParser parser = new FireParameterParser(sInitialization, sDelims, params);

		// An empty first field leaves every setting unchanged, the colors included.
		if (params[0].length() == 0) {
			return; // contains no data
		}

		// "rulerresolution | topmargin | bottommargin | unit | leftmargin |
		// pagewidth | rightmargin | horzpixpercm | vertpixpercm |
		// zoom | (display)language | (unused) |
		// (max lines height) | grid resolution | CompressedScreen |
		// snapMode | defaultFontHeight | defaultFieldHeight | bResolveDragOnServer
		// | paintLineBorders | ppi | reservePpi"

		this.rulerSpacing = Integer.parseInt(params[0]);
		this.rulerSpacing *= 1000;
		this.rulerSpacing /= 1000;
		this.topMargin = Integer.parseInt(params[1]);
		this.bottomMargin = Integer.parseInt(params[2]);
		this.rulerUnits = Integer.parseInt(params[3]);
		this.universalLeftMargin = Integer.parseInt(params[4]);
		this.universalPageWidth = Integer.parseInt(params[5]);
		this.universalPageWidth *= 1000;
		this.universalRightMargin = Integer.parseInt(params[6]);
		this.horzPixelsPerCm = Integer.parseInt(params[7]);
		this.horzPixelsPerCm *= 1000;
		this.horzPixelsPerCm /= 1000;
		if (this.horzPixelsPerCm <= 0) {
			this.horzPixelsPerCm = 48;
		}
		this.vertPixelsPerCm = Integer.parseInt(params[8]);
		// The server's vertical value is scaled by 1.333, so 30 becomes 30 * 1333 / 1000 = 39.
		this.vertPixelsPerCm *= 1333;
		this.vertPixelsPerCm /= 1000;
		if (this.vertPixelsPerCm <= 0) {
			this.vertPixelsPerCm = 42;
		}
		this.zoom = Integer.parseInt(params[9]);
		if (this.zoom < 100) {
			this.zoom = 100;
		}

		// A change counts only when a language was already set, so the first parse never triggers
		// the display update below.
		boolean bLanguageChanged = false;
		if (this.language != null && !this.language.equals(params[10])) {
			bLanguageChanged = true;
		}
		this.language = params[10];
		this.bMaxLinesHeightDisplayState = Boolean.parseBoolean(params[12]);
		this.gridResolution = Integer.parseInt(params[13]);

		this.bCompressedScreen = Boolean.parseBoolean(params[14]);
		this.snapMode = Integer.parseInt(params[15]);
		this.defaultFontHeight = Integer.parseInt(params[16]);
		this.defaultFieldHeight = Integer.parseInt(params[17]);
		this.bResolveDragOnServer = Boolean.parseBoolean(params[18]);
		this.paintLineBorders = Boolean.parseBoolean(params[19]);

		// Both fields sit in one try block. If field 20 parses but field 21 is missing, ppi takes
		// the new value while reservePpi keeps its previous one.
		try {
			this.ppi = Integer.parseInt(params[20]);
			this.reservePpi = Integer.parseInt(params[21]);
		} catch (NumberFormatException e) {
			// Keep the previous values if the ppi fields are missing.
		}

		// Needs fireDesigner, which only the designer constructor sets.
		if (bLanguageChanged) {
			this.fireDesigner.getReportDisplayer().updateDisplay();
		}

		// Expected layout is a Java serialization stream holding an int count followed by four
		// ints per color.
		if (colors != null && colors.length > 0) {
			// the server has sent color information. read it back
			ByteArrayInputStream in = new ByteArrayInputStream(colors);
			ObjectInputStream colorsIn;
			try {
				colorsIn = new ObjectInputStream(in);
				final int iClrCount = colorsIn.readInt();
				// The count must not exceed the number of color constants, the size of
				// systemColors. Slots beyond the count keep whatever they held before.
				for (int i = 0; i < iClrCount; i++) {
					final int red = colorsIn.readInt();
					final int blue = colorsIn.readInt();
					final int green = colorsIn.readInt();
					final int alpha = colorsIn.readInt();
					final Color clr = new Color(red, blue, green, alpha);
					this.systemColors[i] = clr;
				}
			} catch (final IOException exc) {
				UIAFireDesigner.getLogger().info(this.getClass().getSimpleName() + " IOException: " + exc);
				loadDefaultColors();
			}

		} else {
			loadDefaultColors();
		}

	}

	public void setConfigurationData(String sInitialization, byte[] colors) {
		this.bInitialized = true;
		parseConfigurationString(sInitialization, colors);
	}

	private IFireClientEventManager getEventManager() {
		return this.fireDesigner.getEventManager();
	}

	public void setAlignerData(String sAlignerInfo) {
		this.aligners.setAlignerData(sAlignerInfo);
	}

	public void addAligner(String sAlignerInfo) {

	}

	public void removeAligner(String sAlignerName) {

	}

	public void changeAligner(String sAlignerInfo) {

	}

	public String getLanguage() {
		return this.language;
	}

	/**
	 * Releases the current aligners and installs a fresh, empty manager, so the repository stays
	 * usable for the next project.
	 */
	public void closeProject() {
		this.aligners.releaseEverything();
		this.aligners = new UIAFireClientAlignerManager(this);
	}

	/**
	 * Unlike closeProject, leaves aligners, images and fireDesigner null. Methods that go through
	 * them cannot be used afterwards.
	 */
	public void releaseEverything() {
		if (this.aligners != null) {
			this.aligners.releaseEverything();
		}
		this.aligners = null;
		this.images = null;
		this.fireDesigner = null;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
		if (this.zoom < 100) {
			this.zoom = 100;
		}
	}

	public FirePropertyRegister getPropertyRegister() {
		return this.fireProperties;
	}

	public UIAFireAlignerInfo getAlignerInfo(int aligner) {
		return this.aligners.findAlignerByUniqueID(String.valueOf(aligner));
	}

	public UIAFireAlignerInfo getAlignerInfo(String aligner) {
		final UIAFireAlignerInfo alignerInfo = this.aligners.findAlignerByUniqueID(aligner);
		return alignerInfo;
	}

	public ArrayList<UIAFireAlignerInfo> getAlignerInfo() {
		return this.aligners.getAlignerInfo();
	}

	public int getVisualLeftMargin() {
		return convertHorizontalUniversalToVisual(this.universalLeftMargin);
	}

	/**
	 * The lookup falls back to names, as findAlignerByUniqueID does. A known aligner is updated in
	 * place, so objects already holding the registered instance see the new settings.
	 */
	public void setAlignerInfo(UIAFireAlignerInfo alignerInfo) {
		final UIAFireAlignerInfo registeredInfo = getAlignerInfo(alignerInfo.getUniqueIdentifier());
		if (registeredInfo == null) {
			this.aligners.addAligner(alignerInfo);
		} else {
			// update only aligner information not the others;
			registeredInfo.setAlignerInfo(alignerInfo);
		}
	}

	/**
	 * zoom / 1000 is integer division, so only whole multiples count. Zoom 1500 gives 5000 * 1 =
	 * 5000, and zoom 2500 gives 5000 * 2 = 10000. The result is never below 5000.
	 */
	public int getBaseDefaultLineWidth() {
		int baseDefaultWidth = 5000;
		baseDefaultWidth *= this.zoom / 1000;
		if (baseDefaultWidth > 5000) {
			return baseDefaultWidth;
		} else {
			return 5000;
		}
	}

	/**
	 * Without a project id the width resets to the base silently. With one it grows to fit the
	 * widest line the designer reports, and it never falls below the base.
	 */
	public int getDefaultLineWidth(String projId) {
		final int baseDefaultWidth = getBaseDefaultLineWidth();
		final int oldDefaultLineWidth = this.defaultLineWidth;
		if (projId == null || projId.length() == 0) {
			this.defaultLineWidth = baseDefaultWidth;
		} else {
			// the default line width has to be increased,
			// if there is a line displayed that is wider than the actual line
			// width.
			int defaultPhysicalWidthNeeded = this.fireDesigner.getMaximumPhysicalLineWidth(projId);
			// The needed width is measured from the page edge, so the left margin is added before
			// converting to pixels.
			defaultPhysicalWidthNeeded += getLeftMargin();
			final int visualLineWidthNeeded = convertHorizontalUniversalToVisual(defaultPhysicalWidthNeeded);
			if (visualLineWidthNeeded > this.defaultLineWidth) {
				// Growing by 5000 pixels beyond the need leaves room, so later slightly wider
				// lines do not trigger another change.
				this.defaultLineWidth = visualLineWidthNeeded + 5000;
			}
			if (this.defaultLineWidth < baseDefaultWidth) {
				this.defaultLineWidth = baseDefaultWidth;
			}
			// The designer is told only when the width grew, and not when it stayed the same or
			// was reset to the base.
			if (this.defaultLineWidth > oldDefaultLineWidth) {
				this.fireDesigner.doWidthChange(projId, this.defaultLineWidth);
			}
		}
		return this.defaultLineWidth;
	}

	public boolean isMaxLinesHeightDisplayState() {
		return this.bMaxLinesHeightDisplayState;
	}

	public void setAlignerInfo(String sAlignerName, UIAFireAlignerInfo newAlignerInfo) {
		this.aligners.setAlignerInfo(sAlignerName, newAlignerInfo);
	}

	public int getGridResolution() {
		return this.gridResolution;
	}

	public void setGridResolution(int gridResolution) {
		this.gridResolution = gridResolution;
	}

	/**
	 * Returns null for a constant whose slot has not been filled yet.
	 */
	public Color getColor(ULCFireColorConstants clrNumber) {
		return this.systemColors[clrNumber.ordinal()];
	}

	public void loadDefaultColors() {
		getDefaults(this.systemColors);
	}

	/**
	 * The colors used while the server has sent none: white areas, grey lines, blue selections and
	 * a blue gradient for selected title bars.
	 */
	public static void getDefaults(Color[] clrs) {
		final Color selected = new Color(51, 102, 204);
		final Color lightSelected = new Color(153, 187, 238);
		final Color line = new Color(200, 200, 200);
		final Color titleTop = new Color(240, 240, 240);
		final Color titleBottom = new Color(215, 215, 215);
		for (ULCFireColorConstants c : ULCFireColorConstants.values()) {
			// Constants whose ordinal lies beyond the array are skipped, so a shorter array can be
			// passed.
			if (c.ordinal() >= clrs.length) {
				continue;
			}
			Color clr;
			switch (c) {
			case REPORT_VIEW_BACKGROUND_COLOR:
			case RULER_BACKGROUND_COLOR:
			case DEFAULT_COMPACT_CONTAINER_BGCOLOR:
			case DEFAULT_TRANSPARENCY_COLOR:
			case DEFAULT_SHAPE_BACKGROUND_COLOR:
			case DEFAULT_FIELD_BACKGROUND_COLOR:
			case LINE_CONTAINER_PANEL_DEFAULT_BACKGROUND_COLOR:
			case MODEL_BACKGROUND_COLOR:
			case XY_SECTION_DEFAULT_COLOR:
			case TITLE_BAR_SELECTED_TEXT:
			case COLLAPSE_EXPAND_TOOL_COLOR_1:
			case SIZEBOX_COLOR_1:
				clr = Color.white;
				break;
			case RULER_FOREGROUND_COLOR:
			case RULER_NUMBER_COLOR:
			case RULER_LEVEL1_COLOR:
			case RULER_LEVEL2_COLOR:
			case CARET_COLOR:
			case DEFAULT_FIELD_FG_COLOR:
			case MODEL_FOREGROUND_COLOR:
			case TITLE_BAR_UNSELECTED_SECTION_TEXT:
			case RESIDENT_ALIGNER_COLOR:
			case SIZEBOX_COLOR_4:
				clr = Color.black;
				break;
			case RULER_LEVEL3_COLOR:
			case RULER_LEVEL4_COLOR:
			case TITLE_BAR_UNSELECTED_OTHER_TEXT:
			case MARGIN_BEVEL_2_COLOR:
			case PLACEHOLDER_BORDER_COLOR:
			case COLLAPSE_EXPAND_TOOL_COLOR_LINES:
				clr = Color.gray;
				break;
			case RULER_LEVEL5_COLOR:
			case RULER_LEVEL6_COLOR:
			case UNSELECTED_LINE_BORDER_COLOR:
			case UNSELECTED_TITLE_BORDER_COLOR:
			case UNSELECTED_FIELD_BORDER_COLOR:
			case COMPACT_CONTAINER_UNSELECTED_BORDER_COLOR:
			case LINE_CONTAINER_PANEL_DEFAULT_UNSELECTED_BORDER_COLOR:
			case TITLE_PANEL_BORDER_COLOR:
			case TITLE_BAR_UNSELECTED_BORDER:
			case UNUSED_LINES_IN_FIELD_COLOR:
			case MINIMUM_LINE_COLOR:
			case ALIGNER_LINE_COLOR:
				clr = line;
				break;
			case RULER_MARGIN_BACKGROUND_COLOR:
			case MARGIN_CONTROL_COLOR:
			case BAND_COLOR:
			case COLLAPSE_EXPAND_TOOL_COLOR_2:
			case MARGIN_BEVEL_1_COLOR:
			case TITLE_BAR_UNSELECTED_COLOR_2:
				clr = titleBottom;
				break;
			case TITLE_BAR_UNSELECTED_COLOR_1:
			case COLLAPSE_EXPAND_TOOL_COLOR_3:
				clr = titleTop;
				break;
			case TITLE_BAR_SELECTED_COLOR_1:
			case COLLAPSE_EXPAND_TOOL_COLOR_4:
			case SIZEBOX_COLOR_3:
				clr = lightSelected;
				break;
			case TRACKER_COLOR:
			case HIGHLIGHT_ALIGNER_COLOR:
				clr = Color.red;
				break;
			case HIGHLIGHT_LINE_COLOR:
				clr = new Color(255, 255, 180);
				break;
			case SNAP_LINE_COLOR:
				clr = Color.magenta;
				break;
			case GLOBAL_ALIGNER_COLOR:
				clr = new Color(0, 128, 0);
				break;
			case LEFT_MARGIN_COLOR:
			case RIGHT_MARGIN_COLOR:
				clr = Color.darkGray;
				break;
			default:
				// LOCAL_ALIGNER_COLOR, the selected borders and title bar, floater, drag and size box
				// colors
				clr = selected;
				break;
			}
			clrs[c.ordinal()] = clr;
		}
	}

	public boolean isCompressedScreen() {
		return this.bCompressedScreen;
	}

	public int getToolSelected() {
		return this.iToolSelected;
	}

	public int getSnapMode() {
		return this.snapMode;
	}

	public boolean isResolveDragOnServer() {
		return this.bResolveDragOnServer;
	}

	public boolean isUseMiddle() {
		return this.bUseMiddle;
	}

	public final int getDefaultLineUniversalHeight() {
		int iValue;
		iValue = this.defaultFontHeight;
		iValue = this.defaultFieldHeight;
		return iValue;
	}

	/**
	 * Scales the font height by reservePpi / 96, then by 1.333 * 96 / 72. Font height 10 at 96 ppi
	 * gives 13330 * 96 / 72 / 1000 = 17 pixels.
	 */
	public int getDefaultLineVisualHeight() {
		int newHeight = this.defaultFontHeight * this.reservePpi / 96;
		newHeight *= 1333;
		newHeight *= 96;
		newHeight /= 72; // logical font size is specified in points (1/72"),
		// we want pixels
		newHeight /= 1000;

		return newHeight;
	}

	public boolean isPaintLineBorders() {
		return this.paintLineBorders;
	}

	public UIAFireDesigner getFireDesigner() {
		return this.fireDesigner;
	}

	/**
	 * 20 pixels at 96 ppi, 30 at 144. The other fixed sizes below scale the same way.
	 */
	public int getPanelTitleHeight() {
		return 20 * this.reservePpi / 96;
	}

	public int getSizeBoxDimension() {
		return 5 * this.reservePpi / 96;
	}

	/**
	 * Half the title height: 10 pixels at 96 ppi.
	 */
	public int getExpandCollapseSideLength() {
		return getPanelTitleHeight() * 10 / 20;
	}

	public int getExpandCollapseHInset() {
		return 10 * this.reservePpi / 96;
	}

	public int getExpandCollapseVInset() {
		return 5 * this.reservePpi / 96;
	}

	public int getRulerHeight() {
		return this.reservePpi * 40 / 96;
	}

	/**
	 * Multiplies before dividing so small values keep precision: 5 at 144 ppi gives 720 / 96 = 7.
	 */
	public int scale(int value) {
		return this.reservePpi * value / 96;
	}
}
