/*
 * Supplies a theme built on Tahoma, in which the base size and the legacy size are both 11, so the
 * default and legacy fonts carry identical parameters. The fonts are static FontParameters created
 * once through the single-size constructor, so each derives its Small, Medium, Large and
 * ExtraLarge sizes from one value, and every getter returns the same instance on each call. Unlike
 * the OSX theme, this theme requests the editable-combo workaround. Every colour getter and the
 * palette getter return null.
 */
package ch.abacus.ulc.shared.themes;

import ch.abacus.lib.awt.ColorPalette;

import java.awt.Color;
import java.awt.Font;

public class XPThemeProperties extends AbstractSharedThemeProperties {
    private static final String FONT = "Tahoma";

    /**
     * Because SIZE and LEGACY are both 11, DEFAULT_FONT and DEFAULT_FONT_LEGACY describe the same
     * font, with sizes 10, 11, 13, 15 and 17 from Small to ExtraLarge.
     */
    private static final int SIZE = 11;
    private static final int LEGACY = 11;
    /**
     * The colour is null for every font parameter here, so getColor yields null.
     */
    private static final FontParameters DEFAULT_FONT = new FontParameters(FONT, SIZE, Font.PLAIN, null);

    private static final FontParameters DEFAULT_FONT_BOLD = new FontParameters(FONT, SIZE, Font.BOLD, null);
    private static final FontParameters DEFAULT_FONT_LEGACY = new FontParameters(FONT, LEGACY, Font.PLAIN, null);

    private static final FontParameters DEFAULT_FONT_LEGACY_BOLD = new FontParameters(FONT, LEGACY, Font.BOLD, null);

    /**
     * The small fonts start at 10, giving 9 for Small and 16 for ExtraLarge.
     */
    private static final FontParameters DEFAULT_FONT_SMALL = new FontParameters(FONT, 10, Font.PLAIN, null);
    private static final FontParameters DEFAULT_FONT_SMALL_BOLD = new FontParameters(FONT, 10, Font.BOLD, null);

    /**
     * The title size of 12 and the big title size of 14 are each two points below the OSX values
     * of 14 and 16.
     */
    private static final FontParameters DEFAULT_FONT_TITLE = new FontParameters(FONT, 12, Font.PLAIN, null);

    private static final FontParameters DEFAULT_FONT_TITLE_BIG = new FontParameters(FONT, 14, Font.BOLD, null);

    /**
     * The catalog button font is one point above the default, unlike the OSX theme, which reuses
     * the legacy size; at Normal with a PPI factor of 1.25, getSize gives round(12 × 1.25) = 15.
     */
    private static final FontParameters DEFAULT_FONT_CATALOG_BUTTON = new FontParameters(FONT, 12, Font.PLAIN, null);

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
    public LookAndFeel getLookAndFeel() {
        // System has a null class name, so no specific look-and-feel class is named for this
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
        // Returns true, so this theme requests the editable-combo workaround that the OSX theme
        // declines.
        return true;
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
