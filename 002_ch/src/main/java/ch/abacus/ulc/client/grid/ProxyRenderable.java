/*
 * Properties of a table that ProxyFocusTableCellRenderer reads while styling cells: focus display
 * and borders, selection, zebra, editing-row and editable-cell colors, validation state and
 * multiline mode. Every table given to that renderer must implement it, because the renderer casts
 * the table to this type.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.shared.AbaULCConstants;

import com.ulcjava.base.client.border.UIAbstractBorder;

import java.awt.Color;

public interface ProxyRenderable {

    boolean isShowFocusedCell();

    UIAbstractBorder getFocusedCellBorder();

    UIAbstractBorder getNonFocusedCellBorder();

    boolean getFastFocusState();

    Color getSelectionBackgroundNoFocus();

    boolean isHyperlinksEnabled();

    Color getBackground();

    boolean isMixColors();

    Color getSelectionBackground();

    int getZebraColorOffset();

    Color getZebraColor();

    boolean isShowEditableCellsOnlyOnSelectedRow();

    boolean isShowEditableCells();

    Color getEditingRowColor();

    boolean isValidationRunning();

    AbaULCConstants.GridValidationType getRunningValidation();

    boolean isMultilineTable();
}
