/*
 * Builds entry editors through the editor factory for an entry whose model update and flush do
 * nothing, so no server is needed. The tests set a value, then paste through select and
 * replaceSelection, send typed keys straight to the key listeners, or paint, and read back the
 * text, the value or the listener count. Swing work runs on the event thread through
 * invokeAndWait, which passes an assertion failure back to the test. A length-limited document is
 * also checked on its own.
 */
package ch.abacus.ulc.client.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.shared.StringDocument;

/** Typing and pasting into the entry editors and their document filters. */
class EntryEditorsTest {
    /** The editor of an entry without a session: what it would send is dropped. */
    static IUAEditorComponent editor(UIADataType type) {
        // The two overrides turn what the editor would send to the model into no-ops.
        return EditorComponentFactory.getEditorInstance(new UIAEntry() {
            @Override public void updateToModel() {}
            @Override public void flushDirtyData() {}
        }, type);
    }

    /**
     * Sets the value, selects start to end and replaces the selection with text; start equal to
     * end inserts at that position.
     */
    static String paste(UIADataType type, Object value, int start, int end, String text) {
        JTextField f = (JTextField) editor(type);
        ((IUAEditorComponent) f).setValue(value);
        f.select(start, end);
        f.replaceSelection(text);
        return f.getText();
    }

    @Test
    void numbersTakePastedDigitsInOrderAndKeepTheirValue() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UIAIntegerDataType integer = new UIAIntegerDataType();
            integer.setGrouping(true);
            // Inserting "56" after "123" gives 12356, shown with grouping as 12'356.
            assertEquals("12'356", paste(integer, 123, 3, 3, "56"));
            IUAEditorComponent f = editor(integer);
            f.setValue(1234567);
            // Even with the group separator set to the locale's decimal separator, the value read
            // back is unchanged.
            integer.setGroupSep(DecimalFormatSymbols.getInstance().getDecimalSeparator());
            assertEquals(1234567, f.getValue());
            // a minus on a number with all its integer digits drops the last one
            UIANumberDataType number = new UIANumberDataType();
            number.setGrouping(true);
            number.setPreDecPlaces(5);
            number.setPostDecPlaces(2);
            JTextField n = (JTextField) editor(number);
            ((IUAEditorComponent) n).setValue(new BigDecimal("1234"));
            // The listeners are called directly, so the minus goes through the editor's key
            // handling without focus or a shown window.
            for (KeyListener l : n.getKeyListeners())
                l.keyTyped(new KeyEvent(n, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '-'));
            assertEquals("-123.00", n.getText());
        });
    }

    @Test
    void textsKeepMaskOverwriteCaretAndMaximumLength() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UIAStringDataType masked = new UIAStringDataType();
            masked.setMask("##-##");
            // The pasted digits replace "12" and the mask's dash stays, giving 56-34.
            assertEquals("56-34", paste(masked, "12-34", 0, 2, "56"));
            UIAStringDataType overwrite = new UIAStringDataType();
            overwrite.setOverwrite(true);
            // In overwrite mode "xyz" typed at 1 replaces b and c and extends the text, giving
            // axyz.
            assertEquals("axyz", paste(overwrite, "abc", 1, 1, "xyz"));
            UIAStringDataType caret = new UIAStringDataType();
            caret.setCaretPositionOnFocus(new int[] {5, 1});
            assertEquals("ab ", paste(caret, "ab", 3, 3, ""));
        });
        // A document of at most 3 characters: replacing "c" by "xy" would give the 4 characters
        // abxy, so the whole change is refused, not cut, and the text stays abc.
        StringDocument doc = new StringDocument(3, false);
        doc.setFullText("abc");
        doc.replace(2, 1, "xy", null);
        assertEquals("abc", doc.getFullText());
    }

    @Test
    void editorLinksSwitchedOffLeaveOneSetOfMouseListeners() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The same check for a string editor and a list editor.
            for (IUAEditorComponent e : new IUAEditorComponent[] {editor(new UIAStringDataType()), editor(new UIAListDataType())}) {
                JComponent c = e.getComponent();
                // The count before links are switched on is the baseline.
                int listeners = c.getMouseListeners().length;
                e.setFireEditorLinks(true);
                e.setEditorLinkOnAlt(false);
                // Painting into a 1×1 image lets the link style be applied without a visible
                // window.
                c.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
                e.setEditorLinkOnAlt(true); // Alt is not held: the link style goes
                c.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
                e.setFireEditorLinks(false);
                // Back at the baseline: switching the links on and off left no extra mouse
                // listener.
                assertEquals(listeners, c.getMouseListeners().length);
            }
        });
    }
}
