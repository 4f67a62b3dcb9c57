/*
 * Runs a scripted server session through StandInRun. The script creates a frame, then a four-row
 * table inside a grid scroll pane inside a UIAPRLDialog. It answers the table's double-click
 * action by confirming the picked row and hiding the dialog. The test fires a real double click on
 * row 2 through Swing mouse events, waits for the action and the selection update in the log, and
 * checks that the dialog is hidden.
 */
package ch.abacus.ulc.client.prl;

import ch.abacus.ulc.client.grid.StandInRun;
import org.junit.jupiter.api.Test;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertFalse;

/** A selection-list dialog whose picked row (double click) reaches the server, which closes it. */
class UIAPRLDialogJobTest {
    static final String SCENARIO = String.join("\n",
            "on startApplication",
            "create 10 com.ulcjava.base.client.UIFrame [\"Main\"]",
            "  init setSize 200 100",
            "  init setVisible true",
            "create 120 ch.abacus.ulc.client.grid.UIATableModelAdapter",
            "  init setColumnCount 2",
            "  init setRowCount 4",
            "create 121 ch.abacus.ulc.client.grid.UIATableColumnModel",
            "  init addColumn @122",
            "  init addColumn @123",
            "create 122 ch.abacus.ulc.client.grid.UIATableColumn",
            "  init setModelIndex 0",
            "create 123 ch.abacus.ulc.client.grid.UIATableColumn",
            "  init setModelIndex 1",
            "create 125 ch.abacus.ulc.client.grid.UIAListSelectionModel",
            "create 126 ch.abacus.ulc.client.grid.UIATableHeader",
            "create 30 com.ulcjava.base.client.border.UIEmptyBorder [1, 3, 1, 3]",
            "create 127 ch.abacus.ulc.client.grid.UIATable",
            "  init setSelectionChangeAllowed true",
            "  init setFocusedCellBorder @30",
            "  init setNonFocusedCellBorder @30",
            "  init setModel @120",
            "  init setColumnModel @121",
            "  init setSelectionModel @125",
            "  init setTableHeader @126",
            "  init setActionSet set[\"DoubleClick\"]",
            "create 128 ch.abacus.ulc.client.grid.UIAGridScrollPane",
            "  init addChildComponent @127",
            "create 129 ch.abacus.ulc.client.prl.dialog.UIAPRLDialog [\"Pick\", false, new java.awt.Dimension(200, 150), "
                    + "new java.awt.Dimension(2000, 2000), @10]",
            "  init addChildComponent @128 \"Center\"",
            "  init setSize 400 300",
            "  init setVisible true",
            "table 120 [[1000, \"Customer 0\"], [1001, \"Customer 1\"], [1002, \"Customer 2\"], [1003, \"Customer 3\"]]",
            "on fireTableActionEvent 127",
            "call 129 wasConfirmed null [1002, \"Customer 2\"]",
            "call 129 setVisible false");

    @Test
    void thePickedRowReachesTheServer() throws Exception {
        try (StandInRun run = StandInRun.start(SCENARIO)) {
            JTable table = run.find(JTable.class);
            // Waits until the table has asked for rows 0 to 3, so the cell clicked below already
            // holds data.
            run.awaitLog("#120 requestData [0, 3]");
            JDialog dialog = StandInRun.edt(() -> {
                Rectangle r = table.getCellRect(2, 1, true);
                long now = System.currentTimeMillis();
                // A double click is two press-release-click triples, the second with click count
                // 2. They are dispatched straight to the table on the EDT, so no Robot and no
                // focus are needed.
                for (int count = 1; count <= 2; count++) {
                    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                        // The click lands five pixels inside the top-left corner of row 2, column
                        // 1, the cell showing "Customer 2".
                        table.dispatchEvent(new MouseEvent(table, id, now, 0, r.x + 5, r.y + 5, count, false, MouseEvent.BUTTON1));
                    }
                }
                return (JDialog) SwingUtilities.getWindowAncestor(table);
            });
            // Only the action name and row 2 are matched; the rest of the argument list is not
            // checked.
            run.awaitLog("#127 fireTableActionEvent [\"DoubleClick\", 2, ");
            // The selection model reports the single row 2 as the range from 2 to 2.
            run.awaitLog("#125 updateState [\"selection\", int[2, 2]]");
            // Only the server's setVisible false, sent in answer to the action, hides the dialog.
            assertFalse(StandInRun.edt(dialog::isVisible));
        }
    }
}
