/*
 * Supplies theme settings built on Segoe UI at 12 points, with most fonts carrying one fixed RGB
 * text color. It overrides the base class for text field margins, row height, fonts, look and feel
 * and three paint flags, and inherits the shared selection, header and editor colors. Each font is
 * a static constant shared by all callers. Every color getter from the palette onward returns
 * null.
 */
package ch.abacus.ulc.shared.themes;

import ch.abacus.lib.awt.ColorPalette;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.plaf.InsetsUIResource;

public class AeroThemeProperties extends AbstractSharedThemeProperties {

    private static final Color COLOR = new Color(0x1e, 0x39, 0x5b);
    private static final String FONT = "Segoe UI";
    private static final int SIZE = 12;
    /**
     * Sizes derive from 12: legacy 11, small 10, title 13 plain, big title 15 bold.
     */
    private static final int LEGACY = SIZE - 1;
    private static final FontParameters DEFAULT_FONT = new FontParameters(FONT, SIZE, Font.PLAIN, COLOR);
    private static final FontParameters DEFAULT_FONT_BOLD = new FontParameters(FONT, SIZE, Font.BOLD, COLOR);
    private static final FontParameters DEFAULT_FONT_LEGACY = new FontParameters(FONT, LEGACY, Font.PLAIN, COLOR);
    private static final FontParameters DEFAULT_FONT_LEGACY_BOLD = new FontParameters(FONT, LEGACY, Font.BOLD, COLOR);
    private static final FontParameters DEFAULT_FONT_SMALL = new FontParameters(FONT, SIZE - 2, Font.PLAIN, COLOR);
    private static final FontParameters DEFAULT_FONT_SMALL_BOLD = new FontParameters(FONT, SIZE - 2, Font.BOLD, COLOR);
    private static final FontParameters DEFAULT_FONT_TITLE = new FontParameters(FONT, SIZE + 1, Font.PLAIN, COLOR);
    private static final FontParameters DEFAULT_FONT_TITLE_BIG = new FontParameters(FONT, SIZE + 3, Font.BOLD, COLOR);
    /**
     * Unlike the other fonts, the catalog button font is plain 12 with no color.
     */
    private static final FontParameters DEFAULT_FONT_CATALOG_BUTTON = new FontParameters(FONT, SIZE, Font.PLAIN, null);

    /**
     * Keeps the look and feel's left and right margins but sets top and bottom to zero. For
     * example, defaults (2, 3, 2, 3) give (0, 3, 0, 3), and a missing key gives (0, 2, 0, 2).
     * InsetsUIResource marks the value as look-and-feel supplied, so Swing may replace it when a
     * component's UI is reinstalled.
     */
    @Override
    public Insets getTextFieldMargin() {
        Insets def = UIManager.getLookAndFeelDefaults().getInsets("TextField.margin");
        if(def != null) {
            return new InsetsUIResource(0, def.left, 0, def.right);
        }
        return new InsetsUIResource(0, 2, 0, 2);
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

    /**
     * A taller row than the base class's 17.
     */
    @Override
    public int getDefaultRowHeight() {
        return 19;
    }

    @Override
    public LookAndFeel getLookAndFeel() {
        return LookAndFeel.System;
    }

    /**
     * Unlike the base class, this theme turns modern painting, modern button painting and the
     * combo flag on.
     */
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

    /**
     * Repeats the base class's false, so the table grid stays off.
     */
    @Override
    public boolean getTableShowGrid() {
        return false;
    }

    @Override
    public FontParameters getCatalogButtonFont() {
        return DEFAULT_FONT_CATALOG_BUTTON;
    }

	/**
	 * From here on every color getter, including the palette, returns null.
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
