package ch.abacus.ulc.client;

import static ch.abacus.ulc.client.FormsSession.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;

/**
 * Job 2 of issue 6: the layout designer shows the sections and fields the server transfers;
 * selecting and dragging a field send the changes, the zoom buttons scale the layout.
 */
class LayoutDesignerJobTest extends AbstractLaunchTest {

    /** A text field's transfer: node type, id, parent, bounds in mm, padding, font, colour, alignment, names. */
    static String field(int type, long id, double y, String name, String display, String more) {
        return "[" + type + ", " + id + "L, 100L, 10.0, " + y + ", 60.0, 6.0, 0, 0.0, 0.0, 0.0, 0.0, \"TOP\", 0.0, null, null, "
                + "\"10pt Dialog\", -16777216, \"LEFT\", 4.5, \"" + name + "\", \"" + display + "\"" + more + "]";
    }

    static final String SCENARIO = "on startApplication\n"
            + "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(200, 100), null]\n"
            + "  init setTitle \"Layout designer\"\n  init setValidationEventsEnabled false\n"
            + "  init addChildComponent @20 \"Center\"\n  init addChildComponent @21 \"North\"\n"
            + "  init setSize 800 500\n  init setVisible true\n"
            + "create 20 ch.abacus.ulc.client.abareport.elpis.layout.UIADesignerPane [\"NORMAL\", \"DISPLAYNAME\", String[\"Chart\"]]\n"
            + "create 21 ch.abacus.ulc.client.abareport.elpis.layout.UIADesignerZoom [@20]\n"
            + "call 20 updatePage 180.0 10.0 10.0 200.0 null\n"
            + "call 20 transfer [5, 100L, true, \"Header\", 180.0, 30.0, 0, null]\n"
            + "call 20 transfer " + field(4, 101, 5.0, "Title", "Invoice", "") + "\n"
            + "call 20 transfer " + field(1, 102, 15.0, "Customer", "Customer name", ", \"customer.name\"") + "\n";

    /** The showing designer component of that class (simple name) and element name. */
    static Component element(String className, String text) {
        for (Window w : Window.getWindows()) {
            Component c = element(w, className, text);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    private static Component element(Container parent, String className, String text) {
        for (Component c : parent.getComponents()) {
            if (c.isShowing() && c.getClass().getSimpleName().equals(className) && c.getWidth() > 0
                    && (text == null || String.valueOf(c).contains(text))) {
                return c;
            }
            if (c instanceof Container) {
                Component found = element((Container) c, className, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Point center(Component c) throws Exception {
        return edt(() -> {
            Point p = c.getLocationOnScreen();
            p.translate(c.getWidth() / 2, c.getHeight() / 2);
            return p;
        });
    }

    /**
     * The digit entry of the report designer's dialogs: deleting the whole number, or all of it but
     * its sign, empties the field; other edits are formatted as the number entry does, letters refused.
     */
    @Test
    void digitEntryCanBeClearedAndRefusesLetters() throws Exception {
        launch("on startApplication\n"
                + "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(200, 100), null]\n"
                + "  init setTitle \"Digits\"\n  init setValidationEventsEnabled false\n"
                + "  init addChildComponent @41 \"North\"\n  init setSize 300 120\n  init setVisible true\n"
                + "create 40 ch.abacus.ulc.client.util.UIANumberDataType\n  init setPostDecPlaces 2\n"
                + "create 41 ch.abacus.ulc.client.abareport.entry.UIADigitEntry [false, @40]\n"
                + "  init setCaption \"Height\"\n  init setMaximumFractionDigits 1\ncall 41 setEntryValue -12.5m\n");
        JTextComponent field = await("the digit entry with its value", () -> find(JTextComponent.class, "-12.5"));
        assertEquals("-7", edt(() -> replace(field, "7x")));
        assertEquals("", edt(() -> replace(field, "")));
    }

    /**
     * The presentation renderer of the inserter's tree marks the search text in the node values the
     * server sends, plain or HTML, case-insensitively and outside tags; a selected row loses the
     * grey of its description.
     */
    @Test
    void presentationRendererMarksTheSearchText() throws Exception {
        launch("on startApplication\n"
                + "create 40 com.ulcjava.base.client.UITreeModelAdapter\n"
                + "create 41 ch.abacus.ulc.client.tree.UIATreeSelectionModel\n"
                + "create 46 ch.abacus.ulc.client.abareport.tree.UIAPresentationTreeCellRenderer\n  init setHighlightText \"EX\"\n"
                + "create 44 ch.abacus.ulc.client.tree.UIATree\n  init setCellRenderer @46\n  init setModel @40\n"
                + "  init setSelectionModel @41\n  init setRootVisible true\n"
                + "create 45 com.ulcjava.base.client.UIScrollPane\n  init addChildComponent @44\n"
                + "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(200, 100), null]\n"
                + "  init setTitle \"Fields\"\n  init addChildComponent @45 \"Center\"\n  init setSize 300 200\n  init setVisible true\n"
                + "tree 40 [\"Fields\", [[\"Text\", []], [\"<html>Index <font color=#808080>(exact)</font></html>\", []]]]\n");
        javax.swing.JTree tree = await("the fields", () -> {
            javax.swing.JTree t = find(javax.swing.JTree.class, null);
            return t != null && t.getRowCount() == 3 && !"".equals(t.getPathForRow(2).getLastPathComponent().toString()) ? t : null;
        });
        String mark = "<span style='background-color:#fcecb5;color:#1e395b'>";
        assertEquals("<html><nobr>T" + mark + "ex</span>t", edt(() -> rendered(tree, 1, false)));
        assertEquals("<html>Ind" + mark + "ex</span> <font color=#808080>(" + mark + "ex</span>act)</font></html>",
                edt(() -> rendered(tree, 2, false)));
        assertEquals("<html>Ind" + mark + "ex</span> (" + mark + "ex</span>act)</font></html>", edt(() -> rendered(tree, 2, true)));
    }

    static String rendered(javax.swing.JTree tree, int row, boolean selected) {
        Object node = tree.getPathForRow(row).getLastPathComponent();
        return ((javax.swing.JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, selected, false, true, row, false)).getText();
    }

    /** Replaces the digits after the sign with that text, as typing over them does. */
    static String replace(JTextComponent field, String text) {
        field.select(1, field.getText().length());
        field.replaceSelection(text);
        return field.getText();
    }

    @Test
    void layoutIsShownAndFieldsAreSelectedMovedAndZoomed() throws Exception {
        launch(SCENARIO);
        Component title = await("the title field", () -> element("ACStatic", null));
        Component customer = await("the customer field", () -> element("ACData", null));
        Robot robot = new Robot();
        robot.setAutoDelay(40);
        Point at = center(title);
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        awaitLog("#20 updateChanges [null, 101L, set[101L]]");

        at = center(customer);
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 8; i++) {
            robot.mouseMove(at.x + 10 * i, at.y + 5 * i);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // the field's new bounds (mm) in its section, then the current and selected field
        awaitLog("#20 updateChanges [list[[102L, 100L, ");
        assertTrue(server.getLog().stream().anyMatch(l -> l.contains(", 60.0, 6.0, null, false]], 102L, set[102L]]")),
                String.join("\n", server.getLog()));

        // the percentage button between zoom out and zoom in switches between 100% and the page width
        int width = edt(title::getWidth);
        Component zoom = ((UIComponent) UISession.getActiveSessions().iterator().next().getRegistry().find(21)).getBasicComponent();
        AbstractButton percent = edt(() -> (AbstractButton) ((Container) zoom).getComponent(1));
        assertEquals("100", edt(percent::getText));
        at = center(percent);
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        await("the title field zoomed to the page width", () -> title.getWidth() != width && !"100".equals(percent.getText()));
    }
}
