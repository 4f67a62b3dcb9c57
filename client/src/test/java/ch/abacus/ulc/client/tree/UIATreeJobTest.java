package ch.abacus.ulc.client.tree;

import ch.abacus.ulc.client.grid.StandInRun;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** A tree whose children the server sends on expand, with check boxes the user edits. */
class UIATreeJobTest {
    /** A check box node's value as a scenario writes it: enabled, not selected, then the text. */
    static final String OFF = "\\u0001\\u0000";
    static final String SCENARIO = String.join("\n",
            "on startApplication",
            "create 40 com.ulcjava.base.client.UITreeModelAdapter",
            "create 41 ch.abacus.ulc.client.tree.UIATreeSelectionModel",
            "create 42 ch.abacus.ulc.client.tree.UITreeCellRendererCheckBoxFactory",
            "create 43 ch.abacus.ulc.client.tree.UITreeCellEditorCheckBoxFactory",
            "create 44 ch.abacus.ulc.client.tree.UIATree",
            "  init setModel @40",
            "  init setSelectionModel @41",
            "  init setCellRendererFactory @42",
            "  init setCellEditorFactory @43",
            "  init setEditable true",
            "  init setRootVisible true",
            "create 45 com.ulcjava.base.client.UIScrollPane",
            "  init addChildComponent @44",
            "create 10 com.ulcjava.base.client.UIFrame [\"Tree\"]",
            "  init addChildComponent @45 \"Center\"",
            "  init setSize 300 300",
            "  init setVisible true",
            "tree 40 [\"Projects\", [[\"Project A\", [[\"" + OFF + "Task A1\", []], [\"Task A2\", []]]], [\"Plain\", []]]]");

    @Test
    void expandLoadsChildrenAndACheckBoxEditReachesTheServer() throws Exception {
        try (StandInRun run = StandInRun.start(SCENARIO)) {
            JTree tree = run.find(JTree.class);
            run.awaitLog("#40 requestData [[int[0], int[1]]]");
            StandInRun.edt(() -> {
                tree.expandRow(1);
                return null;
            });
            run.awaitLog("#40 requestData [[int[0, 0], int[0, 1]]]");
            assertEquals(5, (int) StandInRun.edt(tree::getRowCount));

            StandInRun.edt(() -> {
                TreePath path = tree.getPathForRow(2);
                tree.startEditingAtPath(path);
                findCheckBox(tree).doClick();
                return null;
            });
            run.awaitLog("#40 valueForPathChanged [int[0, 0], \"\\u0001\\u0001Task A1\"]");
        }
    }

    /** Attribute nodes share one editor panel: a node without text does not take the text of the node edited before. */
    @Test
    void aNodeWithoutTextGetsNoTextOfTheNodeEditedBefore() throws Exception {
        String scenario = SCENARIO.replace("CellRendererCheckBoxFactory", "ExtendedCellRendererFactory")
                .replace("CellEditorCheckBoxFactory", "ExtendedCellEditorFactory").replaceAll("tree 40 .*",
                        "tree 40 [\"Projects\", [[\"text=Alpha,selected=false\", []], [\"iconID=0,selected=false\", []]]]");
        try (StandInRun run = StandInRun.start(scenario)) {
            JTree tree = run.find(JTree.class);
            run.awaitLog("#40 requestData [[int[0], int[1]]]");
            String line = null;
            for (int row = 1; row <= 2; row++) {
                int r = row;
                StandInRun.edt(() -> {
                    tree.startEditingAtPath(tree.getPathForRow(r));
                    findCheckBox(tree).doClick();
                    return null;
                });
                line = run.awaitLog("#40 valueForPathChanged [int[" + (row - 1) + "]", "selected=true");
            }
            assertFalse(line.contains("text="), line);
        }
    }

    /** An editable table tree: a number typed into a node's cell reaches the server. */
    @Test
    void aKeyTypedIntoATableTreeCellReachesTheServer() throws Exception {
        try (StandInRun run = StandInRun.start(String.join("\n",
                "on startApplication",
                "create 40 com.ulcjava.base.client.UITableTreeModelAdapter",
                "  init setColumnCount 2",
                "create 42 com.ulcjava.base.client.UITableTreeColumn",
                "  init setModelIndex 0",
                "create 43 com.ulcjava.base.client.UITableTreeColumn",
                "  init setModelIndex 1",
                "create 41 com.ulcjava.base.client.UITableColumnModel",
                "  init addColumn @42",
                "  init addColumn @43",
                "create 62 ch.abacus.ulc.client.util.UIAIntegerDataType",
                "create 63 ch.abacus.ulc.client.UIAEntry [false, @62]",
                "create 30 com.ulcjava.base.client.border.UIEmptyBorder [1, 3, 1, 3]",
                "create 45 ch.abacus.ulc.client.tabletree.UIATableTreeEditable",
                "  init setModel @40",
                "  init setColumnModel @41",
                "  init setRootVisible true",
                // the editor of column 1 on every level (-1), in a map of maps
                "  init setCellEditorClient {1: {-1: @63}}",
                "  init setFocusedCellBorder @30",
                "  init setNonFocusedCellBorder @30",
                "create 46 com.ulcjava.base.client.UIScrollPane",
                "  init addChildComponent @45",
                "create 10 com.ulcjava.base.client.UIFrame [\"Table tree\"]",
                "  init addChildComponent @46 \"Center\"",
                "  init setSize 400 250",
                "  init setVisible true",
                "call 40 setData int[][int[], int[0], int[1]] list[list[\"Project\", null], list[\"Task A\", 3], list[\"Task B\", 5]] "
                        + "int[2, 0, 0] list[list[false, false], list[true, true], list[true, true]]",
                "tabletree 40 [[\"Project\", null], [[[\"Task A\", 3], []], [[\"Task B\", 5], []]]]"))) {
            JTable table = run.find(JTable.class);
            Point cell = null;
            for (long end = System.currentTimeMillis() + 10000; cell == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                cell = StandInRun.edt(() -> {
                    if (table.getRowCount() < 2 || !Integer.valueOf(3).equals(table.getValueAt(1, 1)) || !table.isShowing()) {
                        return null;
                    }
                    Rectangle r = table.getCellRect(1, 1, true);
                    Point p = new Point(r.x + r.width / 2, r.y + r.height / 2);
                    SwingUtilities.convertPointToScreen(p, table);
                    return p;
                });
            }
            Robot robot = new Robot();
            robot.setAutoDelay(60);
            robot.mouseMove(cell.x, cell.y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.delay(150);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            for (long end = System.currentTimeMillis() + 10000; !StandInRun.edt(table::isFocusOwner) && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
            }
            robot.keyPress(KeyEvent.VK_8);
            robot.keyRelease(KeyEvent.VK_8);
            run.awaitLog("#63 updateValue [8]");
            run.session.waitForIdle();
            // Enter moves on to Task B's cell, ending the edit
            robot.keyPress(KeyEvent.VK_ENTER);
            robot.keyRelease(KeyEvent.VK_ENTER);
            run.awaitLog("#40 setValueAt [8, int[0], 1]");
        }
    }

    /** A selection change the server grants after its validation is made in the table tree. */
    @Test
    void aSelectionChangeTheServerGrantsIsMade() throws Exception {
        try (StandInRun run = StandInRun.start(String.join("\n",
                "on startApplication",
                "create 40 com.ulcjava.base.client.UITableTreeModelAdapter",
                "  init setColumnCount 1",
                "create 42 com.ulcjava.base.client.UITableTreeColumn",
                "create 41 com.ulcjava.base.client.UITableColumnModel",
                "  init addColumn @42",
                "create 30 com.ulcjava.base.client.border.UIEmptyBorder [1, 3, 1, 3]",
                "create 45 ch.abacus.ulc.client.tabletree.UIATableTreeEditable",
                "  init setModel @40",
                "  init setColumnModel @41",
                "  init setRootVisible true",
                "  init setSelectionValidationEnabled true",
                "  init setFocusedCellBorder @30",
                "  init setNonFocusedCellBorder @30",
                "create 10 com.ulcjava.base.client.UIFrame [\"Table tree\"]",
                "  init addChildComponent @45 \"Center\"",
                "  init setVisible true",
                "tabletree 40 [[\"Project\"], [[[\"Task A\"], []]]]",
                "on handleEvent 45 \"TableSelectionValidation\"",
                "call 45 changeSelection 1 0 false false"))) {
            JTable table = run.find(JTable.class);
            for (long end = System.currentTimeMillis() + 10000; StandInRun.edt(table::getRowCount) < 2 && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
            }
            StandInRun.edt(() -> {
                table.changeSelection(1, 0, false, false);
                return null;
            });
            run.awaitLog("#45 handleEvent [\"TableSelectionValidation\"");
            run.session.waitForIdle();
            assertEquals(1, (int) StandInRun.edt(table::getSelectedRow));
        }
    }

    static JCheckBox findCheckBox(Container c) {
        for (Component k : c.getComponents()) {
            JCheckBox box = k instanceof JCheckBox ? (JCheckBox) k : k instanceof Container ? findCheckBox((Container) k) : null;
            if (box != null) {
                return box;
            }
        }
        return null;
    }
}
