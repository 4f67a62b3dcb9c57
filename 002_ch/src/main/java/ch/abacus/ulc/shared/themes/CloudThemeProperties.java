/*
 * Describes the cloud theme: fonts, colours, metrics and paint flags for the shared theme layer.
 * The constructor runs once and fixes all of its state. The CJK flag picks the font family, and
 * the palette ID picks one of three palette classes. Almost every colour getter then passes
 * straight through to that palette, so changing the palette changes the whole theme. Fonts are
 * built eagerly into final fields and handed out as the same instances on each call. The remaining
 * getters return constants for row height, look-and-feel and paint flags.
 */
package ch.abacus.ulc.shared.themes;

import ch.abacus.cloud.CloudColorsDarcula;
import ch.abacus.cloud.CloudColorsDefault;
import ch.abacus.cloud.CloudColorsShaded;
import ch.abacus.lib.awt.ColorPalette;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.plaf.InsetsUIResource;

public class CloudThemeProperties extends AbstractSharedThemeProperties {
	/**
	 * Point size for the default, bold, title and catalog fonts; LEGACY and the literal 11 used
	 * for the small fonts give the smaller size.
	 */
	private static final int SIZE = 13;
	private static final int LEGACY = 11;

	private final FontParameters m_DefaultFont;
	private final FontParameters m_DefaultFontBold;
	private final FontParameters m_DefaultFontLegacy;
	private final FontParameters m_DefaultFontLegacyBold;
	private final FontParameters m_DefaultFontSmall;
	private final FontParameters m_DefaultFontSmallBold;
	private final FontParameters m_DefaultFontTitle;
	private final FontParameters m_DefaultFontTitleBig;
	private final FontParameters m_DefaultFontCatalogTapeButton;
	private final FontParameters m_DefaultFontCatalogButton;
	private final FontParameters m_DefaultFontGroupingHeader;

	private final FontParameters m_DefaultFontCatalogPageTitle;
	/**
	 * Fixed at construction; it chooses the font family there and is reported unchanged by
	 * isCJKEnabled.
	 */
	private final boolean m_CJKEnabled;
	/**
	 * Never null once the constructor returns, because newColorPalette either returns a palette or
	 * throws, so the colour getters need no null checks.
	 */
	private final ColorPalette m_ColorPalette;

	public CloudThemeProperties(boolean _CJKEnabled, String _PaletteID) {
		m_CJKEnabled = _CJKEnabled;

		String fontNormal;
		String fontCondensed;

		// In the CJK branch the normal and condensed names are the same family, so the grouping
		// header font is not narrower there, as it is with the Arial pair.
		if (m_CJKEnabled) {
			fontNormal = "Microsoft JhengHei UI";
			fontCondensed = "Microsoft JhengHei UI";
		} else {
			fontNormal = "Arial";
			fontCondensed = "Arial Narrow";
		}

		// Must run before the font fields below, since most of them read the editor text colour
		// from this palette.
		m_ColorPalette = newColorPalette(_PaletteID);

		// These fonts carry the palette's editor text colour, so a dark palette gives them its own
		// text colour rather than a fixed one.
		m_DefaultFont = new FontParameters(fontNormal, SIZE, Font.PLAIN, m_ColorPalette.getEditorText());
		m_DefaultFontBold = new FontParameters(fontNormal, SIZE, Font.BOLD, m_ColorPalette.getEditorText());
		m_DefaultFontLegacy = new FontParameters(fontNormal, LEGACY, Font.PLAIN, m_ColorPalette.getEditorText());
		m_DefaultFontLegacyBold = new FontParameters(fontNormal, LEGACY, Font.BOLD, m_ColorPalette.getEditorText());
		m_DefaultFontSmall = new FontParameters(fontNormal, 11, Font.PLAIN, m_ColorPalette.getEditorText());
		m_DefaultFontSmallBold = new FontParameters(fontNormal, 11, Font.PLAIN, m_ColorPalette.getEditorText());

		m_DefaultFontTitle = new FontParameters(fontNormal, SIZE, Font.PLAIN, m_ColorPalette.getEditorText());
		m_DefaultFontTitleBig = new FontParameters(fontNormal, 16, Font.PLAIN, m_ColorPalette.getEditorText());
		// The catalog, grouping-header and catalog page title fonts carry a null colour, unlike
		// the editor fonts above.
		m_DefaultFontCatalogTapeButton = new FontParameters(fontNormal, SIZE, Font.PLAIN, null);
		m_DefaultFontCatalogButton = new FontParameters(fontNormal, SIZE, Font.PLAIN, null);
		m_DefaultFontGroupingHeader = new FontParameters(fontCondensed, SIZE, Font.PLAIN, null);

		m_DefaultFontCatalogPageTitle = new FontParameters(fontNormal, 16, Font.PLAIN, null);
	}

	/**
	 * Maps a palette ID to a new palette by exact, case-sensitive string match. A null ID makes
	 * the String switch throw NullPointerException. Any other unknown ID throws
	 * IllegalArgumentException, so the constructor fails instead of falling back to a default
	 * palette.
	 */
	private static ColorPalette newColorPalette(String _PaletteID) {
		switch (_PaletteID) {
		case "CloudColors.Default":
			return new CloudColorsDefault();
		case "CloudColors.Darcula":
			return new CloudColorsDarcula();
		case "CloudColors.Shaded":
			return new CloudColorsShaded();
		default:
			throw new IllegalArgumentException("Unknown Palette " + _PaletteID);
		}
	}

	@Override
	public double getScalingValue() {
		// The 14d literal forces floating-point division, giving about 1.2727; with two ints, 14 /
		// 11 would truncate to 1 and turn off scaling.
		return 14d / 11; // 14/11 ratio
	}

	@Override
	public ColorPalette getColorPalette() {
		return m_ColorPalette;
	}

	/**
	 * Not an override; it returns the same palette border colour as getBorderColor.
	 */
	public Color getControlBorder() {
		return m_ColorPalette.getBorder();
	}

	@Override
	public Color getEntryEditorBackgroundReadOnly() {
		return m_ColorPalette.getEditorBackgroundInactive();
	}

	@Override
	public Color getFocusedEditorColor() {
		return m_ColorPalette.getEditorBackgroundFocused();
	}

	@Override
	public Color getEntryEditorBackgroundNotEditable() {
		return m_ColorPalette.getEditorBackground();
	}

	@Override
	public Color getEntryEditorBackgroundDisabled() {
		return m_ColorPalette.getEditorBackgroundInactive();
	}

	@Override
	public Insets getTextFieldMargin() {
		// Keeps the look-and-feel's left and right text field margins and zeroes the top and
		// bottom. For example, defaults of (2, 3, 2, 3) become (0, 3, 0, 3). Without a default it
		// uses (0, 2, 0, 2). As an InsetsUIResource, Swing may replace the value when the
		// look-and-feel changes.
		Insets def = UIManager.getLookAndFeelDefaults().getInsets("TextField.margin");
		if (def != null) {
			return new InsetsUIResource(0, def.left, 0, def.right);
		}
		return new InsetsUIResource(0, 2, 0, 2);
	}

	@Override
	public Color getTableHeaderBackground() {
		return m_ColorPalette.getGridHeaderBackground();
	}

	@Override
	public Color getTableHeaderForeground() {
		return m_ColorPalette.getGridHeaderForeground();
	}

	@Override
	public Color getTableHeaderBackgroundFrom() {
		// The "from" and "to" getters both return the plain header background, so the two ends of
		// the header never differ in colour.
		return m_ColorPalette.getGridHeaderBackground();
	}

	@Override
	public Color getTableHeaderBackgroundTo() {
		return m_ColorPalette.getGridHeaderBackground();
	}

	@Override
	public Color getEntryLabelForegroundEnabled() {
		return m_ColorPalette.getLabel();
	}

	@Override
	public Color getEntryLabelForegroundDisabled() {
		return m_ColorPalette.getLabelDisabled();
	}

	@Override
	public Color getEntryLabelForegroundReadOnly() {
		// Read-only labels reuse the disabled label colour, so the two states look the same in
		// this theme.
		return m_ColorPalette.getLabelDisabled();
	}

	@Override
	public Color getEntryLabelUnderlineForegroundEnabled() {
		// The same palette action colour that getColorAction returns.
		return m_ColorPalette.getAction();
	}

	@Override
	public Color getEntryLabelUnderlineForegroundDisabled() {
		return m_ColorPalette.getLabelDisabled();
	}

	@Override
	public Color getEntryLabelUnderlineForegroundReadonly() {
		return m_ColorPalette.getLabelDisabled();
	}

	@Override
	public FontParameters getDefaultFont() {
		return m_DefaultFont;
	}

	@Override
	public FontParameters getDefaultFontLegacy() {
		return m_DefaultFontLegacy;
	}

	@Override
	public FontParameters getDefaultFontLegacyBold() {
		return m_DefaultFontLegacyBold;
	}

	@Override
	public FontParameters getDefaultFontSmall() {
		return m_DefaultFontSmall;
	}

	@Override
	public FontParameters getDefaultFontSmallBold() {
		return m_DefaultFontSmallBold;
	}

	@Override
	public FontParameters getDefaultFontBold() {
		return m_DefaultFontBold;
	}

	@Override
	public FontParameters getDefaultFontTitle() {
		return m_DefaultFontTitle;
	}

	@Override
	public FontParameters getDefaultFontTitleBig() {
		return m_DefaultFontTitleBig;
	}

	@Override
	public FontParameters getCatalogPageTitleFont() {
		return m_DefaultFontCatalogPageTitle;
	}

	@Override
	public FontParameters getGroupingHeaderFont() {
		return m_DefaultFontGroupingHeader;
	}

	@Override
	public int getDefaultRowHeight() {
		// Fixed pixel height. getScalingValue is not applied here.
		return 25;
	}

	@Override
	public LookAndFeel getLookAndFeel() {
		return LookAndFeel.Cloud;
	}

	@Override
	public boolean isUseModernPaint() {
		return true;
	}

	@Override
	public boolean isUseButtonModernPaint() {
		return true;
	}

	@Override
	public boolean needsComboBugfix() {
		return true;
	}

	@Override
	public boolean getTableShowGrid() {
		return false;
	}

	@Override
	public FontParameters getCatalogButtonFont() {
		return m_DefaultFontCatalogButton;
	}

	@Override
	public FontParameters getCatalogTapeFont() {
		return m_DefaultFontCatalogTapeButton;
	}

	@Override
	public Color getTableSelectionBackgroundNoFocus() {
		return m_ColorPalette.getGridSelectionBackgroundUnfocused();
	}

	@Override
	public Color getTableHeaderBorderColor() {
		return m_ColorPalette.getGridHeaderBorder();
	}

	@Override
	public Color getSelectionFocusedOuterLine() {
		// All four focused-selection getters return the one focused grid selection colour.
		return m_ColorPalette.getGridSelectionBackgroundFocused();
	}

	@Override
	public Color getSelectionFocusedInnerLine() {
		return m_ColorPalette.getGridSelectionBackgroundFocused();
	}

	@Override
	public Color getSelectionFocusedBase() {
		return m_ColorPalette.getGridSelectionBackgroundFocused();
	}

	@Override
	public Color getSelectionFocusedTo() {
		return m_ColorPalette.getGridSelectionBackgroundFocused();
	}

	@Override
	public Color getSelectionUnfocusedOuterLine() {
		// All four unfocused-selection getters, and getTableSelectionBackgroundNoFocus, return the
		// one unfocused grid selection colour.
		return m_ColorPalette.getGridSelectionBackgroundUnfocused();
	}

	@Override
	public Color getSelectionUnfocusedInnerLine() {
		return m_ColorPalette.getGridSelectionBackgroundUnfocused();
	}

	@Override
	public Color getSelectionUnfocusedBase() {
		return m_ColorPalette.getGridSelectionBackgroundUnfocused();
	}

	@Override
	public Color getSelectionUnfocusedTo() {
		return m_ColorPalette.getGridSelectionBackgroundUnfocused();
	}

	@Override
	public Color getToggleButtonPressed() {
		return m_ColorPalette.getButtonPressed();
	}

	@Override
	public Color getPanelExtenderLineColor() {
		return m_ColorPalette.getPanelExtenderLine();
	}

	@Override
	public boolean isCJKEnabled() {
		return m_CJKEnabled;
	}

	@Override
	public boolean showLanguageIcons() {
		// Language icons are always hidden in this theme.
		return false;
	}

	@Override
	public Color getGroupingPanelBackground() {
		return m_ColorPalette.getGroupingPanelBackground();
	}

	@Override
	public Color getGroupingHeaderLineColor() {
		return m_ColorPalette.getGroupingPanelLine();
	}

	@Override
	public Color getBorderColor() {
		return m_ColorPalette.getBorder();
	}

	@Override
	public Color getBorderDisabledColor() {
		return m_ColorPalette.getBorderDisabled();
	}

	@Override
	public Color getTextColor() {
		return m_ColorPalette.getEditorText();
	}

	@Override
	public Color getTextColorLight() {
		return m_ColorPalette.getEditorTextLight();
	}

	@Override
	public Color getColorPrimary() {
		return m_ColorPalette.getPrimary();
	}

	@Override
	public Color getColorInformation() {
		return m_ColorPalette.getInformation();
	}

	@Override
	public Color getColorSecondary() {
		return m_ColorPalette.getSecondary();
	}

	@Override
	public Color getColorDanger() {
		return m_ColorPalette.getDanger();
	}

	@Override
	public Color getColorNew() {
		return m_ColorPalette.getNew();
	}

	@Override
	public Color getColorAction() {
		return m_ColorPalette.getAction();
	}

	@Override
	public Color getColorSuccess() {
		return m_ColorPalette.getSuccess();
	}

	@Override
	public Color getColorBad() {
		return m_ColorPalette.getBad();
	}

	@Override
	public Color getColorWarning() {
		return m_ColorPalette.getWarning();
	}

	@Override
	public Color getColorEdit() {
		return m_ColorPalette.getEdit();
	}

	@Override
	public Color getTableZebraColor() {
		return m_ColorPalette.getGridZebra();
	}

	@Override
	public Color getTabbedPaneTabBackground() {
		return m_ColorPalette.getTabbedPaneTabBackground();
	}

	@Override
	public Color getTabbedPaneUnselectedBackground() {
		return m_ColorPalette.getTabbedPaneUnselectedTabBackground();
	}

	@Override
	public Color getDisabledDisabled() {
		return m_ColorPalette.getDisabled();
	}

	@Override
	public Color getAppBackgroundColor() {
		return m_ColorPalette.getAppBackground();
	}

	@Override
	public Color getPanelBackgroundColor() {
		return m_ColorPalette.getPanelBackground();
	}

}
