package ch.abacus.ulc.client.pandora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import ch.abacus.ulc.client.dc2.StandInRun;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.events.FireAlignersAllChangedEvent;
import ch.abacus.ulc.client.pandora.events.core.FireClientEvent;
import ch.abacus.ulc.client.pandora.events.core.FireProjectClientEventManager;
import ch.abacus.ulc.client.pandora.events.core.IFireClientEventListener;
import ch.abacus.ulc.client.pandora.floater.UIAVFireFloaterPlainView;
import ch.abacus.ulc.client.pandora.floater.UIAVFireTextAreaFloater;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionProxyPanel;
import ch.abacus.ulc.client.pandora.sizebox.UIAVFireSizebox;
import ch.abacus.ulc.shared.pandora.events.Stage;

/**
 * The report designer shows the layout the server sends (report, band, header with two lines
 * of label and data fields); a field is selected and a label's text is edited in place.
 */
class ReportDesignerTest {
    static final String SCENARIO = String.join("\n",
            "on startApplication",
            "create 10 com.ulcjava.base.client.UIFrame [\"Report designer\"]",
            "  init addChildComponent @20 \"Center\"",
            "  init addChildComponent @70 \"East\"",
            "  init setSize 1100 700",
            "create 20 ch.abacus.ulc.client.pandora.UIAFireDesigner",
            "  init setConfigurationData \"4800|0|0|0|20000|210|20000|48|32|1000|de||false|0|false|0|10|5000|false|true|96|96\"",
            "create 70 ch.abacus.ulc.client.pandora.propertyinspector.UIAFirePropertyInspector",
            "  init setPreferredSize new java.awt.Dimension(200, 100)",
            "call 10 setVisible true",
            "create 30 ch.abacus.ulc.client.pandora.control.UIAFireMarginControl",
            "  init setDesigner @20",
            "  init setDesignerPanel @50",
            "  init addChildComponent @31 \"[rulerpanel:13:0:0:5000:40]\"",
            "create 31 ch.abacus.ulc.client.pandora.control.UIAFireRuler",
            "  init setDesigner @20",
            "  init setDesignerPanel @50",
            "create 32 ch.abacus.ulc.client.pandora.control.UIAFireDesignerScrollPane",
            "  init setKey \"ruler\"",
            "  init setDesigner @20",
            "  init setHorizontalSlave true",
            "  init setMarginControl true",
            "  init setContainer @30",
            "  init addChildComponent @30",
            "create 50 ch.abacus.ulc.client.pandora.control.UIAFireDesignerPanel",
            "  init setDesigner @20",
            "  init setProjectName \"invoice\"",
            "  init setProjectTag \"invoice\"",
            "  init setReportDisplayer @52",
            "  init addChildComponent @52 \"[report:15:0:0:5000:2000]\"",
            "create 51 ch.abacus.ulc.client.pandora.control.UIAFireDesignerScrollPane",
            "  init setKey \"master\"",
            "  init setMaster true",
            "  init setDesigner @20",
            "  init setContainer @50",
            "  init addChildComponent @50",
            "create 52 ch.abacus.ulc.client.pandora.control.UIAFireReportView",
            "  init setDesigner @20",
            "  init setDesignerPanel @50",
            "create 60 ch.abacus.ulc.client.pandora.floater.UIAFireTextAreaFloater",
            "  init setDesigner @20",
            "call 20 addChildComponent @32 \"[ruler:13:0:0:880:40]\"",
            "call 20 addChildComponent @51 \"[master:15:0:40:880:620]\"",
            "call 52 sendFireInterface @LAYOUT@ false @20",
            "call 20 updateMarginControl",
            "");

    @Test
    void layoutIsShownAndFieldsAreSelectedAndEdited() throws Exception {
        // The run is declared outside the try so its log can still be read after it is closed, in
        // the asserts below.
        StandInRun run = new StandInRun(SCENARIO.replace("@LAYOUT@", layout()));
        try (run) {
            // 107 is the Customer: label and 108 the CustomerName field; they appear only once the
            // layout has been shown, so the test waits for both.
            StandInRun.waitFor(() -> field("107") != null && field("108") != null, "the layout's fields are not shown");
            StandInRun.onEdt(() -> {
                // A single click selects field 108, then a double click, click count 2, on label
                // 107 opens its in-place text editor.
                click(field("108"), 1);
                click(field("107"), 2);
                return null;
            });
            StandInRun.waitFor(() -> !StandInRun.find(UIAVFireTextAreaFloater.class).isEmpty(), "no in-place editor");
            StandInRun.onEdt(() -> {
                UIAVFireTextAreaFloater floater = StandInRun.find(UIAVFireTextAreaFloater.class).get(0);
                // The floater starts with the label's text from the layout; after appending and
                // pressing Enter, the server receives the new text Customer: name.
                assertEquals("Customer:", floater.getText());
                floater.append(" name");
                floater.dispatchEvent(new KeyEvent(floater, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
                return null;
            });
            run.waitForLog("\"Customer: name\"");
        }
        String log = run.log();
        // Read after close: the client version, the selection of 108 and the endEditing call for
        // 107 must all be in the log.
        assertTrue(log.contains("#20 sendClientVersionInfo"), log);
        assertTrue(log.contains("#52 selectObject [\"108\", 9]"), log);
        assertTrue(log.contains("#20 endEditing [107, "), log);
    }

    /** Dragging a field and then its right size box (real mouse) send the move and the resize. */
    @Test
    void movingAndResizingAFieldReachTheServer() throws Exception {
        try (StandInRun run = new StandInRun(SCENARIO.replace("@LAYOUT@", layout()))) {
            StandInRun.waitFor(() -> field("108") != null, "the layout's fields are not shown");
            // A real Robot, so the events pass through the platform's input queue, with a 40 ms
            // pause after each generated event.
            Robot robot = new Robot();
            robot.setAutoDelay(40);
            // Screen coordinates are read on the EDT; the click first selects the field, which the
            // log confirms before the drag starts.
            Point at = StandInRun.onEdt(() -> center(field("108")));
            robot.mouseMove(at.x, at.y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            run.waitForLog("#52 selectObject [\"108\", 9]");
            // Dragging 60 pixels right moves the field and ends in dragAndDropEnd for 108.
            drag(robot, at, 60);
            run.waitForLog("#52 dragAndDropEnd [\"108\", ");
            // The east size box appears on the moved field; it is found by its orientation field.
            StandInRun.waitFor(() -> StandInRun.find(UIAVFireSizebox.class).stream().anyMatch(b -> b.theOrientation == UIAVFireSizebox.EAST),
                    "no size box on the moved field");
            Point east = StandInRun.onEdt(() -> center(StandInRun.find(UIAVFireSizebox.class).stream()
                    .filter(b -> b.theOrientation == UIAVFireSizebox.EAST).findFirst().get()));
            // Dragging the east box 60 pixels right resizes the field, which the server sees as
            // dispatchMessage11 for 108.
            drag(robot, east, 60);
            run.waitForLog("#52 dispatchMessage11 [\"108\", ");
        }
    }

    /** A Ctrl-click on the header section selects it; the release does not toggle it back. */
    @Test
    void ctrlClickOnASectionSelectsIt() throws Exception {
        try (StandInRun run = new StandInRun(SCENARIO.replace("@LAYOUT@", layout()))) {
            // 103 is the header section: ids run report 100, model 101, band 102, header 103,
            // container 104, in creation order.
            StandInRun.waitFor(() -> field("103") instanceof UIAVFireSectionPanel, "the header is not shown");
            boolean selected = StandInRun.onEdt(() -> {
                UIAVFireSectionPanel header = (UIAVFireSectionPanel) field("103");
                long t = System.currentTimeMillis();
                int ctrl = InputEvent.CTRL_DOWN_MASK;
                // The press carries Ctrl and button 1, the release only Ctrl; selection is read
                // right after the release, so a toggle on release would show false here.
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, t, ctrl | InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, t, ctrl, 5, 5, 1, false, MouseEvent.BUTTON1));
                return header.getPane().isSelected();
            });
            run.waitForLog("#52 dispatchMessage [\"103\", 43, ");
            assertTrue(selected, run.log());
        }
    }

    /** Moving down from an XY section's proxy, which is in the line list, reaches the footer's line below it. */
    @Test
    void movingDownFromASectionProxyReachesTheNextLine() throws Exception {
        try (StandInRun run = new StandInRun(SCENARIO.replace("@LAYOUT@", layout(false, true)))) {
            StandInRun.waitFor(() -> field("112") != null, "the footer's line is not shown");
            StandInRun.onEdt(() -> {
                UIAVFireSectionProxyPanel proxy = ((UIAVFireSectionPanel) field("111")).getProxyPanel();
                assertEquals(field("112"), proxy.getPane().getReportView().getFocusControl().getTargetBelow(proxy));
                return null;
            });
        }
    }

    /** A picture field with no image stored, and no default image, asks the server for its image. */
    @Test
    void aPictureWithoutAnImageRequestsIt() throws Exception {
        // Field 110 has subType 5 with empty text and source; the test passes once the request for
        // it is logged as dispatchMessage with 41 on 110.
        try (StandInRun run = new StandInRun(SCENARIO.replace("@LAYOUT@", layout(true)))) {
            run.waitForLog("#52 dispatchMessage [\"110\", 41, ");
        }
    }

    /** Sections and section proxies go in front of the first lower section, counted over the whole list. */
    @Test
    void sectionsAndProxiesAreInsertedPastTheLinesBeforeThem() {
        // Line at y 10, lower section at 50, upper at 30: although lower is added first, upper
        // ends in front of it, and both stay behind the line.
        UIAVFireDisplayObjectList list = new UIAVFireDisplayObjectList();
        UIAVFireLinePanel line = new UIAVFireLinePanel(new UIAFireObject(null));
        line.setReportDisplayerRelativeY(10);
        list.add(line);
        UIAVFireSectionPanel lower = section(50), upper = section(30);
        list.add(lower);
        list.add(upper);
        assertEquals(List.of(line, upper, lower), list.getList());
        // The proxy belongs to a section at y 20 that is never in the list; it goes after the line
        // at 10 and in front of upper at 30.
        UIAVFireSectionProxyPanel proxy = new UIAVFireSectionProxyPanel(new UIAFireObject(null));
        section(20).add(proxy);
        list.add(proxy);
        assertEquals(List.of(line, proxy, upper, lower), list.getList());
    }

    /**
     * Builds a section at the given report-relative y, the only value the ordering test varies.
     */
    static UIAVFireSectionPanel section(int y) {
        UIAVFireSectionPanel section = new UIAVFireSectionPanel(new UIAFireObject(null), false);
        section.setReportDisplayerRelativeY(y);
        return section;
    }

    /** A row height set on the floater's plain view stays in the metrics the view installed. */
    @Test
    void aRowHeightSetOnTheFloaterViewIsKept() {
        JTextArea area = new JTextArea("Customer:");
        // The anonymous subclass only exposes the inherited metrics field, whose height is the row
        // height checked below.
        var view = new UIAVFireFloaterPlainView(area.getDocument().getDefaultRootElement()) {
            int rowHeight() {
                return metrics.getHeight();
            }
        };
        // The view gets the text area's root view as parent, so it is tied to the area before its
        // metrics are built; setRowHeight(40) must then still show in those metrics.
        view.setParent(area.getUI().getRootView(area));
        view.updateMetrics();
        view.setRowHeight(40);
        assertEquals(40, view.rowHeight());
    }

    /** An aligner listener that removes itself while the event is dispatched: the next listener still gets it. */
    @Test
    void aListenerRemovingItselfDoesNotStopTheDispatch() {
        FireProjectClientEventManager manager = new FireProjectClientEventManager(null, null);
        List<String> received = new ArrayList<>();
        // Both listeners register for the same event class and record their name; the expected
        // list also fixes registration order as dispatch order.
        for (String name : List.of("first", "second")) {
            manager.addEventListener(FireAlignersAllChangedEvent.class, new IFireClientEventListener() {
                @Override
                public void eventRecieved(FireClientEvent event) {
                    received.add(name);
                    manager.removeEventListener(FireAlignersAllChangedEvent.class, this);
                }

                @Override
                public String getLoggingName() {
                    return name;
                }
            });
        }
        manager.dispatchEvent(new FireAlignersAllChangedEvent(null, "aligners", Stage.Started));
        assertEquals(List.of("first", "second"), received);
    }

    /**
     * Screen point of the component's centre, with half width and half height rounded down; the
     * tests call it on the EDT.
     */
    static Point center(Component c) {
        Point p = c.getLocationOnScreen();
        p.translate(c.getWidth() / 2, c.getHeight() / 2);
        return p;
    }

    /**
     * Presses at from, moves right in six steps and releases. dx * i / 6 multiplies before
     * dividing, so for dx 60 the steps land 10, 20, up to 60 pixels right, and the last step
     * always reaches dx exactly.
     */
    static void drag(Robot robot, Point from, int dx) {
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 6; i++) {
            robot.mouseMove(from.x + dx * i / 6, from.y);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    /**
     * Returns the first display object currently found whose name equals the id, or null; the
     * waits poll it until the layout's objects exist.
     */
    static Component field(String id) {
        for (UIAVFireDisplayObject o : StandInRun.find(UIAVFireDisplayObject.class)) {
            if (id.equals(o.getName())) {
                return o;
            }
        }
        return null;
    }

    /**
     * Press, release and click at (20, 8) inside the component, all with one timestamp; only the
     * press carries the button-down mask, and count gives the click count, 2 for a double click.
     */
    static void click(Component c, int count) {
        long t = System.currentTimeMillis();
        int b = InputEvent.BUTTON1_DOWN_MASK;
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, b, 20, 8, count, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, 20, 8, count, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, 20, 8, count, false, MouseEvent.BUTTON1));
    }

    // ---- the report layout in the pipeline format the client reads (UIAVFireClientPipeline.readAll)

    static int nextId = 100;

    /**
     * One node of the layout tree; its id is taken from nextId when it is constructed, so creation
     * order fixes the ids. Width 170000 and height 5000 stay unless a builder changes them.
     */
    static final class Obj {
        final int id = nextId++;
        final int type;
        final String name;
        String text = "";
        String source = "";
        int x, w = 170000, h = 5000, subType, lineNumber;
        final List<Obj> children = new ArrayList<>();

        Obj(int type, String name, Obj... kids) {
            this.type = type;
            this.name = name;
            children.addAll(List.of(kids));
        }
    }

    /**
     * Field objects are type 6; only subType 3 copies its text into source, so the CustomerName
     * field has source CustomerName while labels keep an empty source.
     */
    static Obj field(String name, int subType, String text, int x, int w) {
        Obj f = new Obj(6, name);
        f.subType = subType;
        f.text = text;
        f.source = subType == 3 ? text : "";
        f.x = x;
        f.w = w;
        return f;
    }

    /**
     * Line objects are type 5, named Line plus the number, which block also writes.
     */
    static Obj line(int n, Obj... fields) {
        Obj l = new Obj(5, "Line" + n, fields);
        l.lineNumber = n;
        return l;
    }

    static String layout() throws IOException {
        return layout(false);
    }

    /** With picture, line 1 also holds a picture field (110). */
    static String layout(boolean picture) throws IOException {
        return layout(picture, false);
    }

    /** With xy, an XY section (111) and a footer with one line (112) follow the header. */
    static String layout(boolean picture, boolean xy) throws IOException {
        // Reset so that every call numbers the tree the same way, from 100, whatever ran before.
        nextId = 100;
        Obj report = new Obj(1, "Invoice");
        Obj model = new Obj(12, "Model");
        Obj band = new Obj(4, "Band");
        Obj header = new Obj(3, "Header");
        Obj container = new Obj(13, "HeaderContainer");
        header.text = "Header";
        // Heights shrink down the nesting report, model, band, header, container: model 60000,
        // band 50000, header 15000, container 10000.
        model.h = 60000;
        band.h = 50000;
        header.h = 15000;
        container.h = 10000;
        report.children.add(model);
        model.children.add(band);
        band.children.add(header);
        header.children.add(container);
        // ids 105 to 109: Title, its line, the label Customer: (107), the field CustomerName (108), their line
        container.children.add(line(0, field("Title", 4, "Invoice", 0, 60000)));
        Obj line1 = line(1, field("LblCustomer", 4, "Customer:", 0, 30000), field("Customer", 3, "CustomerName", 35000, 60000));
        if (picture) {
            // Created after line1 took its id, so the picture field gets 110.
            line1.children.add(field("Picture", 5, "", 100000, 30000));
        }
        container.children.add(line1);
        if (xy) {
            Obj body = new Obj(2, "Body", field("Note", 4, "Note", 0, 30000));
            Obj footer = new Obj(3, "Footer", new Obj(13, "FooterContainer", line(0)));
            band.children.addAll(List.of(body, footer));
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(raw);
        // The raw stream: an opening UTF marker and five ints, a byte, the whole tree from the
        // report with parent type 0, then an int and the closing marker.
        o.writeUTF("|uf101");
        for (int v : new int[] {7, 2023, 0, 1, 9}) {
            o.writeInt(v);
        }
        o.writeByte(1);
        block(o, report, 0);
        o.writeInt(7);
        o.writeUTF("uf102|");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The raw bytes go through ObjectOutputStream.write, so the result is a Java serialization
        // stream holding them as block data; closing the stream flushes them into bytes.
        try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
            oos.write(raw.toByteArray());
        }
        // Writes a byte[...] literal of signed values; the length check works because byte[ is
        // five characters, so every value after the first gets a comma: bytes 1 and -2 give
        // byte[1,-2].
        StringBuilder sb = new StringBuilder("byte[");
        for (byte b : bytes.toByteArray()) {
            sb.append(sb.length() > 5 ? "," : "").append(b);
        }
        return sb.append(']').toString();
    }

    /**
     * Writes four ints in the order red, green, blue, alpha.
     */
    static void color(DataOutputStream o, int r, int g, int b, int a) throws IOException {
        for (int v : new int[] {r, g, b, a}) {
            o.writeInt(v);
        }
    }

    /**
     * Writes one object record, then its children recursively, each with this object's type as
     * parentType; the child count and the |##| and |@@| markers frame the nesting.
     */
    static void block(DataOutputStream o, Obj obj, int parentType) throws IOException {
        o.writeByte(1);
        o.writeUTF(String.valueOf(obj.id));
        o.writeInt(obj.id);
        o.writeInt(obj.type);
        o.writeInt(parentType);
        o.writeByte(14);
        // Only the report, type 1, writes a byte, its name and the color 255, 255, 255, 255 before
        // the part all records share.
        if (obj.type == 1) {
            o.writeByte(0);
            o.writeUTF(obj.name);
            color(o, 255, 255, 255, 255);
        }
        o.writeUTF(obj.name);
        o.writeUTF("|**|");
        // 1 for fields, 0 for every other type.
        o.writeInt(obj.type == 6 ? 1 : 0);
        o.writeInt(0);
        o.writeUTF("solid");
        color(o, 0, 0, 0, 0xFE);
        color(o, 0, 0, 0, 0xFE);
        color(o, 0, 0, 0, 255);
        // Width and height come before x in this group of six ints.
        for (int v : new int[] {0, 0, obj.w, obj.h, obj.x, 0}) {
            o.writeInt(v);
        }
        o.writeUTF("");
        o.writeUTF("");
        o.writeUTF("|&&|");
        o.writeUTF("de");
        o.writeUTF(obj.text);
        // The type-specific tail: types 2 and 3 write one byte, fields the long field block with
        // their source and subType, lines their line number and two zeros, and other types
        // nothing.
        if (obj.type == 2 || obj.type == 3) {
            o.writeByte(4);
        } else if (obj.type == 6) {
            o.writeUTF(obj.source);
            o.writeUTF("left");
            for (int i = 0; i < 8; i++) {
                o.writeInt(0);
            }
            o.writeInt(obj.subType);
            o.writeUTF("");
            o.writeUTF("");
            o.writeUTF("");
            for (int v : new int[] {1, 1, 0}) {
                o.writeInt(v);
            }
            o.writeUTF("Dialog");
            o.writeInt(10);
            o.writeInt(0);
            o.writeByte(0);
            o.writeUTF("");
            o.writeUTF("");
        } else if (obj.type == 5) {
            for (int v : new int[] {obj.lineNumber, 0, 0}) {
                o.writeInt(v);
            }
        }
        // The child count is written as a short, before the |##| marker and the children
        // themselves.
        o.writeShort(obj.children.size());
        o.writeUTF("|##|");
        for (Obj c : obj.children) {
            block(o, c, obj.type);
        }
        o.writeUTF("|@@|");
    }
}
