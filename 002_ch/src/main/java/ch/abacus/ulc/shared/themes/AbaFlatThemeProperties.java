/*
 * Supplies the fonts and a few rendering flags for a theme built on Tahoma at 11 points, and
 * inherits every other setting from AbstractSharedThemeProperties. Each font variant is built once
 * as a static constant and returned unchanged on every call, so all callers share the same
 * FontParameters instances. None of these fonts carries a color, because the last argument is
 * null. Every color getter from the palette onward returns null, so real colors come only from
 * base class getters that this class does not override.
 */
package ch.abacus.ulc.shared.themes;

import ch.abacus.lib.awt.ColorPalette;

import java.awt.Color;
import java.awt.Font;

public class AbaFlatThemeProperties extends AbstractSharedThemeProperties {

    private static final String FONT = "Tahoma";
    private static final int SIZE = 11;
    /**
     * The legacy size equals the normal size, so the legacy fonts match the default ones in name,
     * size and style but are separate objects.
     */
    private static final int LEGACY = SIZE;
    private static final FontParameters DEFAULT_FONT = new FontParameters(FONT, SIZE, Font.PLAIN, null);
    private static final FontParameters DEFAULT_FONT_BOLD = new FontParameters(FONT, SIZE, Font.BOLD, null);
    private static final FontParameters DEFAULT_FONT_LEGACY = new FontParameters(FONT, LEGACY, Font.PLAIN, null);
    private static final FontParameters DEFAULT_FONT_LEGACY_BOLD = new FontParameters(FONT, LEGACY, Font.BOLD, null);
    /**
     * Small variants are one point below the base size, 11 - 1 = 10.
     */
    private static final FontParameters DEFAULT_FONT_SMALL = new FontParameters(FONT, SIZE - 1, Font.PLAIN, null);
    private static final FontParameters DEFAULT_FONT_SMALL_BOLD = new FontParameters(FONT, SIZE - 1, Font.BOLD, null);
    /**
     * Title is 11 + 1 = 12 plain, and the big title is 11 + 3 = 14 bold.
     */
    private static final FontParameters DEFAULT_FONT_TITLE = new FontParameters(FONT, SIZE + 1, Font.PLAIN, null);
    private static final FontParameters DEFAULT_FONT_TITLE_BIG = new FontParameters(FONT, SIZE + 3, Font.BOLD, null);
    /**
     * The catalog button font has the same size and style as the title font but is its own
     * instance.
     */
    private static final FontParameters DEFAULT_FONT_CATALOG_BUTTON = new FontParameters(FONT, SIZE + 1, Font.PLAIN, null);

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

    /**
     * Replaces the base class's null look and feel with System.
     */
    @Override
    public LookAndFeel getLookAndFeel() {
        return LookAndFeel.System;
    }

    /**
     * Both paint flags and the combo flag repeat the base class's false; overriding them here
     * keeps them fixed even if the base defaults change.
     */
    @Override
    public boolean isUseModernPaint() {
        return false;
    }

    @Override
    public boolean isUseButtonModernPaint() {
        return false;
    }

    @Override
    public boolean needsComboBugfix() {
        return false;
    }

    /**
     * Turns the table grid on, overriding the base default of false.
     */
    @Override
    public boolean getTableShowGrid() {
        return true;
    }

    @Override
    public FontParameters getCatalogButtonFont() {
        return DEFAULT_FONT_CATALOG_BUTTON;
    }

	/**
	 * From here on every color getter, including the palette, returns null instead of a Color.
	 */
	@Override
	public ColorPalette getColorPalette() {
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
