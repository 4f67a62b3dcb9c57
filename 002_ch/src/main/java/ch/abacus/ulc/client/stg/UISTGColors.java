/*
 * Maps each grid color role to a color from the look-and-feel's current theme properties, so
 * callers ask for a role rather than a concrete color. The theme is looked up again on every call,
 * so after a theme switch the next lookup returns the new colors. Many roles share one theme
 * color: every header and section edge uses the border color, and the text roles use the text
 * color.
 */
package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;

import java.awt.Color;

public class UISTGColors
{
	public enum STGColor
	{
		BACKGROUND,

		TEXT,

		LINE,

		HEADER_BACKGROUND,
		ZEBRA_BACKGROUND,
		HEADER_COLUMN_SEPARATOR,

		HEADER_TOP,
		HEADER_BOTTOM,
		HEADER_LEFT,
		HEADER_RIGHT,

		HEADER_COLUMN_TOP,
		HEADER_COLUMN_BOTTOM,
		HEADER_COLUMN_LEFT,
		HEADER_COLUMN_RIGHT,

		HEADER_TEXT,

		FOOTER_BACKGROUND,

		SECTION_BORDER,
		SECTION_SEPARATOR,
		COMPONENT_BACKGROUND,
		SECTION_HEADER_BACKGROUND_1,
		SECTION_HEADER_BACKGROUND_2,

		SELECTED_BACKGROUND,
		SELECTED_TEXT
	}

	public static Color getColor(STGColor color)
	{
		// Fetched on each call and not stored, so the result always follows whichever theme is
		// active at that moment.
		ISharedThemeProperties tp = UIALookAndFeelHelper.currentThemeProperties();

		switch(color)
		{
			case BACKGROUND:
				return tp.getEntryEditorBackgroundEditable();
			case TEXT:
				return tp.getTextColor();
			case LINE:
				return tp.getBorderColor();
			case HEADER_BACKGROUND:
				return tp.getTableHeaderBackground();
			case ZEBRA_BACKGROUND:
				return tp.getTableZebraColor();
			case HEADER_COLUMN_SEPARATOR:
				return tp.getBorderColor();
			case HEADER_TOP:
				return tp.getBorderColor();
			case HEADER_BOTTOM:
				return tp.getBorderColor();
			case HEADER_LEFT:
				return tp.getBorderColor();
			case HEADER_RIGHT:
				return tp.getBorderColor();
			case HEADER_COLUMN_TOP:
				return tp.getBorderColor();
			case HEADER_COLUMN_BOTTOM:
				return tp.getBorderColor();
			case HEADER_COLUMN_LEFT:
				return tp.getBorderColor();
			case HEADER_COLUMN_RIGHT:
				return tp.getBorderColor();
			case HEADER_TEXT:
				return tp.getTextColor();
			case FOOTER_BACKGROUND:
				return tp.getEntryEditorBackgroundEditable();
			case SECTION_BORDER:
				return tp.getBorderColor();
			case SECTION_SEPARATOR:
				return tp.getBorderColor();
			// These three roles fall through to one branch and share the table header background.
			case COMPONENT_BACKGROUND:
			case SECTION_HEADER_BACKGROUND_1:
			case SECTION_HEADER_BACKGROUND_2:
				return tp.getTableHeaderBackground();
			case SELECTED_BACKGROUND:
				return tp.getEntryEditorBackgroundEditable();
			case SELECTED_TEXT:
				return tp.getTextColor();
			// Only reached for a role added to the enum without a case here; such a role gets the
			// editable entry background.
			default:
				return tp.getEntryEditorBackgroundEditable();
		}
	}
}
