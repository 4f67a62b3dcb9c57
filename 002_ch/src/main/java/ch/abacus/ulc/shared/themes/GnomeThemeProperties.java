/*
 * Describes the GNOME theme, built on the system look-and-feel. It has fixed logical SansSerif
 * fonts from 10 to 14 points, all without a colour, and text field margins pulled in by 2 pixels
 * at the top and bottom. Modern painting is off and the table grid is on. Unlike the cloud theme,
 * it has no palette, and its colour getters return null. Getters not overridden here come from the
 * parent class.
 */
package ch.abacus.ulc.shared.themes;

import ch.abacus.lib.awt.ColorPalette;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.plaf.InsetsUIResource;

public class GnomeThemeProperties extends AbstractSharedThemeProperties {
	/**
	 * A Java logical font name, which the runtime maps to an installed platform font.
	 */
	private static final String FONT = "SansSerif";
	private static final int SIZE = 11;
	/**
	 * Equal to SIZE, so the legacy fonts match the default fonts in size.
	 */
	private static final int LEG = 11;

	/**
	 * Static and shared by every instance, since none of these depends on constructor input. Each
	 * has a null colour.
	 */
	private static final FontParameters DEFAULT_FONT = new FontParameters(FONT, SIZE, Font.PLAIN, null);
	private static final FontParameters DEFAULT_FONT_BOLD = new FontParameters(FONT, SIZE, Font.BOLD, null);
	private static final FontParameters DEFAULT_FONT_LEGACY = new FontParameters(FONT, LEG, Font.PLAIN, null);
	private static final FontParameters DEFAULT_FONT_LEGACY_BOLD = new FontParameters(FONT, LEG, Font.BOLD, null);
	private static final FontParameters DEFAULT_FONT_SMALL = new FontParameters(FONT, 10, Font.PLAIN, null);
	private static final FontParameters DEFAULT_FONT_SMALL_BOLD = new FontParameters(FONT, 10, Font.BOLD, null);
	private static final FontParameters DEFAULT_FONT_TITLE = new FontParameters(FONT, 12, Font.PLAIN, null);
	/**
	 * Unlike the cloud theme, the big title font here is bold, at 14 points against 12 for the
	 * plain title.
	 */
	private static final FontParameters DEFAULT_FONT_TITLE_BIG = new FontParameters(FONT, 14, Font.BOLD, null);
	private static final FontParameters DEFAULT_FONT_CATALOG_BUTTON = new FontParameters(FONT, 12, Font.PLAIN, null);

	@Override
	public Insets getTextFieldMargin() {
		Insets def = UIManager.getLookAndFeelDefaults().getInsets("TextField.margin");
		if (def != null) {
			// The negative top and bottom insets shrink the field's height by 2 pixels on each
			// side while keeping the look-and-feel's left and right margins. For example, (2, 4,
			// 2, 4) becomes (-2, 4, -2, 4). Without a default it uses 2 for left and right.
			return new InsetsUIResource(-2, def.left, -2, def.right);
		}
		return new InsetsUIResource(-2, 2, -2, 2);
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
	public LookAndFeel getLookAndFeel() {
		// Selects the platform look-and-feel instead of the cloud one.
		return LookAndFeel.System;
	}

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
		return true;
	}

	@Override
	public boolean getTableShowGrid() {
		// Grid lines are drawn in this theme, where the cloud theme turns them off.
		return true;
	}

	@Override
	public FontParameters getCatalogButtonFont() {
		return DEFAULT_FONT_CATALOG_BUTTON;
	}

	@Override
	public ColorPalette getColorPalette() {
		// Returns null, so a caller must handle a missing palette rather than read colours from it
		// as the cloud theme's getters do.
		return null;
	}

	@Override
	public Color getGroupingPanelBackground() {
		// A null colour here and in the getters below means this theme sets no value of its own.
		return null;
	}

	@Override
	public Color getGroupingHeaderLineColor() {
		return null;  // DEFAULT
	}

	@Override
	public Color getBorderColor() {
		return null;  // DEFAULT
	}

	@Override
	public Color getBorderDisabledColor() {
		return null;  // DEFAULT
	}

	@Override
	public Color getTextColor() {
		return null;  // DEFAULT
	}

	@Override
	public Color getTextColorLight() {
		return null;  // DEFAULT
	}

	@Override
	public Color getColorPrimary() {
		return null;  // DEFAULT
	}

	@Override
	public Color getColorInformation() {
		return null;  // DEFAULT
	}

	@Override
	public Color getColorSecondary() {
		return null;  // DEFAULT
	}

	@Override
	public Color getColorDanger() {
		return null;  // DEFAULT
	}

	@Override
	public Color getColorNew() {
		return null;  // DEFAULT
	}

	@Override
	public Color getColorAction() {
		return null;  // DEFAULT
	}

	@Override
	public Color getColorSuccess() {
		return null;  // DEFAULT
	}

	@Override
	public Color getColorBad() {
		return null;  // DEFAULT
	}

	@Override
	public Color getColorWarning() {
		return null;  // DEFAULT
	}

	@Override
	public Color getColorEdit() {
		return null;  // DEFAULT
	}

	@Override
	public Color getTabbedPaneTabBackground() {
		return null;  // DEFAULT
	}

	@Override
	public Color getTabbedPaneUnselectedBackground() {
		return null;  // DEFAULT
	}

	@Override
	public Color getDisabledDisabled() {
		return null;  // DEFAULT
	}

	@Override
	public Color getTableZebraColor() {
		return null;  // DEFAULT
	}

	@Override
	public Color getAppBackgroundColor() {
		return null;  // DEFAULT
	}

	@Override
	public Color getPanelBackgroundColor() {
		return null;  // DEFAULT
	}

}
