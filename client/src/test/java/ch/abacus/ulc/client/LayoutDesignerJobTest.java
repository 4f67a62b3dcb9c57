/*
 * Checks client widgets of the report layout designer against a scripted server. Each test
 * launches a script that builds a frame and its proxies, then waits for the Swing components to
 * show. It finds them by simple class name, through the proxy registry or by their text. It then
 * acts through a Robot or direct edits on the event thread and awaits the requests the client logs
 * on the server. SCENARIO and DIGITS are shared scripts. The helpers element, center, click,
 * rendered and replace return screen points and rendered text for the assertions.
 */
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
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;

/**
 * The layout designer shows the sections and fields the server transfers;
 * selecting and dragging a field send the changes, the zoom buttons scale the layout.
 */
class LayoutDesignerJobTest extends AbstractLaunchTest {

    /** A text field's transfer: node type, id, parent, bounds in mm, padding, font, colour, alignment, names. */
    static String field(int type, long id, double y, String name, String display, String more) {
        // The parent id 100L is the header section SCENARIO transfers, and x 10.0 and size 60.0 by
        // 6.0 are fixed. Only y and the names vary, and `more` is appended raw after the display
        // name. For example, field(4, 101, 5.0, "Title", "Invoice", "") yields "[4, 101L, 100L,
        // 10.0, 5.0, 60.0, 6.0, …, \"Title\", \"Invoice\"]".
        return "[" + type + ", " + id + "L, 100L, 10.0, " + y + ", 60.0, 6.0, 0, 0.0, 0.0, 0.0, 0.0, \"TOP\", 0.0, null, null, "
                + "\"10pt Dialog\", -16777216, \"LEFT\", 4.5, \"" + name + "\", \"" + display + "\"" + more + "]";
    }

    /**
     * Puts the designer pane (20) in the centre and its zoom bar (21) north, with a 180 mm wide
     * page. It then transfers the header section 100 and two fields inside it: a static title
     * (101) and a data field (102) with a data path as the extra argument.
     */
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
        // Searches every window in turn and returns the first match of a depth-first walk, or null
        // while nothing matching is showing yet. Callers poll it through await.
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
            // A match must be showing, have a positive width and, when text is given, contain it
            // in its toString output rather than in any displayed text.
            if (c.isShowing() && c.getClass().getSimpleName().equals(className) && c.getWidth() > 0
                    && (text == null || String.valueOf(c).contains(text))) {
                return c;
            }
            // Children of a non-matching container are searched before its later siblings, so the
            // first match in component order wins.
            if (c instanceof Container) {
                Component found = element((Container) c, className, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the location on the event thread, because Swing state belongs to it, and returns the
     * centre in screen coordinates, as Robot needs.
     */
    static Point center(Component c) throws Exception {
        return edt(() -> {
            Point p = c.getLocationOnScreen();
            p.translate(c.getWidth() / 2, c.getHeight() / 2);
            return p;
        });
    }

    /**
     * The number type allows two post-decimal places while the entry limits input to one fraction
     * digit. The entry starts at -12.5, which the tests use to find its text field.
     */
    static final String DIGITS = "on startApplication\n"
            + "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(200, 100), null]\n"
            + "  init setTitle \"Digits\"\n  init setValidationEventsEnabled false\n"
            + "  init addChildComponent @41 \"North\"\n  init setSize 300 120\n  init setVisible true\n"
            + "create 40 ch.abacus.ulc.client.util.UIANumberDataType\n  init setPostDecPlaces 2\n"
            + "create 41 ch.abacus.ulc.client.abareport.entry.UIADigitEntry [false, @40]\n"
            + "  init setCaption \"Height\"\n  init setMaximumFractionDigits 1\ncall 41 setEntryValue -12.5m\n";

    /**
     * The digit entry of the report designer's dialogs: deleting the whole number, or all of it but
     * its sign, empties the field; other edits are formatted as the number entry does, letters refused.
     */
    @Test
    void digitEntryCanBeClearedAndRefusesLetters() throws Exception {
        // Waits for the text component whose text is -12.5, then edits it directly on the event
        // thread.
        launch(DIGITS);
        JTextComponent field = await("the digit entry with its value", () -> find(JTextComponent.class, "-12.5"));
        // Replacing "12.5" after the sign with "7x" leaves "-7", because the letter is dropped.
        assertEquals("-7", edt(() -> replace(field, "7x")));
        // Deleting everything but the sign empties the whole field rather than leaving "-".
        assertEquals("", edt(() -> replace(field, "")));
    }

    /** A digit entry whose whole number is deleted sends the emptied value with the next round trip. */
    @Test
    void clearedDigitEntryIsSent() throws Exception {
        launch(DIGITS);
        JTextComponent field = await("the digit entry with its value", () -> find(JTextComponent.class, "-12.5"));
        assertEquals("", edt(() -> replace(field, "")));
        // Sending a message to the first active session forces a round trip, which carries the
        // cleared value. The server logs it as null.
        UISession.getActiveSessions().iterator().next().sendMessage("sync");
        awaitLog("#41 updateValue [null]");
    }

    /**
     * The entry panel of the report's dialogs is painted in the focused editor colour while one of its
     * fields has the focus, and not once the focus has left it; what is typed in its digit entry is sent,
     * without the letter the entry refuses.
     */
    @Test
    void entryPanelShowsItsFocusAndSendsWhatIsTyped() throws Exception {
        // The entry panel (60) holds the digit entry and text field 62 in two grid rows stretched
        // horizontally. Text field 63 lies outside it in the south, as a focus target for leaving
        // the panel.
        launch("on startApplication\n"
                + "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(200, 100), null]\n"
                + "  init setTitle \"Entry panel\"\n  init setValidationEventsEnabled false\n"
                + "  init addChildComponent @60 \"Center\"\n  init addChildComponent @63 \"South\"\n"
                + "  init setSize 400 200\n  init setVisible true\n"
                + "create 40 ch.abacus.ulc.client.util.UIANumberDataType\n  init setPostDecPlaces 2\n"
                + "create 41 ch.abacus.ulc.client.abareport.entry.UIADigitEntry [false, @40]\n"
                + "  init setCaption \"Height\"\n  init setMaximumFractionDigits 1\n"
                + "create 62 ch.abacus.ulc.client.UIATextField\n  init setText \"Invoice\"\n"
                + "create 60 ch.abacus.ulc.client.abareport.entry.UIAEntryPanel\n"
                + "  init addChildComponent @41 {\"gridx\": 0, \"gridy\": 0, \"weightx\": 1.0, \"fill\": 2}\n"
                + "  init addChildComponent @62 {\"gridx\": 0, \"gridy\": 1, \"weightx\": 1.0, \"fill\": 2}\n"
                + "create 63 ch.abacus.ulc.client.UIATextField\n  init setText \"outside\"\n"
                + "call 41 setEntryValue 12.5m\n");
        JTextComponent digits = await("the digit entry with its value", () -> find(JTextComponent.class, "12.5"));
        JTextComponent outside = await("the field outside the panel", () -> find(JTextComponent.class, "outside"));
        // Fetches the panel's Swing component through the proxy registry, since no text identifies
        // it.
        Component pane = ((UIComponent) UISession.getActiveSessions().iterator().next().getRegistry().find(60)).getBasicComponent();
        // The focused editor colour comes from the current theme, so the pixel test holds whatever
        // theme is active.
        java.awt.Color focused = ch.abacus.ulc.client.UIALookAndFeelHelper.currentThemeProperties().getFocusedEditorColor();
        Robot robot = new Robot();
        robot.setAutoDelay(30);
        // a point of the panel beside its fields
        Point blank = edt(() -> {
            // Samples 5 px inside the panel's top right corner, which the test takes to be panel
            // background and not part of a field.
            Point p = pane.getLocationOnScreen();
            p.translate(pane.getWidth() - 5, 5);
            return p;
        });
        click(robot, digits);
        // Both the focus and the pixel colour are awaited, because the repaint in the focused
        // colour may lag behind the focus change.
        await("the panel in the focused editor colour", () -> digits.isFocusOwner() && focused.equals(robot.getPixelColor(blank.x, blank.y)));
        // Ctrl+A selects the whole value, so the typed keys replace it.
        robot.keyPress(KeyEvent.VK_CONTROL);
        robot.keyPress(KeyEvent.VK_A);
        robot.keyRelease(KeyEvent.VK_A);
        robot.keyRelease(KeyEvent.VK_CONTROL);
        // Types 4, x and 2. The digit entry refuses x, so the text becomes 42.
        for (int key : new int[] {KeyEvent.VK_4, KeyEvent.VK_X, KeyEvent.VK_2}) {
            robot.keyPress(key);
            robot.keyRelease(key);
        }
        // the value goes to the server when the focus leaves the entry
        click(robot, outside);
        // The panel colour must differ from the focused colour once the outside field owns the
        // focus.
        await("the focus outside the panel", () -> outside.isFocusOwner() && !focused.equals(robot.getPixelColor(blank.x, blank.y)));
        // The value reaches the server only after the focus has left, and it arrives as 42m
        // without the refused letter.
        awaitLog("#41 updateValue [42m]");
        assertEquals("42", edt(() -> digits.getText().trim()));
    }

    /**
     * Moves the real pointer to the component's centre and clicks button 1, so focus and event
     * order match a user's click.
     */
    static void click(Robot robot, Component c) throws Exception {
        Point at = center(c);
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    /**
     * The presentation renderer of the inserter's tree marks the search text in the node values the
     * server sends, plain or HTML, case-insensitively and outside tags; a selected row loses the
     * grey of its description.
     */
    @Test
    void presentationRendererMarksTheSearchText() throws Exception {
        // Renderer 46 highlights "EX" in tree 44, whose model receives a root with two children.
        // One child is plain text and the other HTML with a grey font part.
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
        // Waits for three rows and for the HTML child's value to have arrived; an empty string
        // there means the node is not yet filled.
        javax.swing.JTree tree = await("the fields", () -> {
            javax.swing.JTree t = find(javax.swing.JTree.class, null);
            return t != null && t.getRowCount() == 3 && !"".equals(t.getPathForRow(2).getLastPathComponent().toString()) ? t : null;
        });
        // The span markup the renderer wraps around every match. The expectations below build on
        // it.
        String mark = "<span style='background-color:#fcecb5;color:#1e395b'>";
        // For the plain "Text", the uppercase search matches lowercase "ex", and the result gains
        // an html and nobr prefix without closing tags.
        assertEquals("<html><nobr>T" + mark + "ex</span>t", edt(() -> rendered(tree, 1, false)));
        // Both "ex" in Index and in exact are marked, while the font tag's markup is left
        // untouched.
        assertEquals("<html>Ind" + mark + "ex</span> <font color=#808080>(" + mark + "ex</span>act)</font></html>",
                edt(() -> rendered(tree, 2, false)));
        // Selected, the same row loses the opening grey font tag while the closing </font> stays.
        // The rest is marked as before.
        assertEquals("<html>Ind" + mark + "ex</span> (" + mark + "ex</span>act)</font></html>", edt(() -> rendered(tree, 2, true)));
    }

    /**
     * Asks the tree's renderer directly for the given row as a collapsed, unfocused leaf and reads
     * the label's text, so no painting is needed.
     */
    static String rendered(javax.swing.JTree tree, int row, boolean selected) {
        Object node = tree.getPathForRow(row).getLastPathComponent();
        return ((javax.swing.JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, selected, false, true, row, false)).getText();
    }

    /** Replaces the digits after the sign with that text, as typing over them does. */
    static String replace(JTextComponent field, String text) {
        // Selects from index 1 to the end, keeping the first character (the sign of -12.5).
        // Replacing the selection goes through the field's document as typing would.
        field.select(1, field.getText().length());
        field.replaceSelection(text);
        return field.getText();
    }

    /**
     * A node of the inserter's tree dragged into a section of the designer becomes a new field there:
     * the server gets its bounds in that section with the node's path, as the new current field.
     */
    @Test
    void nodeDraggedFromTheInserterIsInsertedWithItsPath() throws Exception {
        // Adds a body section 200L under SCENARIO's header and an inserter pane tied to the
        // designer. The inserter holds a tree with the nodes Text and Line. For node 1 it
        // registers the path int[0] and the field a drop creates, with id 0 and y 0.0.
        launch(SCENARIO + "call 20 transfer [5, 200L, true, \"Body\", 180.0, 40.0, 0, null]\n"
                + "create 40 com.ulcjava.base.client.UITreeModelAdapter\n"
                + "create 41 ch.abacus.ulc.client.tree.UIATreeSelectionModel\n"
                + "create 44 ch.abacus.ulc.client.tree.UIATree\n  init setModel @40\n  init setSelectionModel @41\n  init setRootVisible true\n"
                + "create 45 com.ulcjava.base.client.UIScrollPane\n  init addChildComponent @44\n"
                + "create 50 ch.abacus.ulc.client.abareport.elpis.layout.UIAInserterPane [@20]\n"
                + "  init addChildComponent @45 \"Center\"\n  init setPreferredSize new java.awt.Dimension(150, 300)\n"
                + "call 10 addChildComponent @50 \"West\"\n"
                + "tree 40 [\"Fields\", [[\"Text\", []], [\"Line\", []]]]\n"
                + "call 50 nodePath 1 int[0]\n"
                + "call 50 nodeData 1 " + field(4, 0, 0.0, "NewText", "New text", "") + "\n");
        // The tree must be showing, hold three rows with Text in row 1, and have a parent wider
        // than 100 px. The inserter joined the frame after it was shown, so its first layout can
        // still be narrow.
        javax.swing.JTree tree = await("the inserter's nodes", () -> {
            javax.swing.JTree t = find(javax.swing.JTree.class, null);
            // laid out in the frame, which the inserter joined after it was shown
            return t != null && t.isShowing() && t.getRowCount() == 3 && "Text".equals(String.valueOf(t.getPathForRow(1).getLastPathComponent()))
                    && t.getParent().getWidth() > 100 ? t : null;
        });
        // The first showing section container found is taken as the header section.
        Component header = await("the header section", () -> element("ACSectionContainer", null));
        // Centre of row 1 ("Text") in screen coordinates, where the drag starts.
        Point from = edt(() -> {
            java.awt.Rectangle row = tree.getRowBounds(1);
            Point p = tree.getLocationOnScreen();
            p.translate(row.x + row.width / 2, row.y + row.height / 2);
            return p;
        });
        // into the body section, below the header's (its title between them)
        Point to = edt(() -> {
            // One third across and 80 px below the header's bottom edge, which the test takes to
            // lie inside the body section past the body's title.
            Point p = header.getLocationOnScreen();
            p.translate(header.getWidth() / 3, header.getHeight() + 80);
            return p;
        });
        Robot robot = new Robot();
        robot.setAutoDelay(30);
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // The node is first selected by a click, and the drag starts only once that selection is
        // visible.
        await("the node selected", () -> tree.isRowSelected(1));
        // pressed on the selected node, moved in small steps past the drag threshold, then over the section
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Ten steps of (2, 1) px move the pointer 20 px right and 10 px down, past the drag
        // threshold. waitForIdle lets each move be handled.
        for (int i = 1; i <= 10; i++) {
            robot.mouseMove(from.x + 2 * i, from.y + i);
            robot.waitForIdle();
        }
        // Interpolates in 20 integer steps from the point reached after the first loop to `to`. At
        // i = 20 the offset terms equal to.x - from.x - 20 and to.y - from.y - 10, so the last
        // move lands exactly on `to`.
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove(from.x + 20 + (to.x - from.x - 20) * i / 20, from.y + 10 + (to.y - from.y - 10) * i / 20);
            robot.waitForIdle();
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // A new field is logged with a negative id in updateChanges.
        awaitLog("#20 updateChanges [list[[-");
        // The tree's selection of path int[0] must have been sent as well.
        assertTrue(server.getLog().contains("#41 updateState [\"selection\", [int[0]]]"), String.join("\n", server.getLog()));
        String sent = server.getLog().stream().filter(l -> l.startsWith("#20 updateChanges [list[[-")).findFirst().get();
        // The regex captures the negative id and requires it again as the current field and as the
        // only selected one. The field must have parent 200L (the body), any position, the node's
        // 60.0 by 6.0 size and path int[0].
        assertTrue(sent.matches("#20 updateChanges \\[list\\[\\[(-\\d+)L, 200L, [\\d.]+, [\\d.]+, 60\\.0, 6\\.0, int\\[0\\], false\\]\\], \\1L, set\\[\\1L\\]\\]"), sent);
    }

    @Test
    void layoutIsShownAndFieldsAreSelectedMovedAndZoomed() throws Exception {
        // Uses only SCENARIO: ACStatic is the title field and ACData the customer field.
        launch(SCENARIO);
        Component title = await("the title field", () -> element("ACStatic", null));
        Component customer = await("the customer field", () -> element("ACData", null));
        Robot robot = new Robot();
        robot.setAutoDelay(40);
        Point at = center(title);
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // A click without movement sends no bounds (null), only 101 as the current field and the
        // selection {101}.
        awaitLog("#20 updateChanges [null, 101L, set[101L]]");

        at = center(customer);
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Eight moves of (10, 5) drag the customer field by 80 by 40 px before release. The
        // Robot's 40 ms auto delay spaces the events.
        for (int i = 1; i <= 8; i++) {
            robot.mouseMove(at.x + 10 * i, at.y + 5 * i);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // the field's new bounds (mm) in its section, then the current and selected field
        awaitLog("#20 updateChanges [list[[102L, 100L, ");
        // The moved field keeps its 60.0 by 6.0 mm size in section 100, followed by null, false,
        // then current 102 and selection {102}.
        assertTrue(server.getLog().stream().anyMatch(l -> l.contains(", 60.0, 6.0, null, false]], 102L, set[102L]]")),
                String.join("\n", server.getLog()));

        // the percentage button between zoom out and zoom in switches between 100% and the page width
        int width = edt(title::getWidth);
        // The zoom bar's Swing component, with the percentage button as its child at index 1.
        Component zoom = ((UIComponent) UISession.getActiveSessions().iterator().next().getRegistry().find(21)).getBasicComponent();
        AbstractButton percent = edt(() -> (AbstractButton) ((Container) zoom).getComponent(1));
        assertEquals("100", edt(percent::getText));
        at = center(percent);
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Zoomed to the page width, the title's pixel width differs from its width at 100%, and
        // the button no longer reads 100.
        await("the title field zoomed to the page width", () -> title.getWidth() != width && !"100".equals(percent.getText()));
    }
}
