/*
 * Supplies one fixed color scheme for the user interface through the ColorPalette interface, by
 * returning a color for each named role such as editor backgrounds, borders, grid headers,
 * buttons, catalog views and scrollbars. A set of base Color constants is declared first, then
 * role constants that alias them, and each getter returns one of those static instances. No state
 * changes after class initialization, so every instance hands out the same shared Color objects,
 * which are immutable java.awt values. Editing a base constant changes every role and getter that
 * reaches it.
 */
package ch.abacus.cloud;

import ch.abacus.lib.awt.ColorPalette;

import java.awt.Color;

/**
 * Stateless palette: it has no instance fields, so any number of instances behave identically.
 */
public class CloudColorsDefault implements ColorPalette {

  /**
   * Public so that callers can compare an ID without creating an instance; getID returns this same
   * constant for every instance.
   */
  public static final String ID = "CloudColors.Default";

  @Override
  public String getID() {
    return ID;
  }

  /**
   * Base colors built with Color(int), which reads the value as 0xRRGGBB and makes it fully
   * opaque; every other constant and getter in the class resolves to one of these or to one of the
   * few inline Color values below.
   */
  private static final Color COLOR_WATER_BLUE = new Color(0x1677CB);
  private static final Color COLOR_WHITE = new Color(0xFFFFFF);
  private static final Color COLOR_BLACK = new Color(0x2B2B2B);
  private static final Color COLOR_BLACK_BLACK = new Color(0x000000);
  private static final Color COLOR_BLACK_LIGHT = new Color(0x37393B);
  private static final Color COLOR_SLATE_GREY = new Color(0x5B646D);
  private static final Color COLOR_STEEL_GREY = new Color(0x78838D);
  private static final Color COLOR_SILVER_DARK = new Color(0xD0D1D3);
  private static final Color COLOR_SILVER = new Color(0xDDDEE1);
  private static final Color COLOR_PALE_GREY = new Color(0xF1F1F4);
  private static final Color COLOR_PALE_GREY_TWO = new Color(0xF5F5F7);
  private static final Color COLOR_PALE_GREY_THREE = new Color(0xF9F9FA);
  private static final Color COLOR_PALE_GREY_FOUR = new Color(0xFBFBFC);
  private static final Color COLOR_PALE_GREY_FIVE = new Color(0xF0F0F2);
  private static final Color COLOR_BABY_BLUE = new Color(0x8ABBE5);
  private static final Color COLOR_SUNGLOW = new Color(0xFFC82C);
  private static final Color COLOR_ORANGEY_RED = new Color(0xFF4136);
  private static final Color COLOR_GREEN_APPLE = new Color(0x67CB17);
  private static final Color COLOR_SEAWEED = new Color(0x16CB81);
  private static final Color COLOR_TOPAZ = new Color(0x16B0CB);
  private static final Color COLOR_LIGHT_YELLOW = new Color(0xFFFFE0);
  private static final Color COLOR_ORANGE = new Color(0xFFA539);

  /**
   * Role aliases refer to base constants by simple name, so each must stay below the constant it
   * uses: static fields initialize in textual order, and a forward reference like this is a
   * compile error. Several roles share one base, for example primary and action both use
   * COLOR_WATER_BLUE, and danger and bad both use COLOR_ORANGEY_RED.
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

  /**
   * Zebra rows and the header background share one base color. Changing COLOR_PALE_GREY_THREE
   * therefore also changes control hover, unselected tabs, the status bar and the catalog
   * backgrounds that reach it.
   */
  private static final Color GRID_ZEBRA_COLOR = COLOR_PALE_GREY_THREE;
  private static final Color GRID_HEADER_BACKGROUND = COLOR_PALE_GREY_THREE;
  private static final Color GRID_HEADER_BORDER = COLOR_SILVER;

  private static final Color APP_BACKGROUND_COLOR = COLOR_PALE_GREY_FIVE;
  private static final Color PANEL_BACKGROUND_COLOR = COLOR_PALE_GREY_TWO;
  private static final Color TABBED_PANE_BACKGROUND_COLOR = COLOR_PALE_GREY_FOUR;
  private static final Color CONTROL_BACKGROUND = COLOR_WHITE;
  private static final Color CONTROL_BACKGROUND_HOVER = COLOR_PALE_GREY_THREE;

  /**
   * The focus border follows COLOR_PRIMARY, so changing the primary color also recolors focused
   * borders and links.
   */
  private static final Color BORDER_COLOR = COLOR_SILVER_DARK;
  private static final Color BORDER_FOCUS_COLOR = COLOR_PRIMARY;
  private static final Color BORDER_DISABLED = COLOR_SILVER;
  private static final Color BORDER_POPUP = COLOR_SLATE_GREY;
  private static final Color BORDER_EDITOR = COLOR_SILVER_DARK;
  
  /**
   * Selection text and grid text below are defined through TEXT_COLOR, so they stay in step with
   * it.
   */
  private static final Color TEXT_COLOR = COLOR_BLACK_BLACK;
  private static final Color TEXT_COLOR_INACTIVE = COLOR_STEEL_GREY;
  private static final Color TEXT_COLOR_LIGHT = COLOR_STEEL_GREY;
  private static final Color EDITOR_COLOR_FOCUSED = COLOR_LIGHT_YELLOW;
  private static final Color EDITOR_COLOR_INACTIVE = COLOR_PALE_GREY_TWO;
  private static final Color EDITOR_COLOR = COLOR_WHITE;
  /**
   * Inline value with no matching base constant; only getEditorBackgroundError returns it.
   */
  private static final Color EDITOR_COLOR_ERROR = new Color(0xFFF5F5);
  private static final Color LINK_COLOR = COLOR_PRIMARY;

  /**
   * Also serves as the focused table selection, so the general selection and the focused grid
   * selection always match.
   */
  private static final Color SELECTION_BACKGROUND = new Color(0xD1E7FA);
  private static final Color SELECTION_FOREGROUND = TEXT_COLOR;
  private static final Color TABLE_SELECTION_FOCUSED = SELECTION_BACKGROUND;
  private static final Color TABLE_SELECTION_UNFOCUSED = COLOR_SILVER;
  private static final Color GRID_FOREGROUND_COLOR = TEXT_COLOR;

  @Override
  public Color getPrimary() {
    return COLOR_PRIMARY;
  }

  @Override
  public Color getPrimaryText() {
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

  /**
   * Editor text, selection text and popup text all return TEXT_COLOR or its alias, so they always
   * agree.
   */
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

  /**
   * Returns the base white directly, so changes to CONTROL_BACKGROUND do not reach the editor
   * background.
   */
  @Override
  public Color getEditorBackground() {
    return COLOR_WHITE;
  }

  @Override
  public Color getEditorBackgroundInactive() {
    return EDITOR_COLOR_INACTIVE;
  }

  @Override
  public Color getEditorBackgroundError() {
    return EDITOR_COLOR_ERROR;
  }

  @Override
  public Color getEditorBackgroundFocused() {
    return EDITOR_COLOR_FOCUSED;
  }
  
  /**
   * Editor borders and the general border use the same base color, but through separate constants,
   * so either one can change alone.
   */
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
    return COLOR_SLATE_GREY;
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


  @Override
  public Color getTabbedPaneTabBackground() {
    return TABBED_PANE_BACKGROUND_COLOR;
  }

  /**
   * Reuses the grid zebra color, so unselected tabs move with zebra rows and the status bar.
   */
  @Override
  public Color getTabbedPaneUnselectedTabBackground() {
    return GRID_ZEBRA_COLOR;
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
    return COLOR_BLACK_LIGHT;
  }

  @Override
  public Color getLabelDisabled() {
    return TEXT_COLOR_INACTIVE;
  }

  @Override
  public Color getLabelLight() {
    return COLOR_SLATE_GREY;
  }

  @Override
  public Color getLabelDark() {
    return COLOR_BLACK_BLACK;
  }
  
  @Override
  public Color getPanelExtenderLine() {
    return COLOR_SILVER_DARK;
  }
  
  @Override
  public Color getPanelExtenderText() {
    return COLOR_BLACK;
  }
  
  @Override
  public Color getGroupingPanelBackground() {
    return COLOR_WHITE;
  }
  
  @Override
  public Color getGroupingPanelLine() {
    return COLOR_BABY_BLUE;
  }
  
  @Override
  public Color getGroupingPanelText() {
    return COLOR_BLACK;
  }
  
  @Override
  public Color getDisabled() {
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
    return COLOR_WHITE;
  }

  /**
   * Tied to the zebra constant rather than to a dedicated status-bar constant.
   */
  @Override
  public Color getStatusbarBackground() {
    return GRID_ZEBRA_COLOR;
  }

  @Override
  public Color getFooterBackground() {
    return COLOR_WHITE;
  }
  
  @Override
  public Color getInfoPanelBackground() {
    return TABBED_PANE_BACKGROUND_COLOR;
  }

  @Override
  public Color getCatalogTapeButtonBackground() {
    return COLOR_PALE_GREY_THREE;
  }
  
  @Override
  public Color getCatalogTapeBackground() {
    return COLOR_PALE_GREY_THREE;
  }

  @Override
  public Color getCatalogItemBackground() {
    return COLOR_WHITE;
  }

  @Override
  public Color getCatalogItemText() {
    return COLOR_BLACK;
  }

 
  @Override
  public Color getCatalogTitlePaneText() {
    return COLOR_BLACK;
  }

  @Override
  public Color getCatalogTitlePaneBackground() {
    return COLOR_PALE_GREY_THREE;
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

  /**
   * Uses the library constant Color.white rather than COLOR_WHITE. The value is equal, but
   * changing COLOR_WHITE will not change popups.
   */
  @Override
  public Color getPopupBackground() {
    return Color.white;
  }

  @Override
  public Color getPopupText() {
    return TEXT_COLOR;
  }

  /**
   * Scrollbar and scrollbar thumb both return COLOR_PALE_GREY_TWO, the same as the panel
   * background.
   */
  @Override
  public Color getScrollbar() {
    return COLOR_PALE_GREY_TWO;
  }

  @Override
  public Color getScrollbarTrack() {
    return COLOR_PALE_GREY;
  }
  
  @Override
  public Color getScrollbarThumb() {
    return COLOR_PALE_GREY_TWO;
  }
  
  /**
   * Thumb border and thumb highlight share COLOR_SILVER with the disabled, pressed-button and
   * grid-header-border roles.
   */
  @Override
  public Color getScrollbarThumbBorder() {
    return COLOR_SILVER;
  }
  
  @Override
  public Color getScrollbarThumbHighlight() {
    return COLOR_SILVER;
  }
  
  
}
