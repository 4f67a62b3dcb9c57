/*
 * Swing action for a JTable that moves the selection anchor one row up or down while leaving that
 * row's selected state as it was.
 */
package ch.abacus.ulc.client.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

class CtrlUpDownAction extends AbstractAction {
    private boolean m_isUp = true;

    public CtrlUpDownAction(String name, boolean isUp) {
        super(name);
        m_isUp = isUp;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // The event source must be a JTable, or this cast fails.
        JTable table = (JTable) actionEvent.getSource();
        ListSelectionModel selectModel = table.getSelectionModel();
        int nextRowIndex = getNextRowIndex(table.getRowCount(), selectModel.getAnchorSelectionIndex());
        // In the default model both calls also set the anchor and lead to this row; adding to a
        // selected row or removing an unselected one keeps its state.
        if (selectModel.isSelectedIndex(nextRowIndex)) {
            selectModel.addSelectionInterval(nextRowIndex, nextRowIndex);
        }
        else {
            selectModel.removeSelectionInterval(nextRowIndex, nextRowIndex);
        }
    }

    /**
     * Returns -1 at the edge: up from row 0, or down from row 4 of 5 rows.
     */
    private int getNextRowIndex(int rowCount, int currentRowIndex) {
        
        int nextRowIndex = -1;
        if (m_isUp && currentRowIndex > 0) {
            nextRowIndex = currentRowIndex - 1;
        }
        else {
            if (!m_isUp && currentRowIndex < rowCount - 1) {
                nextRowIndex = currentRowIndex + 1;
            }
        }

        return nextRowIndex;
    }
}
