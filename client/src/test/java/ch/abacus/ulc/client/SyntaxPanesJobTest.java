/*
 * Clicks a token in the syntax pane's RTF source and follows the round trip in the server log:
 * first the token event, then the getContent reply, whose deflated bytes are inflated and compared
 * with the source. An XML pane created earlier in the same frame must still use the XML kit and
 * tokenize its own text.
 */
package ch.abacus.ulc.client;

import static ch.abacus.ulc.client.FormsSession.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterOutputStream;

import javax.swing.JEditorPane;

import org.junit.jupiter.api.Test;

import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;
import ch.abacus.lib.swing.jsyntaxpane.syntaxkits.defaults.XmlSyntaxKit;
import ch.abacus.ulc.client.syntaxpane.BasicSyntaxPane;


/**
 * The syntax pane shows the RTF source the server sets, a click on a token sends
 * it, the server reads the text back; an XML pane created before it keeps its own XML kit.
 */
class SyntaxPanesJobTest extends AbstractLaunchTest {
    /**
     * Each doubled backslash in the Java text is one escaped backslash in the script, so the pane
     * receives \rtf1 and the comparison below halves them again.
     */
    static final String RTF = "{\\\\rtf1\\\\ansi {\\\\b Total} 42\\\\par}";

    static final String SCENARIO = "on startApplication\n"
            + "create 10 ch.abacus.ulc.client.UIAFrame [null, new java.awt.Dimension(200, 100), null]\n"
            + "  init setTitle \"Syntax panes\"\n  init setValidationEventsEnabled false\n"
            + "  init addChildComponent @11 \"Center\"\n  init setSize 700 300\n  init setVisible true\n"
            + "create 11 com.ulcjava.base.client.UIGridLayoutPane [1, 2, 6, 6]\n"
            + "  init addChildComponent @12\n  init addChildComponent @14\n"
            + "create 15 ch.abacus.ulc.client.UIAXMLPane [\"\"]\n"
            + "create 14 com.ulcjava.base.client.UIScrollPane\n  init addChildComponent @15\n"
            + "create 13 ch.abacus.ulc.client.syntaxpane.UIASyntaxPane\n  init addOptionalEventType \"tokenSelected\"\n"
            + "create 12 com.ulcjava.base.client.UIScrollPane\n  init addChildComponent @13\n"
            + "call 13 setContent \"text/rtf\" \"" + RTF + "\"\n"
            + "call 15 setText \"<total>42</total>\"\n"
            + "on handleEvent 13 \"tokenSelected\"\n"
            + "call 13 getContent \"r1\"\n";

    @Test
    void tokensAreSentAndTheTextIsReadBack() throws Exception {
        launch(SCENARIO);
        JEditorPane rtf = await("the RTF source", () -> {
            BasicSyntaxPane p = find(BasicSyntaxPane.class, null);
            return p != null && p.getText().contains("Total") ? p : null;
        });
        // indexOf finds the \b control word, and the +1 puts the position on its b so the click
        // lands inside that token.
        Rectangle at = edt(() -> rtf.modelToView(rtf.getText().indexOf("\\b") + 1));
        edt(() -> {
            // The click falls 1 pixel right of the character's left edge at half its height, as a
            // single click of button 1.
            rtf.dispatchEvent(new MouseEvent(rtf, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, at.x + 1, at.y + at.height / 2, 1,
                    false, MouseEvent.BUTTON1));
            return null;
        });
        awaitLog("#13 handleEvent [\"tokenSelected\", \"onTokenSelected\", [\"\\\\b\"]]");
        awaitLog("#13 setContent [\"r1\", byte[");
        String sent = server.getLog().stream().filter(l -> l.startsWith("#13 setContent")).findFirst().get();
        // For a line ending in byte[120b, -100b]] the substring runs from after byte[ to before
        // the inner ], leaving 120b, -100b for inflate.
        assertEquals(RTF.replace("\\\\", "\\"), inflate(sent.substring(sent.indexOf("byte[") + 5, sent.lastIndexOf(']') - 1)));

        JEditorPane xml = await("the XML pane", () -> find(UIAXMLPane.AbaBasicXMLPane.class, "<total>42</total>"));
        assertEquals(XmlSyntaxKit.class, edt(() -> xml.getEditorKit().getClass()));
        assertNotNull(edt(() -> ((SyntaxDocument) xml.getDocument()).getTokenAt(1)), "the XML pane has no XML tokens");
    }

    /** The deflated UTF-8 bytes of the log line's byte array, e.g. "120b, -100b". */
    static String inflate(String bytes) throws Exception {
        // Each item loses its trailing b and is written as a signed byte. Closing the inflater in
        // the try finishes the output before it is read as UTF-8.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InflaterOutputStream in = new InflaterOutputStream(out)) {
            for (String b : bytes.split(",\\s*")) {
                in.write(Byte.parseByte(b.substring(0, b.length() - 1)));
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
