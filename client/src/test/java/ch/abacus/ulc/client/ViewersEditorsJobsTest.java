/*
 * Launches the client against a scripted server and checks the HTML editor and its floating tool
 * window, the RTF editor, the PDF viewer's zoom bar and the embedded browser. Each test builds a
 * scenario string from FRAME plus the component under test and passes it to launch. It then polls
 * the Swing tree with await and find, and polls the server's log with awaitLog or server.getLog().
 * Edits reach the server only as log lines such as "#11 updateContentFromClient", so most tests
 * end by waiting for such a line, often after a "round trip" message. The static helpers find
 * buttons by tool tip or by name, press them with a real Robot click, and walk showing popup menus
 * and their sub menus.
 */
package ch.abacus.ulc.client;

import static ch.abacus.ulc.client.FormsSession.edt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.undo.UndoManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;
import com.ulcjava.base.client.UISession;

import ch.abacus.ulc.client.html.AbaHTMLEditorToolWindow;
import ch.abacus.ulc.client.html.swing.component.AbaHTMLDocument;
import ch.abacus.ulc.client.preview.UIAPdfZoomBarEx;
import ch.abacus.ulc.client.preview.Viewer;

/**
 * The editors, the zoom bar and the browser through the program's start: the HTML editor with
 * its floating tool window, the RTF editor, the PDF viewer's zoom bar and the embedded browser (page,
 * JavaScript bridge, download).
 */
class ViewersEditorsJobsTest extends AbstractLaunchTest {
    /**
     * On startApplication this scenario creates frame 10 with validation events off, puts
     * component 11 in its centre, sizes it to 800 by 600 and shows it, so each test must append
     * the creation of component 11.
     */
    static final String FRAME = "on startApplication\n"
            + "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(200, 100), null]\n"
            + "  init setTitle \"Viewers\"\n  init setValidationEventsEnabled false\n"
            + "  init addChildComponent @11 \"Center\"\n  init setSize 800 600\n  init setVisible true\n";

    /** The editor's create state: floating tool bar, edit mode, minimized, editable formatting. */
    static String editor(boolean floating, String mode) {
        // The arguments form one positional array, with floating first and mode fifth. The tests
        // pass "HTML", "RTF" and "HTMLOrRTF" as the mode, and the trailing setEditable lets the
        // pane take typed keys.
        return "create 11 ch.abacus.ulc.client.html.UIAHtmlEditor [" + floating + ", {}, 0, 0, \"" + mode
                + "\", false, 720, new java.awt.Insets(10, 10, 10, 10), false, true, null, null, null, null, null,"
                + " \"Arial\", \"10\", null, null, false, false, true, false, null]\n  init setEditable true\n";
    }

    /**
     * JUnit gives each test a fresh directory here, and the browser test saves its download into
     * it.
     */
    @TempDir
    Path dir;

    @Test
    void htmlEditorShowsTheHtmlItsToolWindowFormatsAndTheEditedHtmlGoesBack() throws Exception {
        launch(FRAME + editor(true, "HTML") + "  init setContent \"<html><body><p>Hello world</p></body></html>\"\n");
        JTextPane pane = await("the HTML text", () -> {
            JTextPane p = find(JTextPane.class, null);
            return p != null && ViewersJobsTest.plain(p).equals("Hello world") ? p : null;
        });
        // a double click in the text shows the floating tool window
        edt(() -> {
            // The event carries a click count of 2 at (5, 5) inside the pane and is dispatched
            // directly on the EDT, so no real mouse is needed to open the tool window.
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
            return null;
        });
        // The search covers every window and takes only a showing tool window, because a hidden
        // one may still exist.
        AbaHTMLEditorToolWindow tools = await("the tool window", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof AbaHTMLEditorToolWindow && w.isShowing()) {
                    return (AbaHTMLEditorToolWindow) w;
                }
            }
            return null;
        });
        // withTip keeps polling until the tool window has built a button whose tool tip is
        // "FontBold".
        AbstractButton bold = withTip(tools, "FontBold");
        edt(() -> {
            String text = pane.getDocument().getText(0, pane.getDocument().getLength());
            // The offsets come from the document text rather than the trimmed plain text, so they
            // are real model positions. For "Hello world" with no leading characters this selects
            // 6 to 11.
            pane.select(text.indexOf("world"), text.indexOf("world") + 5);
            bold.doClick();
            return null;
        });
        // Waiting for the bold markup in the log shows that the formatting change reached the
        // server without any explicit round trip.
        awaitLog("<b>world</b>");
        // "Oh, h" typed in front of "Hello" yields "Oh, hHello", while the earlier bold markup
        // must survive the edit.
        typeBeforeHello(pane, "Oh, hHello <b>world</b>");
    }

    /** Types "Oh, h" before "Hello"; the next round trip sends the edited HTML, which holds {@code edited}. */
    void typeBeforeHello(JTextPane pane, String edited) throws Exception {
        edt(() -> {
            // The caret is placed at the document offset of "Hello", so the typed text goes in
            // right before it.
            pane.setCaretPosition(pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf("Hello"));
            return null;
        });
        FormsSession.type(pane, "Oh, h");
        // The message forces a round trip, and the pending edited HTML goes to the server with it.
        // The await then succeeds only once a log line for component 11 holds the expected text.
        UISession.getActiveSessions().iterator().next().sendMessage("round trip");
        await("the typed text in the edited HTML", () -> server.getLog().stream()
                .anyMatch(l -> l.startsWith("#11 updateContentFromClient") && l.contains(edited)));
    }

    /** A table cell's alignment, as the editor's alignment action sets it, can be undone. */
    @Test
    void tableCellAttributeChangeCanBeUndone() throws Exception {
        // This test runs without any UI: the HTML is read straight into an AbaHTMLDocument with a
        // plain style sheet.
        AbaHTMLDocument doc = new AbaHTMLDocument(new StyleSheet());
        new HTMLEditorKit().read(new StringReader("<html><body><table><tr><td>cell</td></tr></table></body></html>"), doc, 0);
        // The cell element is looked up by the offset of "cell" in the document text.
        Element cell = doc.getTableCellElement(doc.getText(0, doc.getLength()).indexOf("cell"));
        UndoManager undo = new UndoManager();
        // The undo manager must listen before the change, or the edit would not be recorded and
        // canUndo would be false.
        doc.addUndoableEditListener(undo);
        doc.updateAttributes(cell, attrs -> attrs.addAttribute(HTML.Attribute.ALIGN, "right"));
        assertEquals("right", cell.getAttributes().getAttribute(HTML.Attribute.ALIGN));
        assertTrue(undo.canUndo());
        undo.undo();
        // After undo, the cell has no ALIGN attribute at all, not merely a different value.
        assertNull(cell.getAttributes().getAttribute(HTML.Attribute.ALIGN));
    }

    @Test
    void htmlEditorSendsAnEditedTextOf64KOrMoreAsBytes() throws Exception {
        // 70000 characters is more than 65536, the 64K limit the test name refers to.
        String text = "x".repeat(70000);
        launch(FRAME + editor(false, "HTML") + "  init setContent \"<html><body><p>" + text + "</p></body></html>\"\n");
        JTextPane pane = await("the long text", () -> {
            JTextPane p = find(JTextPane.class, null);
            // The plain text must be exactly the 70000 x's, which proves the whole content was
            // loaded before typing starts.
            return p != null && ViewersJobsTest.plain(p).length() == 70000 ? p : null;
        });
        edt(() -> {
            pane.setCaretPosition(pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf('x'));
            return null;
        });
        // A single typed character is enough to change the content. No round trip message is sent,
        // so the update below comes from typing alone.
        FormsSession.type(pane, "y");
        // Long content arrives as updateRawContentFromClient with a byte array argument, and the
        // next line checks that the string form was never sent.
        awaitLog("#11 updateRawContentFromClient [byte[60b, ");
        assertTrue(server.getLog().stream().noneMatch(l -> l.startsWith("#11 updateContentFromClient")));
    }

    @Test
    void htmlEditorCreatedBesideAnRtfStartSendsItsEdits() throws Exception {
        // the RTF content makes the init create the RTF editor beside the HTML one; the HTML comes after
        launch(FRAME + editor(false, "HTMLOrRTF") + "  init setContent \"{\\\\rtf1\\\\ansi One line.\\\\par}\"\n"
                + "call 11 setContent \"<html><body><p>Hello world</p></body></html>\"\n");
        JTextPane pane = await("the HTML text", () -> {
            JTextPane p = find(JTextPane.class, null);
            // isShowing is required because the RTF editor's pane also exists. Only the visible
            // pane with the HTML text is taken.
            return p != null && p.isShowing() && ViewersJobsTest.plain(p).equals("Hello world") ? p : null;
        });
        typeBeforeHello(pane, "Oh, hHello world");
    }

    @Test
    void rtfEditorShowsTheRtfFormatsAndTheEditedRtfGoesBack() throws Exception {
        launch(FRAME + editor(false, "RTF")
                + "  init setContent \"{\\\\rtf1\\\\ansi{\\\\fonttbl{\\\\f0 Arial;}}\\\\f0\\\\fs24 One {\\\\b bold} line.\\\\par}\"\n");
        JTextPane pane = await("the RTF text", () -> {
            JTextPane p = find(JTextPane.class, null);
            return p != null && ViewersJobsTest.plain(p).equals("One bold line.") ? p : null;
        });
        // The RTF editor's buttons sit under the frame, not in a separate tool window, so the
        // search starts at the top-level ancestor.
        AbstractButton italic = withTip(pane.getTopLevelAncestor(), "FontItalic");
        edt(() -> {
            // Offsets 0 to 3 select "One", and that word is made italic.
            pane.select(0, 3);
            italic.doClick();
            // plain trims the text, so for "One bold line." the caret goes to 14, after the final
            // period, and " More" makes "line. More".
            pane.setCaretPosition(ViewersJobsTest.plain(pane).length());
            return null;
        });
        FormsSession.type(pane, " More");
        UISession.getActiveSessions().iterator().next().sendMessage("round trip");
        // After Java unescaping, the regex looks for two backslashes, then i, then any character
        // but 0, somewhere before "One". The logged RTF must therefore turn italic on ahead of
        // that word.
        await("the edited RTF", () -> server.getLog().stream().anyMatch(l -> l.startsWith("#11 updateContentFromClient")
                && l.matches(".*\\\\\\\\i[^0].*One.*") && l.contains("line. More")));
        // an action of the editor's menu: the paragraph is indented
        AbstractButton more = withTip(pane.getTopLevelAncestor(), "MoreActions");
        edt(() -> {
            more.doClick();
            return null;
        });
        // The item may sit in a sub menu, so every showing popup of every window is flattened by
        // items before the text is compared.
        JMenuItem indent = await("the menu's indent item", () -> {
            for (Window w : Window.getWindows()) {
                for (JPopupMenu popup : popups(w)) {
                    for (JMenuItem item : items(popup)) {
                        if ("IncrementIndent".equals(item.getText())) {
                            return item;
                        }
                    }
                }
            }
            return null;
        });
        edt(() -> {
            indent.doClick();
            return null;
        });
        UISession.getActiveSessions().iterator().next().sendMessage("round trip");
        // The regex needs two backslashes, then li, then a nonzero digit before "line. More",
        // which means a left indent is now set on that paragraph.
        await("the indented RTF", () -> server.getLog().stream().anyMatch(l -> l.startsWith("#11 updateContentFromClient")
                && l.matches(".*\\\\\\\\li[1-9].*line. More.*")));
    }

    @Test
    void zoomBarZoomsTheViewerInAndToTheWidthAndTellsTheServer() throws Exception {
        // The loopback server serves a two-page PDF for any path ending in test.pdf.
        HttpServer http = ViewersJobsTest.files(ViewersJobsTest.pdf(2));
        try {
            launch(zoomBar(http));
            Viewer viewer = await("the PDF", () -> {
                Viewer v = find(Viewer.class, null);
                return v != null && v.getPageCount() == 2 ? v : null;
            });
            // press uses a real Robot click, so the button's normal mouse handling runs.
            press(named("pdfZoomInButton"));
            // One zoom-in step goes from 100 % to 125 %, and the viewer's scaling becomes 1.25.
            awaitLog("#12 setScalingFromClient [125.0f]");
            assertEquals(1.25f, edt(viewer::getScaling), 0.001f);
            press(named("pdfZoomToWidthButton"));
            // The zoom bar reports the width mode as a zoom level, not as a scaling factor.
            awaitLog("#12 setZoomLevelFromClient [-2]");
            // fit to width: the page (595 points wide) fills the viewer's width
            float width = edt(() -> viewer.getScaling() * 595);
            int visible = edt(() -> viewer.getParent().getWidth());
            // The fitted page must be no wider than the viewer's parent and wider than 80 % of it,
            // which allows for borders and a scroll bar. For a parent 780 wide, the width must lie
            // in (624, 780].
            assertTrue(width > visible * 0.8f && width <= visible, width + " in " + visible);
            // The width button stays selected after the click, so it works as a toggle for the
            // fit-to-width mode.
            assertTrue(edt(() -> named("pdfZoomToWidthButton").isSelected()));
        } finally {
            http.stop(0);
        }
    }

    @Test
    void zoomBarSliderTellsTheServerOnlyTheFactorItIsReleasedAt() throws Exception {
        HttpServer http = ViewersJobsTest.files(ViewersJobsTest.pdf(1));
        try {
            launch(zoomBar(http));
            Viewer viewer = await("the PDF", () -> {
                Viewer v = find(Viewer.class, null);
                return v != null && v.getPageCount() == 1 ? v : null;
            });
            JSlider slider = await("the slider", () -> find(JSlider.class, null));
            // dragged over 140 % to 200 %, then released: the viewer follows, the server hears the end
            edt(() -> {
                // Setting valueIsAdjusting to true makes these value changes look like a drag in
                // progress.
                slider.setValueIsAdjusting(true);
                // Slider values are indexes into sliderZoomFactors, so each percentage is turned
                // into its index with indexOf.
                slider.setValue(Arrays.asList(UIAPdfZoomBarEx.sliderZoomFactors).indexOf(140));
                slider.setValue(Arrays.asList(UIAPdfZoomBarEx.sliderZoomFactors).indexOf(200));
                return null;
            });
            // While the drag is still in progress the viewer already shows 200 %.
            assertEquals(2.0f, edt(viewer::getScaling), 0.001f);
            edt(() -> {
                // Releasing the drag is the only event that should reach the server.
                slider.setValueIsAdjusting(false);
                return null;
            });
            awaitLog("#12 setScalingFromClient [200.0f]");
            // The sync message's log line marks a point after the release. The count that follows
            // must be exactly one, so the 140 % step was never sent.
            UISession.getActiveSessions().iterator().next().sendMessage("sync");
            awaitLog("#1 message [\"sync\"]");
            assertEquals(1, server.getLog().stream().filter(l -> l.contains("setScalingFromClient")).count(), server.getLog().toString());
        } finally {
            http.stop(0);
        }
    }

    @Test
    void browserShowsThePageCallsTheServerFromJavaScriptAndSavesADownload() throws Exception {
        byte[] pdf = ViewersJobsTest.pdf(1);
        // In this scenario, the "load" message makes the server load the page. The first
        // browserLoadFinish asks for the JavaScript window object, and its result creates proxy 21
        // and installs callServer. The page's JavaScript then calls it with the title and 42.
        launch(FRAME
                + "create 20 ch.abacus.ulc.client.browser.UIABrowserEngine [\"web\", true, false, new java.util.Locale(\"de\")]\n"
                + "create 11 ch.abacus.ulc.client.browser.UIABrowser [@20, null, \"Add to dictionary\", false, false]\n"
                + "  init addOptionalEventType \"browserLoad\"\n"
                + "on message 1 \"load\"\ncall 11 loadURL \"http://127.0.0.1:${port}/files/page.html\"\n"
                + "on once handleEvent 11 \"browserLoadFinish\"\ncall 11 executeJavaScriptAndReturnValue \"window\" 7\n"
                + "on resultExecuteJavaScriptAndReturnValue_Object 11\n"
                + "create 21 ch.abacus.ulc.client.browser.JSObjectProxy [0]\ncall 21 setProperty \"callServer\"\n"
                + "call 11 executeJavaScript \"callServer(document.title, 42)\"\n");
        // The page and the PDF are written after launch but before the "load" message is sent, so
        // they exist by the time the browser requests them.
        Files.write(server.getFiles().resolve("page.html"), ("<html><head><title>Loopback page</title></head><body>"
                + "<p>A <a href=\"report.pdf\" download>PDF to download</a>.</p></body></html>").getBytes(StandardCharsets.UTF_8));
        Files.write(server.getFiles().resolve("report.pdf"), pdf);
        awaitLog("startApplication");
        UISession.getActiveSessions().iterator().next().sendMessage("load");
        JEditorPane page = await("the page", () -> {
            JEditorPane p = find(JEditorPane.class, null);
            return p != null && ViewersJobsTest.plain(p).contains("PDF to download") ? p : null;
        });
        // The number 42 arrives as 42.0 because JavaScript numbers are doubles.
        awaitLog("#21 invoke [\"callServer\", [\"Loopback page\", 42.0]]");

        // the user clicks the download link and saves under a name without extension
        Point link = edt(() -> {
            // Adding 3 moves the offset three characters into the link text, so the point lands on
            // the link and not on its edge.
            int at = page.getDocument().getText(0, page.getDocument().getLength()).indexOf("PDF to download") + 3;
            Rectangle r = page.modelToView2D(at).getBounds();
            Point p = page.getLocationOnScreen();
            // The point is one pixel in from the character's left edge and halfway down its line,
            // in screen coordinates for the Robot.
            p.translate(r.x + 1, r.y + r.height / 2);
            return p;
        });
        Robot robot = new Robot();
        robot.setAutoDelay(60);
        robot.mouseMove(link.x, link.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        JFileChooser chooser = await("the save dialog", () -> find(JFileChooser.class, null));
        JTextField name = await("the file name field", () -> FormsSession.find(chooser, JTextField.class));
        edt(() -> {
            // The name is given without an extension, and the file is expected to appear as
            // saved.pdf.
            name.setText(dir.resolve("saved").toString());
            return null;
        });
        // The approve button is clicked by its label as the chooser's UI reports it.
        click(edt(() -> chooser.getUI().getApproveButtonText(chooser)));
        Path saved = dir.resolve("saved.pdf");
        // Polling until the size equals the PDF's length makes sure the download is completely
        // written before the bytes are compared.
        await("the saved download", () -> {
            try {
                return Files.isRegularFile(saved) && Files.size(saved) == pdf.length;
            } catch (Exception e) {
                return false;
            }
        });
        assertArrayEquals(pdf, Files.readAllBytes(saved));
    }

    @Test
    void browserTellsTheServerWhenAPageCannotBeLoaded() throws Exception {
        // Binding to port 0 picks a free port. Closing the socket right away leaves a port number
        // that nothing listens on, so the connection is refused. ServerSocket.close may be called
        // twice.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            int port = closed.getLocalPort();
            closed.close();
            launch(FRAME
                    + "create 20 ch.abacus.ulc.client.browser.UIABrowserEngine [\"web\", true, false, new java.util.Locale(\"de\")]\n"
                    + "create 11 ch.abacus.ulc.client.browser.UIABrowser [@20, null, \"Add to dictionary\", false, false]\n"
                    + "  init addOptionalEventType \"browserLoad\"\n"
                    + "  init loadURL \"http://127.0.0.1:" + port + "/page.html\"\n");
            // A refused connection must reach the server as a browserLoadFail event with the
            // network error code.
            awaitLog("#11 handleEvent [\"browserLoadFail\", \"onFailLoadingFrame\", [\"net.NetError.CONNECTION_REFUSED\"]]");
        }
    }

    /** A PDF viewer showing the PDF the HTTP server serves, with a zoom bar above it. */
    static String zoomBar(HttpServer http) {
        // The replace adds component 12 to the north of the frame. Component 11 is the PDF viewer
        // loading test.pdf from the given server, and component 12 is the zoom bar bound to it.
        return FRAME.replace("\"Center\"\n", "\"Center\"\n  init addChildComponent @12 \"North\"\n")
                + "create 11 ch.abacus.ulc.client.UIAPdfViewer\n  init setTransferType 3\n  init setScale 1.0f\n"
                + "  init setDownloadPDFfromServer \"http://127.0.0.1:" + http.getAddress().getPort() + "/test.pdf\"\n"
                + "  init setPage 1\n  init setPdf null\n"
                + "create 12 ch.abacus.ulc.client.preview.UIAPdfZoomBarEx [@11, \"100%\", \"Page\", \"Width\", \"In\", \"Out\"]\n";
    }

    /** The button with that tool tip under the component. */
    static AbstractButton withTip(Component root, String tip) throws Exception {
        // await retries, and any exception thrown on the EDT turns into null, so polling goes on
        // until the button appears.
        return await("a button '" + tip + "'", () -> {
            try {
                return edt(() -> first(root, c -> c instanceof AbstractButton && tip.equals(((JComponent) c).getToolTipText())));
            } catch (Exception e) {
                return null;
            }
        });
    }

    /** The showing button of that name (the zoom bar names its buttons, which show only an icon). */
    static AbstractButton named(String name) throws Exception {
        return await("button " + name, () -> {
            // Only showing windows are searched. If the matching component is not a button, first
            // returns null for it, and the search goes on with the next window.
            for (Window w : showingWindows()) {
                AbstractButton b = first(w, c -> name.equals(c.getName()));
                if (b != null) {
                    return b;
                }
            }
            return null;
        });
    }

    /** A real mouse click in the middle of the component. */
    static void press(Component c) throws Exception {
        // The button's screen position is read on the EDT. The Robot then runs on the test thread,
        // where its waits do not block painting.
        Point at = edt(() -> {
            Point p = c.getLocationOnScreen();
            p.translate(c.getWidth() / 2, c.getHeight() / 2);
            return p;
        });
        Robot robot = new Robot();
        // A 60 ms pause follows each Robot event, so the press and release arrive as separate
        // events.
        robot.setAutoDelay(60);
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    /** The showing popup menus under the component. */
    static java.util.List<JPopupMenu> popups(Component root) {
        java.util.List<JPopupMenu> result = new java.util.ArrayList<>();
        // A popup counts only while showing, so menus built earlier but now closed are ignored.
        // Even so, the recursion still walks their children.
        if (root instanceof JPopupMenu && root.isShowing()) {
            result.add((JPopupMenu) root);
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                result.addAll(popups(c));
            }
        }
        return result;
    }

    /** The items of the menu and its sub menus. */
    static java.util.List<JMenuItem> items(JPopupMenu menu) {
        java.util.List<JMenuItem> result = new java.util.ArrayList<>();
        for (Component c : menu.getComponents()) {
            // JMenu is itself a JMenuItem, so it has to be checked first, otherwise a sub menu
            // would be collected instead of its items.
            if (c instanceof JMenu) {
                result.addAll(items(((JMenu) c).getPopupMenu()));
            } else if (c instanceof JMenuItem) {
                result.add((JMenuItem) c);
            }
        }
        return result;
    }

    /**
     * Searches depth first in pre-order and returns the first match that is an AbstractButton. A
     * matching component that is not a button stops the search in that subtree only, and the
     * search goes on with its siblings.
     */
    static AbstractButton first(Component root, java.util.function.Predicate<Component> test) {
        if (test.test(root)) {
            return root instanceof AbstractButton ? (AbstractButton) root : null;
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                AbstractButton found = first(c, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
