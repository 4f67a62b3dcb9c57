/*
 * Supplies one fixed set of cloud colors through the ColorPalette getters. Base colors are
 * declared first as private static finals, and role constants then alias them. Each getter returns
 * a role constant, a base constant or a freshly allocated Color. A few getters call another getter
 * so that two roles stay equal. The class keeps no instance state, so every instance returns equal
 * colors.
 */
package ch.abacus.cloud;

import ch.abacus.lib.awt.ColorPalette;

import java.awt.Color;

/**
 * An implementation of {@link ColorPalette}.
 *
 * All public members are described in {@link ColorPalette}
 */
public class CloudColorsShaded implements ColorPalette {
    /**
     * Public and static, so callers can compare it with a palette's getID() result without
     * creating an instance.
     */
    public static final String ID = "CloudColors.Shaded";

    /**
     * Base colors built from 24-bit RGB ints; the Color(int) constructor ignores the upper bits
     * and sets alpha to 255, so each is opaque. Color has no mutators, so one instance can be
     * shared by many roles and getters.
     */
    private static final Color COLOR_WATER_BLUE = new Color(0x1677cb);
    private static final Color COLOR_WHITE = new Color(0xffffff);
    /**
     * COLOR_BLACK and COLOR_BLACK_BLACK are separate values: getGridHeaderForeground and
     * getLabelLight return COLOR_BLACK, while TEXT_COLOR, getLabel, getLabelDark and the grouping,
     * extender and catalog text getters return COLOR_BLACK_BLACK.
     */
    private static final Color COLOR_BLACK = new Color(0x2b2b2b);
    private static final Color COLOR_BLACK_BLACK = new Color(0x000000);
    private static final Color COLOR_BLACK_LIGHT = new Color(0x37393b);
    private static final Color COLOR_SLATE_GREY = new Color(0x5b646d);
    private static final Color COLOR_STEEL_GREY = new Color(0x78838d);
    private static final Color COLOR_SILVER_DARK = new Color(0xd0d1d3);
    /**
     * COLOR_SILVER backs COLOR_DISABLED, GRID_HEADER_BORDER, BORDER_DISABLED,
     * TABLE_SELECTION_UNFOCUSED, getButtonPressed and getDisabled, so changing it recolors all of
     * them together.
     */
    private static final Color COLOR_SILVER = new Color(0xdddee1);
    private static final Color COLOR_PALE_GREY = new Color(0xf1f1f4);
    private static final Color COLOR_PALE_GREY_TWO = new Color(0xf5f5f7);
    /**
     * COLOR_PALE_GREY_THREE backs GRID_ZEBRA_COLOR, GRID_HEADER_BACKGROUND (and through it
     * getFooterBackground), CONTROL_BACKGROUND_HOVER and getTabbedPaneUnselectedTabBackground, so
     * one edit here moves all five roles.
     */
    private static final Color COLOR_PALE_GREY_THREE = new Color(0xf9f9fa);
    private static final Color COLOR_PALE_GREY_FOUR = new Color(0xfbfbfc);
    private static final Color COLOR_PALE_GREY_FIVE = new Color(0xf0f0f2);
    private static final Color COLOR_BABY_BLUE = new Color(0x8abbe5);
    private static final Color COLOR_SUNGLOW = new Color(0xFFC82C);
    private static final Color COLOR_ORANGEY_RED = new Color(0xff4136);
    private static final Color COLOR_GREEN_APPLE = new Color(0x67CB17);
    private static final Color COLOR_SEAWEED = new Color(0x16CB81);
    private static final Color COLOR_TOPAZ = new Color(0x16B0CB);
    private static final Color COLOR_LIGHT_YELLOW = new Color(0xFFFFE0);
    private static final Color COLOR_ORANGE = new Color(0xFFA539);

    /**
     * Role constants must follow the base colors they alias: a simple-name reference to a static
     * field declared further down is an illegal forward reference and does not compile.
     * COLOR_PRIMARY and COLOR_ACTION are the same instance, as are COLOR_DANGER and COLOR_BAD.
     */
    private static final Color COLOR_PRIMARY = COLOR_WATER_BLUE;
    private static final Color COLOR_SECONDARY = COLOR_STEEL_GREY;
    private static final Color COLOR_DANGER = COLOR_ORANGEY_RED;
    private static final Color COLOR_ACTION = COLOR_WATER_BLUE;
    private static final Color COLOR_NEW = COLOR_SEAWEED;
    private static final Color COLOR_SUCCESS = COLOR_GREEN_APPLE;
    private static final Color COLOR_BAD = COLOR_ORANGEY_RED;
    private static final Color COLOR_EDIT = COLOR_ORANGE;
    private static final Color COLOR_WARNING = COLOR_SUNGLOW;
    private static final Color COLOR_NOTHING = COLOR_SLATE_GREY;
    private static final Color COLOR_INFO = COLOR_TOPAZ;

    private static final Color COLOR_DISABLED = COLOR_SILVER;
    private static final Color GRID_ZEBRA_COLOR = COLOR_PALE_GREY_THREE;
    private static final Color GRID_HEADER_BACKGROUND = COLOR_PALE_GREY_THREE;
    private static final Color GRID_HEADER_BORDER = COLOR_SILVER;
    /**
     * APP_BACKGROUND_COLOR has its own value and PANEL_BACKGROUND_COLOR aliases it, so
     * getAppBackground and getPanelBackground return the same instance.
     */
    private static final Color APP_BACKGROUND_COLOR = new Color(0xececec);
    private static final Color PANEL_BACKGROUND_COLOR = APP_BACKGROUND_COLOR;
    private static final Color TABBED_PANE_BACKGROUND_COLOR = COLOR_PALE_GREY_FOUR;
    private static final Color CONTROL_BACKGROUND = COLOR_WHITE;
    private static final Color CONTROL_BACKGROUND_HOVER = COLOR_PALE_GREY_THREE;
    private static final Color BORDER_COLOR = new Color(0xbababa);
    /**
     * BORDER_FOCUS_COLOR follows COLOR_PRIMARY, so changing the primary color also changes
     * getBorderFocused.
     */
    private static final Color BORDER_FOCUS_COLOR = COLOR_PRIMARY;
    private static final Color BORDER_DISABLED = COLOR_SILVER;
    private static final Color BORDER_POPUP = COLOR_SLATE_GREY;
    private static final Color BORDER_EDITOR = COLOR_SILVER_DARK;

    /**
     * TEXT_COLOR feeds SELECTION_FOREGROUND and GRID_FOREGROUND_COLOR, so getEditorText,
     * getPopupText and getSelectionText all yield COLOR_BLACK_BLACK.
     */
    private static final Color TEXT_COLOR = COLOR_BLACK_BLACK;
    private static final Color TEXT_COLOR_INACTIVE = new Color(0xa5a5a5);
    private static final Color TEXT_COLOR_LIGHT = COLOR_STEEL_GREY;
    private static final Color EDITOR_COLOR_FOCUSED = COLOR_LIGHT_YELLOW;
    private static final Color EDITOR_COLOR_INACTIVE = COLOR_PALE_GREY_TWO;
    private static final Color EDITOR_COLOR = COLOR_WHITE;
    private static final Color EDITOR_COLOR_ERROR = new Color(0xfff5f5);
    private static final Color LINK_COLOR = COLOR_PRIMARY;

    /**
     * SELECTION_BACKGROUND is reused as TABLE_SELECTION_FOCUSED, so general selection and focused
     * grid selection match, while unfocused grid selection uses COLOR_SILVER instead.
     */
    private static final Color SELECTION_BACKGROUND = new Color(0xD1E6F9);
    private static final Color SELECTION_FOREGROUND = TEXT_COLOR;

    private static final Color TABLE_SELECTION_FOCUSED = SELECTION_BACKGROUND;
    private static final Color TABLE_SELECTION_UNFOCUSED = COLOR_SILVER;

    private static final Color GRID_FOREGROUND_COLOR = TEXT_COLOR;

    @Override
    public String getID() {
        return ID;
    }

    @Override
    public Color getPrimary() {
        return COLOR_PRIMARY;
    }

    @Override
    public Color getPrimaryText() {
        // Returns the same COLOR_WHITE instance as getSecondaryText, getEditorBackground and
        // getCatalogItemSelectedBackground.
        return COLOR_WHITE;
    }

    @Override
    public Color getInformation() {

        return COLOR_INFO;
    }

    @Override
    public Color getSecondary() {

        return COLOR_SECONDARY;
    }

    @Override
    public Color getSecondaryText() {

        return COLOR_WHITE;
    }

    @Override
    public Color getDanger() {

        return COLOR_DANGER;
    }

    @Override
    public Color getNew() {
        return COLOR_NEW;
    }

    @Override
    public Color getAction() {

        return COLOR_ACTION;
    }

    @Override
    public Color getSuccess() {

        return COLOR_SUCCESS;
    }

    @Override
    public Color getBad() {

        return COLOR_BAD;
    }

    @Override
    public Color getWarning() {
        return COLOR_WARNING;
    }

    @Override
    public Color getEdit() {
        return COLOR_EDIT;
    }

    @Override
    public Color getBorder() {
        return BORDER_COLOR;
    }

    @Override
    public Color getBorderDisabled() {
        return BORDER_DISABLED;
    }

    @Override
    public Color getPopupBorder() {
        return BORDER_POPUP;
    }

    @Override
    public Color getBorderFocused() {
        return BORDER_FOCUS_COLOR;
    }

    @Override
    public Color getEditorText() {
        return TEXT_COLOR;
    }

    @Override
    public Color getEditorTextLight() {
        return TEXT_COLOR_LIGHT;
    }

    @Override
    public Color getEditorTextInactive() {
        return TEXT_COLOR_INACTIVE;
    }

    @Override
    public Color getEditorBackground() {
        return COLOR_WHITE;
    }

    @Override
    public Color getEditorBackgroundError() {
        return EDITOR_COLOR_ERROR;
    }

    @Override
    public Color getEditorBackgroundInactive() {
        return EDITOR_COLOR_INACTIVE;
    }

    @Override
    public Color getEditorBackgroundFocused() {
        return EDITOR_COLOR_FOCUSED;
    }

    @Override
    public Color getEditorBorder() {
        return BORDER_EDITOR;
    }

    @Override
    public Color getGridHeaderBackground() {
        return GRID_HEADER_BACKGROUND;
    }

    @Override
    public Color getGridHeaderBorder() {
        return GRID_HEADER_BORDER;
    }

    @Override
    public Color getGridHeaderForeground() {
        return COLOR_BLACK;
    }

    @Override
    public Color getGridSelectionBackgroundUnfocused() {
        return TABLE_SELECTION_UNFOCUSED;
    }

    @Override
    public Color getGridSelectionBackgroundFocused() {
        return TABLE_SELECTION_FOCUSED;
    }

    @Override
    public Color getGridZebra() {
        return GRID_ZEBRA_COLOR;
    }

    @Override
    public Color getSelectionBackground() {
        return SELECTION_BACKGROUND;
    }

    @Override
    public Color getSelectionText() {
        return SELECTION_FOREGROUND;
    }

    /**
     * Allocates a new Color on each call, so two results are equal under equals but not under ==.
     * getCatalogTapeButtonBackground delegates here and follows any change.
     */
    @Override
    public Color getTabbedPaneTabBackground() {
        return new Color(0xf3f3f3);
    }

    @Override
    public Color getTabbedPaneUnselectedTabBackground() {
        return COLOR_PALE_GREY_THREE;
    }

    @Override
    public Color getButtonPressed() {
        return COLOR_SILVER;
    }

    @Override
    public Color getButtonSelected() {
        return COLOR_PALE_GREY;
    }

    @Override
    public Color getButtonTextInactive() {
        return TEXT_COLOR_INACTIVE;
    }

    @Override
    public Color getLabel() {
        return COLOR_BLACK_BLACK;
    }

    @Override
    public Color getLabelDisabled() {
        return TEXT_COLOR_INACTIVE;
    }

    @Override
    public Color getLabelLight() {
        return COLOR_BLACK;
    }

    @Override
    public Color getLabelDark() {
        return COLOR_BLACK_BLACK;
    }

    @Override
    public Color getPanelExtenderLine() {
        // Delegates so the extender line always matches the grouping panel line; each call gets a
        // newly allocated Color from that method.
        return getGroupingPanelLine();
    }

    @Override
    public Color getPanelExtenderText() {
        return COLOR_BLACK_BLACK;
    }

    @Override
    public Color getGroupingPanelBackground() {
        // Allocated per call; getCatalogTitlePaneBackground delegates here, so both roles change
        // together.
        return new Color(0xfafafa);
    }

    @Override
    public Color getGroupingPanelLine() {
        return new Color(0x1371b7);
    }

    @Override
    public Color getGroupingPanelText() {
        return COLOR_BLACK_BLACK;
    }

    @Override
    public Color getDisabled() {
        // Returns COLOR_SILVER directly, which is the same instance COLOR_DISABLED holds.
        return COLOR_SILVER;
    }

    @Override
    public Color getAppBackground() {
        return APP_BACKGROUND_COLOR;
    }

    @Override
    public Color getPanelBackground() {
        return PANEL_BACKGROUND_COLOR;
    }

    @Override
    public Color getToolbarBackground() {
        // Uses the AWT constant Color.WHITE, a different instance from COLOR_WHITE although equal
        // to it under equals.
        return Color.WHITE;
    }

    @Override
    public Color getStatusbarBackground() {
        // The same RGB value is written separately in getCatalogTapeBackground, so editing one
        // literal leaves the other unchanged.
        return new Color(0xf4f4f4);
    }

    @Override
    public Color getFooterBackground() {
        // Shares GRID_HEADER_BACKGROUND, so footer and grid header backgrounds always match.
        return GRID_HEADER_BACKGROUND;
    }

    @Override
    public Color getInfoPanelBackground() {
        return COLOR_PALE_GREY_FOUR;
    }

    @Override
    public Color getCatalogTapeButtonBackground() {
        return getTabbedPaneTabBackground();
    }

    @Override
    public Color getCatalogTapeBackground() {
        return new Color(0xf4f4f4);
    }

    @Override
    public Color getCatalogItemBackground() {
        return TABBED_PANE_BACKGROUND_COLOR;
    }

    @Override
    public Color getCatalogItemText() {
        return COLOR_BLACK_BLACK;
    }

    @Override
    public Color getCatalogTitlePaneText() {
        return COLOR_BLACK_BLACK;
    }

    @Override
    public Color getCatalogTitlePaneBackground() {
        return getGroupingPanelBackground();
    }

    @Override
    public Color getCatalogItemSelectedBackground() {
        return COLOR_WHITE;
    }

    @Override
    public Color getControlBackground() {
        return CONTROL_BACKGROUND;
    }

    @Override
    public Color getControlBackgroundHover() {
        return CONTROL_BACKGROUND_HOVER;
    }

    @Override
    public Color getPopupBackground() {
        return new Color(0xfcfcfc);
    }

    @Override
    public Color getPopupText() {
        return TEXT_COLOR;
    }

    @Override
    public Color getScrollbar() {
        return Color.red;
    }

    @Override
    public Color getScrollbarTrack() {
        return new Color(0xd8d8d8);
    }

    @Override
    public Color getScrollbarThumb() {
        // Allocates the same RGB value as getPopupBackground, but independently.
        return new Color(0xfcfcfc);
    }

    @Override
    public Color getScrollbarThumbBorder() {
        // Thumb border and thumb highlight use equal values, each allocated on its own per call.
        return new Color(0xb5b5b5);
    }

    @Override
    public Color getScrollbarThumbHighlight() {
        return new Color(0xb5b5b5);
    }
}
