/*
 * Opens the HTML pane, RTF viewer, PDF viewer and PDF form viewer in a FormsSession built from
 * scenario strings, and checks what they show and what they send back. FRAME places component 11
 * in the centre and component 12 in the north, so each scenario creates both, 12 usually as a
 * label. Server-side changes are triggered by sending a message that the scenario answers with a
 * call. The static helpers read a component's plain text, count dark pixels in an image, build
 * PDFs of a given page count with iText, and serve them from a loopback HTTP server.
 * ViewersEditorsJobsTest reuses these helpers.
 */
package ch.abacus.ulc.client;

import static ch.abacus.ulc.client.FormsSession.edt;
import static ch.abacus.ulc.client.FormsSession.find;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpServer;

import ch.abacus.ulc.client.preview.Viewer;
import ch.abacus.ulc.client.rtf.BasicRTFViewer;

/** The HTML pane, RTF viewer, PDF viewer and form run against the server stand-in. */
class ViewersJobsTest {
    /**
     * Component 12 goes in the north, so every scenario here must create a component 12.
     */
    static final String FRAME = "on startApplication\n"
            + "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(200, 100), null]\n"
            + "  init setTitle \"Viewers\"\n  init addChildComponent @11 \"Center\"\n  init addChildComponent @12 \"North\"\n"
            + "  init setSize 800 600\n  init setVisible true\n";

    @Test
    void htmlPaneShowsServerHtml() throws Exception {
        String scenario = FRAME + """
                create 11 ch.abacus.ulc.client.UIAHtmlPane
                  init setText "<html><body><h3>HTML pane</h3><p>Text with <i>italics</i>.</p></body></html>"
                create 12 ch.abacus.ulc.client.UIALabel
                on message 1 "again"
                call 11 setText "<html><body><p>Second <b>text</b></p></body></html>"
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            JTextComponent pane = find(s.basic(11), JTextComponent.class);
            // The h3 heading and the paragraph come out as two lines of plain text.
            assertEquals("HTML pane\nText with italics.", edt(() -> plain(pane)));
            s.session.sendMessage("again");
            // The "again" message makes the scenario call setText, and the pane must then show
            // only the second text.
            s.await(() -> plain(pane).equals("Second text"), "the server's second text is not shown");
        }
    }

    /**
     * Trims the whitespace the HTML document adds around its text. Any exception, such as a bad
     * location, is rethrown unchecked so this can be called inside lambdas.
     */
    static String plain(JTextComponent c) {
        try {
            return c.getDocument().getText(0, c.getDocument().getLength()).trim();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void rtfViewerShowsServerRtf() throws Exception {
        String scenario = FRAME + """
                create 11 ch.abacus.ulc.client.rtf.UIARTFViewer
                  init setContent "{\\\\rtf1\\\\ansi{\\\\fonttbl{\\\\f0 Arial;}}\\\\f0\\\\fs24 One {\\\\b bold} line.\\\\par}"
                create 12 ch.abacus.ulc.client.UIALabel
                on message 1 "longer"
                call 11 setContent "{\\\\rtf1\\\\ansi{\\\\fonttbl{\\\\f0 Arial;}}\\\\f0\\\\fs24 One {\\\\b bold} line.\\\\par Two\\\\par Three\\\\par}"
                """;
        try (FormsSession s = new FormsSession(scenario)) {
            BasicRTFViewer v = find(s.basic(11), BasicRTFViewer.class);
            // The preferred size of the one-line RTF text is the baseline for the later three-line
            // text.
            Dimension one = edt(() -> v.calculatePreferredSize(null, v));
            assertTrue(one.width > 20 && one.height > 5, one.toString());
            BufferedImage img = new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB);
            edt(() -> { v.setSize(400, 100); v.paint(img.createGraphics()); v.paint(img.createGraphics()); return null; });
            // More than 20 dark pixels in the 400 by 100 image shows that text was painted.
            assertTrue(dark(img) > 20, "no text drawn");
            s.session.sendMessage("longer");
            // Three paragraphs instead of one must more than double the preferred height.
            s.await(() -> v.calculatePreferredSize(null, v).height > 2 * one.height, "the second RTF is not taken");
        }
    }

    /**
     * Counts pixels whose low byte (the blue channel) is below 128. A 400 by 100 image gives at
     * most 40000.
     */
    static int dark(BufferedImage img) {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if ((img.getRGB(x, y) & 0xff) < 128) {
                    n++;
                }
            }
        }
        return n;
    }

    static byte[] pdf(int pages) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document d = new Document();
        PdfWriter.getInstance(d, out);
        d.open();
        for (int i = 1; i <= pages; i++) {
            // A new page is started before every page except the first, so the document has
            // exactly the requested number of pages, each with one line of text.
            if (i > 1) {
                d.newPage();
            }
            d.add(new Paragraph("Page " + i + " made by the test"));
        }
        d.close();
        return out.toByteArray();
    }

    static HttpServer files(byte[] pdf) throws Exception {
        // Port 0 lets the system pick a free port, which callers read back through
        // getAddress().getPort().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", x -> {
            // Any path ending in test.pdf gets the PDF bytes, and every other path gets a short
            // text that is not a PDF.
            byte[] body = x.getRequestURI().getPath().endsWith("test.pdf") ? pdf
                    : "This is no PDF.\n".getBytes(StandardCharsets.US_ASCII);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        http.start();
        return http;
    }

    static String viewer(HttpServer http, String file) {
        return "create 11 ch.abacus.ulc.client.UIAPdfViewer\n  init setTransferType 3\n  init setScale 1.0f\n"
                + "  init setDownloadPDFfromServer \"http://127.0.0.1:" + http.getAddress().getPort() + "/" + file + "\"\n"
                + "  init setPage 1\n  init setPdf null\n"
                + "create 12 ch.abacus.ulc.client.UIALabel\non message 1 \"zoom\"\ncall 11 setScale 2.0f\n";
    }

    @Test
    void pdfViewerOpensThePdfAndZooms() throws Exception {
        HttpServer http = files(pdf(3));
        try (FormsSession s = new FormsSession(FRAME + viewer(http, "test.pdf"))) {
            Viewer v = (Viewer) s.basic(11);
            assertEquals(3, (int) edt(v::getPageCount));
            assertEquals(1, (int) edt(v::getPage));
            int width = edt(() -> v.getPreferredSize().width);
            s.session.sendMessage("zoom");
            s.await(() -> Math.abs(v.getScaling() - 2.0f) < 0.001f, "the server's scale is not taken: " + v.getScaling());
            s.idle();
            int zoomed = edt(() -> v.getPreferredSize().width);
            // Doubling the scale must widen the preferred size by more than half.
            assertTrue(zoomed > width * 3 / 2, width + " -> " + zoomed);
        } finally {
            http.stop(0);
        }
    }

    /** A second document the server sends to the open viewer is decoded and shown, from its first page. */
    @Test
    void pdfViewerShowsASecondDocument() throws Exception {
        HttpServer one = files(pdf(3));
        HttpServer two = files(pdf(2));
        // These calls replace the zoom call, so the "zoom" message makes the viewer load the
        // two-page PDF from the second server, starting at page 1.
        String again = "call 11 setDownloadPDFfromServer \"http://127.0.0.1:" + two.getAddress().getPort() + "/test.pdf\"\n"
                + "call 11 setPage 1\ncall 11 setPdf null\n";
        try (FormsSession s = new FormsSession(FRAME + viewer(one, "test.pdf").replace("call 11 setScale 2.0f\n", again))) {
            Viewer v = (Viewer) s.basic(11);
            assertEquals(3, (int) edt(v::getPageCount));
            int first = dark(painted(v));
            s.session.sendMessage("zoom");
            s.await(() -> v.getPageCount() == 2, "the second document is not opened");
            s.idle();
            // both first pages hold the same text
            assertEquals(first, dark(painted(v)), "the second document's page is not drawn as the first one's");
        } finally {
            one.stop(0);
            two.stop(0);
        }
    }

    static BufferedImage painted(java.awt.Component c) throws Exception {
        return edt(() -> {
            // The image takes the component's current size, so the component must already be laid
            // out with a nonzero width and height.
            BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
            c.paint(img.createGraphics());
            return img;
        });
    }

    @Test
    void pdfViewerGivenNoPdfShowsNoPages() throws Exception {
        // A null PDF is served only to paths ending in test.pdf, and this test asks for
        // notapdf.pdf, so the viewer gets the text body.
        HttpServer http = files(null);
        try (FormsSession s = new FormsSession(FRAME + viewer(http, "notapdf.pdf"))) {
            Viewer v = (Viewer) s.basic(11);
            assertEquals(0, (int) edt(v::getPageCount));
        } finally {
            http.stop(0);
        }
    }

    @Test
    void pdfFormShowsThePageWithItsFieldAndSendsTheEntry() throws Exception {
        HttpServer http = files(pdf(2));
        // The frame's centre becomes layered pane 20, holding form viewer 11 and text field 30.
        // The field sits at (250, 255) and is 60 by 30, and the viewer opens on page 2 of the
        // two-page PDF.
        String scenario = FRAME.replace("@11 \"Center\"", "@20 \"Center\"") + "create 20 ch.abacus.ulc.client.preview.form.UIAPdfLayeredPane\n"
                + "  init addChildComponent @11 0\n  init addChildComponent @30 1\n"
                + "create 30 ch.abacus.ulc.client.preview.form.UIPdfTextField [null, true]\n"
                + "  init setBounds 250 255 60 30\n  init setText \"initial\"\n"
                + viewer(http, "test.pdf").replace("UIAPdfViewer", "preview.form.UIAPdfFormViewer").replace("setPage 1", "setPage 2");
        try (FormsSession s = new FormsSession(scenario)) {
            Viewer v = (Viewer) s.basic(11);
            assertEquals(2, (int) edt(v::getPageCount));
            assertEquals(2, (int) edt(v::getPage));
            JTextComponent field = (JTextComponent) s.basic(30);
            // The field's font size is recorded before typing, so the later shrink can be compared
            // against it.
            float size = edt(() -> field.getFont().getSize2D());
            edt(() -> { field.setText(""); return null; });
            FormsSession.type(field, "Hans Muster-Meier");
            // the field's font shrinks until the typed text fits its width
            assertTrue(edt(() -> field.getFont().getSize2D()) < size);
            s.session.sendMessage("next round trip");
            // The round trip sends the field's value, exactly the typed text, as updateValue for
            // component 30.
            s.awaitLog("#30 updateValue [\"Hans Muster-Meier\"]");
            // the character a key types is measured with the text: the text it makes fits
            edt(() -> { field.setText(""); return null; });
            FormsSession.type(field, "Hans Muster");
            assertTrue(edt(() -> field.getFontMetrics(field.getFont()).stringWidth(field.getText()) <= field.getWidth()),
                    "the typed text is wider than the field");
        } finally {
            http.stop(0);
        }
    }
}
