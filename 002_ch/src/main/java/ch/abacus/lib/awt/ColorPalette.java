/*
 * Declares the colors a theme supplies, each named by the part of the interface it colors: accent
 * and status colors, borders, editor fields, grid, selection, tabs, buttons, labels, panels and
 * bars, catalog tiles, controls, popups and scrollbars. Code that asks a palette for a role,
 * rather than using a fixed color, follows whichever palette is chosen. An implementation must
 * return a color for every getter.
 */
package ch.abacus.lib.awt;

import java.awt.Color;

/**
 * The colors of one look-and-feel theme, by the role they play. A palette is chosen by its ID.
 */
public interface ColorPalette {

  String getID();

  Color getPrimary();

  Color getPrimaryText();

  Color getInformation();

  Color getSecondary();

  Color getSecondaryText();

  Color getDanger();

  Color getNew();

  Color getAction();

  Color getSuccess();

  Color getBad();

  Color getWarning();

  Color getEdit();

  /**
   * Border colors for the normal, disabled, popup and focused states.
   */
  Color getBorder();

  Color getBorderDisabled();

  Color getPopupBorder();

  Color getBorderFocused();

  /**
   * Editor colors: three text variants, then backgrounds for the normal, inactive, error and
   * focused states, then the editor's border.
   */
  Color getEditorText();

  Color getEditorTextLight();

  Color getEditorTextInactive();

  Color getEditorBackground();

  Color getEditorBackgroundInactive();

  Color getEditorBackgroundError();

  Color getEditorBackgroundFocused();

  Color getEditorBorder();

  /**
   * Grid colors for the header, selection with and without focus, and the zebra striping of
   * alternate rows.
   */
  Color getGridHeaderBackground();

  Color getGridHeaderBorder();

  Color getGridHeaderForeground();

  Color getGridSelectionBackgroundUnfocused();

  Color getGridSelectionBackgroundFocused();

  Color getGridZebra();

  Color getSelectionBackground();

  Color getSelectionText();

  /**
   * Tab, button and label colors come in per-state variants such as unselected, pressed, selected,
   * inactive and disabled.
   */
  Color getTabbedPaneTabBackground();

  Color getTabbedPaneUnselectedTabBackground();

  Color getButtonPressed();

  Color getButtonSelected();

  Color getButtonTextInactive();

  Color getLabel();

  Color getLabelDisabled();

  Color getLabelLight();

  Color getLabelDark();

  Color getPanelExtenderLine();

  Color getPanelExtenderText();

  Color getGroupingPanelBackground();

  Color getGroupingPanelLine();

  Color getGroupingPanelText();

  Color getDisabled();

  Color getAppBackground();

  Color getPanelBackground();

  Color getToolbarBackground();

  Color getStatusbarBackground();

  Color getFooterBackground();

  Color getInfoPanelBackground();

  /**
   * Catalog colors for the tape, its buttons, the items, the selected item and the title pane.
   */
  Color getCatalogTapeButtonBackground();

  Color getCatalogTapeBackground();

  Color getCatalogItemBackground();

  Color getCatalogItemText();

  Color getCatalogTitlePaneText();

  Color getCatalogTitlePaneBackground();

  Color getCatalogItemSelectedBackground();

  Color getControlBackground();

  Color getControlBackgroundHover();

  Color getPopupBackground();

  Color getPopupText();

  /**
   * The scrollbar has separate colors for the bar, its track and the thumb's fill, border and
   * highlight.
   */
  Color getScrollbar();

  Color getScrollbarTrack();

  Color getScrollbarThumb();

  Color getScrollbarThumbBorder();

  Color getScrollbarThumbHighlight();
}
