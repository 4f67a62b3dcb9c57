/*
 * Dark colour palette that answers every ColorPalette role with one of a fixed set of static
 * colours. The colours sit in layers: base constants, then role constants that alias them, then
 * getters that return either a role constant or a base constant directly. Because aliases share
 * the same Color object, changing one base value shifts every role built on it. Other code reads
 * the palette through CloudUtilities.getColorPalette(), as the button and check box UIs do for
 * focus and hover colours.
 */
package ch.abacus.cloud;

import ch.abacus.lib.awt.ColorPalette;

import java.awt.Color;

public class CloudColorsDarcula implements ColorPalette
	{
	/**
	 * Returned by getID, so callers can tell this palette from others.
	 */
	public static final String ID = "CloudColors.Darcula";

	// theming colors
	private static final Color COLOR_BLACK = new Color( 0xBCBCBC );
	/**
	 * Has the same value as COLOR_BLACK but is a separate constant: getLabel uses this one and
	 * does not follow edits to COLOR_BLACK.
	 */
	private static final Color COLOR_BLACK_LIGHT = new Color( 0xBCBCBC );
	private static final Color COLOR_SLATE_GREY = new Color( 0x78838D );
	private static final Color COLOR_STEEL_GREY = new Color( 0x5B646D );
	private static final Color COLOR_SILVER = new Color( 0x3C3F41 );
	// The dark version of silver is used as a borderline
	private static final Color COLOR_SILVER_DARK = new Color( 0x3C3F41 );
	private static final Color COLOR_PALE_GREY = new Color( 0x393C3E );
	private static final Color COLOR_PALE_GREY_TWO = new Color( 0x313335 );
	private static final Color COLOR_PALE_GREY_THREE = new Color( 0x2B2B2B );
	/**
	 * FOUR and FIVE repeat THREE's value as separate constants. Tabbed pane and info panel (FOUR)
	 * and the app background (FIVE) can therefore be changed apart from the many THREE users.
	 */
	private static final Color COLOR_PALE_GREY_FOUR = new Color( 0x2B2B2B );
	private static final Color COLOR_PALE_GREY_FIVE = new Color( 0x2B2B2B );
	private static final Color COLOR_WATER_BLUE = new Color( 0x1677CB );
	/**
	 * Is the very same object as COLOR_SILVER. getPrimaryText, getSecondaryText,
	 * getEditorBackground, getToolbarBackground, getFooterBackground, getPopupBackground, the
	 * catalog item backgrounds, the grouping panel background and getControlBackground all move
	 * together with getDisabled and getButtonPressed.
	 */
	private static final Color COLOR_WHITE = COLOR_SILVER;
	private static final Color GRID_ZEBRA_COLOR = new Color( 0x323232 );
	private static final Color SELECTION_BACKGROUND = new Color( 0x4B6EAF );
	/**
	 * Same object as COLOR_SECONDARY, TEXT_COLOR_INACTIVE and TEXT_COLOR_LIGHT, so editing
	 * COLOR_STEEL_GREY changes borders, secondary and inactive text at once.
	 */
	private static final Color BORDER_COLOR = COLOR_STEEL_GREY;
	/**
	 * Shares its value with GRID_ZEBRA_COLOR but is a separate object; it feeds only
	 * EDITOR_COLOR_FOCUSED.
	 */
	private static final Color COLOR_LIGHT_YELLOW = new Color( 0x323232 );
	private static final Color COLOR_BABY_BLUE = new Color( 0x8ABBE5 );
	
	// web convenience colors
	private static final Color COLOR_SUNGLOW = new Color( 0xFFC82C );
	private static final Color COLOR_ORANGEY_RED = new Color( 0xFF4136 );
	
	private static final Color COLOR_GREEN_APPLE = new Color( 0x67CB17 );
	private static final Color COLOR_SEAWEED = new Color( 0x16CB81 );
	private static final Color COLOR_TOPAZ = new Color( 0x16B0CB );
	private static final Color COLOR_ORANGE = new Color( 0xFFA539 );
	
	// abstract state colors
	private static final Color COLOR_PRIMARY = COLOR_WATER_BLUE;
	private static final Color COLOR_SECONDARY = COLOR_STEEL_GREY;
	
	// color roles
	private static final Color COLOR_DANGER = COLOR_ORANGEY_RED;
	private static final Color COLOR_ACTION = COLOR_WATER_BLUE;
	private static final Color COLOR_NEW = COLOR_SEAWEED;
	private static final Color COLOR_SUCCESS = COLOR_GREEN_APPLE;
	/**
	 * COLOR_DANGER, COLOR_BAD and getEditorBackgroundError all resolve to the COLOR_ORANGEY_RED
	 * object.
	 */
	private static final Color COLOR_BAD = COLOR_ORANGEY_RED;
	private static final Color COLOR_EDIT = COLOR_ORANGE;
	private static final Color COLOR_WARNING = COLOR_SUNGLOW;
	private static final Color COLOR_NOTHING = COLOR_SLATE_GREY;	// TODO do we need this or do can we have do with our other colors?
	private static final Color COLOR_INFO = COLOR_TOPAZ;
	private static final Color COLOR_DISABLED = COLOR_SILVER;
	
	// grid
	private static final Color GRID_HEADER_BACKGROUND = COLOR_PALE_GREY_THREE;
	private static final Color GRID_HEADER_BORDER = COLOR_SILVER;
	
	// backgrounds
	private static final Color APP_BACKGROUND_COLOR = COLOR_PALE_GREY_FIVE;
	private static final Color PANEL_BACKGROUND_COLOR = COLOR_PALE_GREY_TWO;
	private static final Color TABBED_PANE_BACKGROUND_COLOR = COLOR_PALE_GREY_FOUR;
	private static final Color CONTROL_BACKGROUND = COLOR_WHITE;
	/**
	 * Read by getControlBackgroundHover, which CloudButtonUI uses to fill buttons under the mouse
	 * or with painted focus.
	 */
	private static final Color CONTROL_BACKGROUND_HOVER = COLOR_PALE_GREY_THREE;
	
	// and borders
	private static final Color BORDER_FOCUS_COLOR = COLOR_PRIMARY;		
	private static final Color BORDER_DISABLED = COLOR_SILVER;
	private static final Color BORDER_POPUP = COLOR_SLATE_GREY;
	private static final Color BORDER_EDITOR = COLOR_SILVER_DARK;
	
	// texts
	private static final Color TEXT_COLOR = COLOR_BLACK;
	private static final Color TEXT_COLOR_INACTIVE = COLOR_STEEL_GREY;
	private static final Color TEXT_COLOR_LIGHT = COLOR_STEEL_GREY;

	// editors 
	private static final Color EDITOR_COLOR_FOCUSED = COLOR_LIGHT_YELLOW;
	private static final Color EDITOR_COLOR_INACTIVE = COLOR_PALE_GREY_TWO;
	private static final Color EDITOR_COLOR = COLOR_WHITE;
	
	private static final Color LINK_COLOR = COLOR_PRIMARY;
	private static final Color SELECTION_FOREGROUND = TEXT_COLOR;
 
	// grids
	private static final Color TABLE_SELECTION_FOCUSED      = SELECTION_BACKGROUND;
	/**
	 * Same object as GRID_HEADER_BORDER and BORDER_DISABLED, all aliases of COLOR_SILVER.
	 */
	private static final Color TABLE_SELECTION_UNFOCUSED    = COLOR_SILVER;
	private static final Color GRID_FOREGROUND_COLOR = TEXT_COLOR;
	
	
	// The ID
	@Override
	public String getID()
		{
		return ID;
		}

	// The abstract, logical state colors
	@Override
	public Color getPrimary()
		{
		return COLOR_PRIMARY;
		}
	@Override
	public Color getPrimaryText()
		{
		// Returns COLOR_WHITE, which here is the COLOR_SILVER object.
		return COLOR_WHITE;
		}
	@Override
	public Color getInformation()
		{
		return COLOR_INFO;
		}
	@Override
	public Color getSecondary()
		{
		return COLOR_SECONDARY;
		}
	@Override
	public Color getSecondaryText()
		{
		return COLOR_WHITE;
		}

	@Override
	public Color getDanger()
		{
		return COLOR_DANGER;
		}

	@Override
	public Color getNew()
		{
		return COLOR_NEW;
		}

	@Override
	public Color getAction()
		{
		return COLOR_ACTION;
		}

	@Override
	public Color getSuccess()
		{
		return COLOR_SUCCESS;
		}

	@Override
	public Color getBad()
		{
		return COLOR_BAD;
		}

	@Override
	public Color getWarning()
		{
		return COLOR_WARNING;
		}

	@Override
	public Color getEdit()
		{
		return COLOR_EDIT;
		}

	// Borders
	@Override
	public Color getBorder()
		{
		return BORDER_COLOR;
		}
	
	@Override
	public Color getBorderDisabled()
		{
		return BORDER_DISABLED;
		}

	@Override
	public Color getPopupBorder()
		{
		return BORDER_POPUP;
		}
	@Override
	public Color getBorderFocused()
		{
		return BORDER_FOCUS_COLOR;
		}

	// Text / editor colors
	
	@Override
	public Color getEditorText()
		{
		return TEXT_COLOR;
		}

	@Override
	public Color getEditorTextLight()
		{
		return TEXT_COLOR_LIGHT;
		}

	@Override
	public Color getEditorTextInactive()
		{
		return TEXT_COLOR_INACTIVE;
		}

	@Override
	public Color getEditorBackground()
		{
		return COLOR_WHITE;
		}

	@Override
	public Color getEditorBackgroundError()
		{
		// Returns the base colour directly; it is the same object as COLOR_DANGER.
		return COLOR_ORANGEY_RED;
		}

	@Override
	public Color getEditorBackgroundInactive()
		{
		return EDITOR_COLOR_INACTIVE;
		}

	@Override
	public Color getEditorBackgroundFocused()
		{
		return EDITOR_COLOR_FOCUSED;
		}

	@Override
	public Color getEditorBorder()
		{
		return BORDER_EDITOR;
		}

	// Grids
	@Override
	public Color getGridHeaderBackground()
		{
		return GRID_HEADER_BACKGROUND;
		}

	@Override
	public Color getGridHeaderBorder()
		{
		return GRID_HEADER_BORDER;
		}
	
	@Override
	public Color getGridHeaderForeground()
		{
		// COLOR_SLATE_GREY is also what getLabelLight and getPopupBorder return.
		return COLOR_SLATE_GREY;
		}


	@Override
	public Color getGridSelectionBackgroundUnfocused()
		{
		return TABLE_SELECTION_UNFOCUSED;
		}

	@Override
	public Color getGridSelectionBackgroundFocused()
		{
		return TABLE_SELECTION_FOCUSED;
		}
	
	@Override
	public Color getGridZebra()
		{
		return GRID_ZEBRA_COLOR;
		}

	@Override
	public Color getSelectionBackground()
		{
		return SELECTION_BACKGROUND;
		}
	
	@Override
	public Color getSelectionText()
		{
		return SELECTION_FOREGROUND;
		}
	
	@Override
	public Color getTabbedPaneTabBackground()
		{
		// COLOR_PALE_GREY_FOUR is the same object as TABBED_PANE_BACKGROUND_COLOR, so either name
		// gives the same result.
		return COLOR_PALE_GREY_FOUR;
		}

	@Override
	public Color getTabbedPaneUnselectedTabBackground()
		{
		// COLOR_PALE_GREY_THREE also backs the grid header, hover, statusbar, catalog tape,
		// catalog title pane and scrollbar track colours.
		return COLOR_PALE_GREY_THREE;
		}
	
	// Buttons

	@Override
	public Color getButtonPressed()
		{
		return COLOR_SILVER;
		}

	@Override
	public Color getButtonSelected()
		{
		// The only getter returning COLOR_PALE_GREY.
		return COLOR_PALE_GREY;
		}

	@Override
	public Color getButtonTextInactive()
		{
		return TEXT_COLOR_INACTIVE;
		}

	// labels
	
	@Override
	public Color getLabel()
		{
		// Reads COLOR_BLACK_LIGHT, while getLabelDark reads COLOR_BLACK; both hold the same value
		// today.
		return COLOR_BLACK_LIGHT;
		}

	@Override
	public Color getLabelDisabled()
		{
		return TEXT_COLOR_INACTIVE;
		}

	@Override
	public Color getLabelLight()
		{
		return COLOR_SLATE_GREY;
		}

	@Override
	public Color getLabelDark()
		{
		return COLOR_BLACK;
		}

	// panels
	@Override
	public Color getPanelExtenderLine()
		{
		return COLOR_SILVER_DARK;
		}

	@Override
	public Color getPanelExtenderText()
		{
		return COLOR_BLACK;
		}

	// grouping panel 
	@Override
	public Color getGroupingPanelBackground()
		{
		return COLOR_WHITE;
		}

	@Override
	public Color getGroupingPanelLine()
		{
		return COLOR_BABY_BLUE;
		}

	@Override
	public Color getGroupingPanelText()
		{
		return COLOR_BLACK;
		}

	@Override
	public Color getDisabled()
		{
		// Returns COLOR_SILVER directly, the same object behind COLOR_WHITE.
		return COLOR_SILVER;
		}
	
	// The real structural colors
	
	@Override
	public Color getAppBackground()
		{
		return APP_BACKGROUND_COLOR;
		}

	@Override
	public Color getPanelBackground()
		{
		return PANEL_BACKGROUND_COLOR;
		}

	@Override
	public Color getToolbarBackground()
		{
		return COLOR_WHITE;
		}
	
	@Override
	public Color getStatusbarBackground()
		{
		// Same COLOR_PALE_GREY_THREE object as the control hover background.
		return COLOR_PALE_GREY_THREE;
		}
	
	@Override
	public Color getFooterBackground()
		{
		return COLOR_WHITE;
		}

	@Override
	public Color getInfoPanelBackground()
		{
		return COLOR_PALE_GREY_FOUR;
		}

	@Override
	public Color getCatalogTapeButtonBackground()
		{
		return COLOR_PALE_GREY_THREE;
		}

	@Override
	public Color getCatalogTapeBackground()
		{
		return COLOR_PALE_GREY_THREE;
		}

	@Override
	public Color getCatalogItemBackground()
		{
		return COLOR_WHITE;
		}

	@Override
	public Color getCatalogItemText()
		{
		return COLOR_BLACK;
		}

	@Override
	public Color getCatalogTitlePaneText()
		{
		return COLOR_BLACK;
		}

	@Override
	public Color getCatalogTitlePaneBackground()
		{
		return COLOR_PALE_GREY_THREE;
		}

	@Override
	public Color getCatalogItemSelectedBackground()
		{
		return COLOR_WHITE;
		}

	@Override
	public Color getControlBackground()
		{
		// CONTROL_BACKGROUND is COLOR_WHITE, so the control background equals the editor and
		// toolbar backgrounds.
		return CONTROL_BACKGROUND;
		}


	@Override
	public Color getControlBackgroundHover()
		{
		return CONTROL_BACKGROUND_HOVER;
		}

	@Override
	public Color getPopupBackground()
		{
		return COLOR_WHITE;
		}

	@Override
	public Color getPopupText()
		{
		return TEXT_COLOR;
		}

	@Override
	public Color getScrollbar()
		{
		return COLOR_PALE_GREY_TWO;
		}

	@Override
	public Color getScrollbarTrack()
		{
		return COLOR_PALE_GREY_THREE;
		}

	@Override
	public Color getScrollbarThumb() 
		{
		// Thumb, thumb border and thumb highlight all return COLOR_SILVER, so the thumb draws in
		// one flat colour unless these getters are split.
		return COLOR_SILVER;
		}

	@Override
	public Color getScrollbarThumbBorder() 
		{
		return COLOR_SILVER;
		}

	@Override
	public Color getScrollbarThumbHighlight() 
		{
		return COLOR_SILVER;
		}

	}
