package ch.abacus.ulc.client.tree;

import ch.abacus.ulc.client.grid.StandInRun;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Job 2: a tree whose children the server sends on expand, with check boxes the user edits. */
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
