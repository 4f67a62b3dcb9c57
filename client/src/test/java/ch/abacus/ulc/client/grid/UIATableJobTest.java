package ch.abacus.ulc.client.grid;

import org.junit.jupiter.api.Test;

import ch.abacus.ulc.client.gridtree.renderer.abaplan.ClientProgressEntryTableCellRenderer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A table grid whose rows the server sends when the table shows them. */
class UIATableJobTest {
    static final String SCENARIO = String.join("\n",
            "on startApplication",
            "create 20 ch.abacus.ulc.client.grid.UIATableModelAdapter",
            "  init setColumnCount 2",
            "  init setRowCount 200",
            "create 21 ch.abacus.ulc.client.grid.UIATableColumnModel",
            "  init addColumn @22",
            "  init addColumn @23",
            "create 22 ch.abacus.ulc.client.grid.UIATableColumn",
            "  init setModelIndex 0",
            "  init setHeaderValue \"Number\"",
            "create 23 ch.abacus.ulc.client.grid.UIATableColumn",
            "  init setModelIndex 1",
            "  init setHeaderValue \"Name\"",
            "create 25 ch.abacus.ulc.client.grid.UIAListSelectionModel",
            "  init addOptionalEventType \"listSelection\"",
            "create 26 ch.abacus.ulc.client.grid.UIATableHeader",
            "create 60 ch.abacus.ulc.client.util.UIAStringDataType",
            "create 61 ch.abacus.ulc.client.UIAEntry [false, @60]",
            "create 30 com.ulcjava.base.client.border.UIEmptyBorder [1, 3, 1, 3]",
            "create 27 ch.abacus.ulc.client.grid.UIATable",
            "  init setSelectionChangeAllowed true",
            "  init setFocusedCellBorder @30",
            "  init setNonFocusedCellBorder @30",
            "  init setModel @20",
            "  init setCellEditorClient 1 @61",
            "  init setColumnModel @21",
            "  init setSelectionModel @25",
            "  init setTableHeader @26",
            "create 28 ch.abacus.ulc.client.grid.UIAGridScrollPane",
            "  init addChildComponent @27",
            "create 10 com.ulcjava.base.client.UIFrame [\"Grid\"]",
            "  init addChildComponent @28 \"Center\"",
            "  init setSize 400 300",
            "  init setVisible true",
            "call 20 setData int[1, 1] int[1] list[list[\"Name 2\"]] list[list[true]]",
            "table 20 " + rows(200));

    /**
     * Builds the row list literal with 1-based numbers: for n = 2 it gives [[1, "Name 1"], [2,
     * "Name 2"]], and for 0 just [].
     */
    static String rows(int n) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            b.append(i == 0 ? "" : ", ").append("[").append(i + 1).append(", \"Name ").append(i + 1).append("\"]");
        }
        return b.append("]").toString();
    }

    @Test
    void rowsLoadLazilyAndEditsSelectionAndHeaderClicksReachTheServer() throws Exception {
        try (StandInRun run = StandInRun.start(SCENARIO)) {
            JTable table = run.find(JTable.class);
            // The first data request starts at row 0 and must not reach index 199, the last row,
            // so only the rows the table shows are asked for.
            String request = run.awaitLog("#20 requestData [0, ");
            assertFalse(request.contains("199"), request);
            // Row 0, column 1 comes from the loaded rows, so it reads Name 1.
            assertEquals("Name 1", StandInRun.edt(() -> String.valueOf(table.getValueAt(0, 1))));

            StandInRun.edt(() -> {
                assertTrue(table.editCellAt(1, 1));
                Component editor = table.getEditorComponent();
                // The editor component may be a text field itself or sit inside one; if neither
                // holds, findField searches its descendants.
                JTextField field = editor instanceof JTextField ? (JTextField) editor
                        : (JTextField) SwingUtilities.getAncestorOfClass(JTextField.class, editor);
                if (field == null) {
                    field = findField(editor);
                }
                field.setText("Edited");
                // stopCellEditing commits the value, which the server log then shows as setValueAt
                // with the text, row 1 and column 1.
                return table.getCellEditor().stopCellEditing();
            });
            run.awaitLog("#20 setValueAt [\"Edited\", 1, 1]");

            StandInRun.edt(() -> {
                // Selecting row 3 alone is reported both as state, the interval 3 to 3, and as a
                // listSelection event, the type the scenario registered as optional.
                table.getSelectionModel().setSelectionInterval(3, 3);
                return null;
            });
            run.awaitLog("#25 updateState [\"selection\", int[3, 3]]");
            run.awaitLog("#25 handleEvent [\"listSelection\", \"valueChanged\"");

            StandInRun.edt(() -> {
                JTableHeader header = table.getTableHeader();
                // Header rectangle of column 1; the press, release and click land 5 pixels inside
                // it, and the logged columnClicked names column 1.
                Rectangle r = header.getHeaderRect(1);
                long now = System.currentTimeMillis();
                for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                    header.dispatchEvent(new MouseEvent(header, id, now, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
                }
                return null;
            });
            run.awaitLog("#26 handleEvent [\"tableHeader\", \"columnClicked\", [1, 1, ");
        }
    }

    @Test
    void tabOnTheLastCellLeavesTheTableInsteadOfWrappingToTheFirst() throws Exception {
        try (StandInRun run = StandInRun.start(SCENARIO)) {
            JTable table = run.find(JTable.class);
            run.awaitLog("#20 requestData [0, ");
            String selected = StandInRun.edt(() -> {
                // Row 199, column 1 is the last cell of the 200-row, two-column table; after Tab
                // the selection must still be 199,1 rather than 0,0.
                table.changeSelection(199, 1, false, false);
                table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_TAB, '\t'));
                return table.getSelectedRow() + "," + table.getSelectedColumn();
            });
            assertEquals("199,1", selected);
        }
    }

    @Test
    void filterHeaderShowsTheTitlesAboveItsFilterRow() throws Exception {
        // The plain header 26 is swapped for a filterable one that takes the text fields 40 and 41
        // as filter editors and is given table 27.
        try (StandInRun run = StandInRun.start(SCENARIO.replace("create 26 ch.abacus.ulc.client.grid.UIATableHeader", String.join("\n",
                "create 40 ch.abacus.ulc.client.UIATextField", "create 41 ch.abacus.ulc.client.UIATextField",
                "create 26 ch.abacus.ulc.client.grid.UIAFilterableTableHeader", "  init setMergedColumns {}",
                "  init setFilterEditors [@40, @41]", "  init setTable @27")))) {
            JTableHeader header = run.find(JTable.class).getTableHeader();
            StandInRun.edt(() -> {
                // Row -1 asks the header renderer for a title cell; column 1 is Name.
                JLabel title = (JLabel) header.getDefaultRenderer().getTableCellRendererComponent(header.getTable(), "Name", false, false, -1, 1);
                title.setBounds(header.getHeaderRect(1));
                // The text rectangle is laid out inside the label's inner area, the space left
                // after its insets, the way the label would paint it.
                Rectangle view = SwingUtilities.calculateInnerArea(title, null);
                Rectangle text = new Rectangle();
                SwingUtilities.layoutCompoundLabel(title, title.getFontMetrics(title.getFont()), title.getText(), null,
                        title.getVerticalAlignment(), title.getHorizontalAlignment(), title.getVerticalTextPosition(),
                        title.getHorizontalTextPosition(), view, new Rectangle(), text, 0);
                // The bottom of the title text must be at or above the top of the header's child
                // at index 1, the component of the filter row.
                assertTrue(text.y + text.height <= header.getComponent(1).getY(), text + " / " + header.getComponent(1).getBounds());
                return null;
            });
        }
    }

    @Test
    void aProgressCellDrawnAfterATextCellAndBackShowsOnlyItsOwnContent() throws Exception {
        // A progress renderer 62 is created in the same scenario, inserted before the border 30,
        // with the same constructor arguments as the entry 61.
        try (StandInRun run = StandInRun.start(SCENARIO.replace("create 30 ", "create 62 "
                + "ch.abacus.ulc.client.gridtree.renderer.abaplan.ClientProgressEntryTableCellRenderer [false, @60]\ncreate 30 "))) {
            JTable table = run.find(JTable.class);
            // The renderer is looked up in the session registry by its id, 62.
            ClientProgressEntryTableCellRenderer entry = (ClientProgressEntryTableCellRenderer) run.session.getRegistry().find(62);
            StandInRun.edt(() -> {
                TableCellRenderer renderer = entry.getTableCellRenderer();
                entry.setProgressColor(java.awt.Color.GREEN);
                // At 0 percent the cell shows plain text, at 50 an icon with empty text, and back
                // at 0 it must carry no icon left over from the progress draw.
                entry.setPercentage(0);
                assertEquals("Name 1", ((JLabel) renderer.getTableCellRendererComponent(table, "Name 1", false, false, 0, 1)).getText());
                entry.setPercentage(50);
                JLabel progress = (JLabel) renderer.getTableCellRendererComponent(table, "Name 1", false, false, 0, 1);
                assertTrue(progress.getIcon() != null && progress.getText().isEmpty(), progress.getText());
                entry.setPercentage(0);
                assertNull(((JLabel) renderer.getTableCellRendererComponent(table, "Name 1", false, false, 0, 1)).getIcon());
                return null;
            });
        }
    }

    /**
     * Depth-first search for the first JTextField in component order, starting with c itself;
     * returns null when there is none.
     */
    static JTextField findField(Component c) {
        if (c instanceof JTextField) {
            return (JTextField) c;
        }
        if (c instanceof java.awt.Container) {
            for (Component k : ((java.awt.Container) c).getComponents()) {
                JTextField f = findField(k);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
