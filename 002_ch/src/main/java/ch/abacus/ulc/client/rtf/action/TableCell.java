/*
 * Sets the vertical alignment of table cells (0 for top, 1 for center, 2 for bottom) by editing
 * the pane's table properties and writing them back with setTableProperties.
 */
package ch.abacus.ulc.client.rtf.action;

import com.pilot.jword.CellProperties;
import com.pilot.jword.JWordDocument;
import com.pilot.jword.JWordHighlighter;
import com.pilot.jword.JWordTextPane;
import com.pilot.jword.RowProperties;
import com.pilot.jword.TableProperties;

final class TableCell extends AbstractAction {
    TableCell(JWordTextPane pane) {
        super(pane);
    }

    void vAlignTop() {
        cell(0);
    }

    void vAlignCenter() {
        cell(1);
    }

    void vAlignBottom() {
        cell(2);
    }

    private void cell(final int vAlign) {
        TableProperties tp = mPane.getTableProperties();
        // Without table properties, nothing is changed and focus is not requested.
        if (null == tp) return;

        int start = mPane.getSelectionStart();
        int end = mPane.getSelectionEnd();
        if (start != end) {
            JWordDocument doc = (JWordDocument) mPane.getStyledDocument();

            boolean tablePiece = false;
            JWordHighlighter hl = (JWordHighlighter) mPane.getHighlighter();
            JWordHighlighter.TableHighlightInfo[] highlights = hl.getMajorHighlights();
            // Only a single major highlight in table mode counts as a cell selection. Each of its
            // offsets maps to a cell, whose row and column indexes pick the CellProperties to
            // change, and all changes are written back in one call.
            if (highlights != null && highlights.length == 1) {
                JWordHighlighter.TableHighlightInfo ti = highlights[0];
                if (ti.isTableMode()) {
                    tablePiece = true;

                    int[] offsets = ti.getOffsets();
                    for (int offset : offsets) {
                        JWordDocument.CellElement cell = doc.getCell(offset);
                        RowProperties rp = tp.rowProps[cell.getRowIndex()];
                        CellProperties cp = rp.cellProps[cell.getColumnIndex()];
                        cp.vAlign = vAlign;
                    }
                    mPane.setTableProperties(tp);
                    mPane.requestFocus();
                }
            }

            // Any other non-empty selection, such as several highlights or a plain text range,
            // changes only the current cell.
            if (!tablePiece)
                changeCellProperties(vAlign, tp);
        } else
            changeCellProperties(vAlign, tp);
    }

    /**
     * Changes only the cell at the row and column indexes carried by tp.
     */
    private void changeCellProperties(final int vAlign, TableProperties tp) {
        RowProperties rp = tp.rowProps[tp.rowIndex];
        CellProperties cp = rp.cellProps[tp.colIndex];
        cp.vAlign = vAlign;
        mPane.setTableProperties(tp);
        mPane.requestFocus();
    }
}
