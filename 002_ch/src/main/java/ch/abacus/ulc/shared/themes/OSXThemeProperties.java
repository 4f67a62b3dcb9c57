/*
 * Supplies a theme built on Lucida Grande, with a 13-point base, 11-point legacy fonts and the
 * System look and feel. Each font is a static FontParameters built once through the single-size
 * constructor. That constructor derives the Small, Medium, Large and ExtraLarge sizes from the one
 * size it is given, and every getter returns the same shared instance on each call. Every colour
 * getter in this class returns null, and so does the palette getter.
 */
package ch.abacus.ulc.shared.themes;

import ch.abacus.lib.awt.ColorPalette;

import java.awt.Color;
import java.awt.Font;

public class OSXThemeProperties extends AbstractSharedThemeProperties {
    private static final String FONT = "Lucida Grande";

    /**
     * Base size for the regular and bold default fonts; the single-size constructor turns 13 into
     * 12 (S), 13 (N), 15 (M), 17 (L) and 19 (XL).
     */
    private static final int SIZE = 13;
    /**
     * Legacy size shared by the legacy fonts and the catalog button font, giving 10, 11, 13, 15
     * and 17 from Small to ExtraLarge.
     */
    private static final int LEGACY = 11;
    /**
     * The colour is null for every font here, so getColor returns null for each of them.
     */
    private static final FontParameters DEFAULT_FONT = new FontParameters(FONT, SIZE, Font.PLAIN, null);

    private static final FontParameters DEFAULT_FONT_BOLD = new FontParameters(FONT, SIZE, Font.BOLD, null);
    private static final FontParameters DEFAULT_FONT_LEGACY = new FontParameters(FONT, LEGACY, Font.PLAIN, null);

    private static final FontParameters DEFAULT_FONT_LEGACY_BOLD = new FontParameters(FONT, LEGACY, Font.BOLD, null);

    /**
     * The small fonts use a literal 10, so their Small variant is 9 and their ExtraLarge variant
     * is 16.
     */
    private static final FontParameters DEFAULT_FONT_SMALL = new FontParameters(FONT, 10, Font.PLAIN, null);
    private static final FontParameters DEFAULT_FONT_SMALL_BOLD = new FontParameters(FONT, 10, Font.BOLD, null);

    private static final FontParameters DEFAULT_FONT_TITLE = new FontParameters(FONT, 14, Font.PLAIN, null);
    /**
     * The big title is bold while the regular title is plain; at Normal with a PPI factor of 1.5,
     * getSize(UAScalingFactor) yields round(16 × 1.5) = 24.
     */
    private static final FontParameters DEFAULT_FONT_TITLE_BIG = new FontParameters(FONT, 16, Font.BOLD, null);

    /**
     * Has the same name, size and style as DEFAULT_FONT_LEGACY but is kept as a separate instance.
     */
    private static final FontParameters DEFAULT_FONT_CATALOG_BUTTON = new FontParameters(FONT, LEGACY, Font.PLAIN, null);

    @Override
    public double getScalingValue() {
        // Written as the literals 13 / 11 ≈ 1.18 rather than SIZE / LEGACY, so changing either
        // constant does not change this value.
        return 13.0 / 11.0; //Roughly 118%
    }

    @Override
    public FontParameters getDefaultFont() {
        return DEFAULT_FONT;
    }

    @Override
    public FontParameters getDefaultFontLegacy() {
        return DEFAULT_FONT_LEGACY;
    }

    @Override
    public FontParameters getDefaultFontLegacyBold() {
        return DEFAULT_FONT_LEGACY_BOLD;
    }

    @Override
    public FontParameters getDefaultFontSmall() {
        return DEFAULT_FONT_SMALL;
    }

    @Override
    public FontParameters getDefaultFontSmallBold() {
        return DEFAULT_FONT_SMALL_BOLD;
    }

    @Override
    public FontParameters getDefaultFontBold() {
        return DEFAULT_FONT_BOLD;
    }

    @Override
    public FontParameters getDefaultFontTitle() {
        return DEFAULT_FONT_TITLE;
    }

    @Override
    public FontParameters getDefaultFontTitleBig() {
        return DEFAULT_FONT_TITLE_BIG;
    }

    @Override
    public int getDefaultRowHeight() {
        // A fixed row height that is not derived from the font size or the scaling.
        return 18;
    }

    @Override
    public LookAndFeel getLookAndFeel() {
        // System carries a null class name, so getLookAndFeelClassName returns null for this
        // theme.
        return LookAndFeel.System;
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
        // Unlike the XP theme, this theme reports no need for the editable-combo workaround.
        return false;
    }

    @Override
    public boolean getTableShowGrid() {
        return false;
    }

    @Override
    public FontParameters getCatalogButtonFont() {
        return DEFAULT_FONT_CATALOG_BUTTON;
    }

    @Override
    public ColorPalette getColorPalette() {
        // The palette is null, as is every colour getter from here to the end of the class.
        return null;
    }

    @Override
    public Color getGroupingPanelBackground() {
        return null;
    }

    @Override
    public Color getGroupingHeaderLineColor() {
        return null;
    }

    @Override
    public Color getBorderColor() {
        return null;
    }

    @Override
    public Color getBorderDisabledColor() {
        return null;
    }

    @Override
    public Color getTextColor() {
        return null;
    }

    @Override
    public Color getTextColorLight() {
        return null;
    }

    @Override
    public Color getColorPrimary() {
        return null;
    }

    @Override
    public Color getColorInformation() {
        return null;
    }

    @Override
    public Color getColorSecondary() {
        return null;
    }

    @Override
    public Color getColorDanger() {
        return null;
    }

    @Override
    public Color getColorNew() {
        return null;
    }

    @Override
    public Color getColorAction() {
        return null;
    }

    @Override
    public Color getColorSuccess() {
        return null;
    }

    @Override
    public Color getColorBad() {
        return null;
    }

    @Override
    public Color getColorWarning() {
        return null;
    }

    @Override
    public Color getColorEdit() {
        return null;
    }

    @Override
    public Color getTabbedPaneTabBackground() {
        return null;
    }

    @Override
    public Color getTabbedPaneUnselectedBackground() {
        return null;
    }

    @Override
    public Color getDisabledDisabled() {
        return null;
    }

    @Override
    public Color getTableZebraColor() {
        return null;
    }

    @Override
    public Color getAppBackgroundColor() {
        return null;
    }

    @Override
    public Color getPanelBackgroundColor() {
        return null;
    }
}
