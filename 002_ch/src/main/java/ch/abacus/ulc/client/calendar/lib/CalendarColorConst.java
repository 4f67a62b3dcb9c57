package ch.abacus.ulc.client.calendar.lib;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;

import java.awt.Color;

/**
 * A collection of constant theme aware colors
 */

public final class CalendarColorConst
   {
    /**
     * The current theme properties
     */
    public static final ISharedThemeProperties THEME_PROPERTIES = UIALookAndFeelHelper.currentThemeProperties();

    /**
     * The foreground color of dates
     */
    public static final Color DATE_FOREGROUND = THEME_PROPERTIES.getTableHeaderForeground();
    /**
     * The color for borders
     */
    public static final Color BORDER_COLOR = THEME_PROPERTIES.getSelectionFocusedOuterLine();
    /**
     * The dark border color
     */
    public static final Color BORDER_COLOR_DARK = THEME_PROPERTIES.getTableHeaderForeground();
    /**
     * Another color for borders
     */
    public static final Color BORDER_COLOR_GRAY = THEME_PROPERTIES.getBorderColor();
    /**
     * Plain color for non selected things
     */
    public static final Color PLAIN = THEME_PROPERTIES.getEntryEditorBackgroundNotEditable();
    /**
     * The dark color for elements
     */
    public static final Color DARK = THEME_PROPERTIES.getEntryLabelForegroundEnabled();
    /**
     * The color to mask the selection
     */
    public static final Color SELECTION = THEME_PROPERTIES.getSelectionFocusedBase();
    /**
     * The color for out of range items
     */
    public static final Color OUT_OF_RANGE = THEME_PROPERTIES.getEntryEditorBackgroundDisabled();
    /**
     * The color for calendar days
     */
    public static final Color DAY = PLAIN;
    /**
     * The color for marked days
     */
    public static final Color MARKER = THEME_PROPERTIES.getTableHeaderForeground();
    /**
     * Gray color for unselected days
     */
    public static final Color GREY_FOREGROUND = THEME_PROPERTIES.getEntryLabelUnderlineForegroundDisabled();
    /**
     * The standard calendar event background color
     */
    public static final Color EVENT_BACKGROUND = THEME_PROPERTIES.getTableHeaderBackground();

    /**
     * Constants only, so no instances. Every color is read once from the theme current when this
     * class loads, so a later theme switch does not change them.
     */
    private CalendarColorConst()
       {
       }
   }
