/*
 * Exercises three parts of the auth package: ATRInfo's lookup of a card by its answer-to-reset
 * bytes, PinDialog's refusal of a blank PIN, and AllTrustManager's rejection of a server
 * certificate no authority vouches for. The PIN test works on Swing components only through
 * invokeAndWait and invokeLater, and it reaches the password field with a recursive search of the
 * dialog's component tree.
 */
package ch.abacus.ulc.shared.auth;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import ch.abacus.ulc.client.preview.sign.TestKeystore;

/** Smart cards (known ATRs and the PIN dialog) and the TLS trust manager of this package. */
@Timeout(20)
class SmartCardJobTest {

    @Test
    void atrOfTheSmartcardListIsFound() {
        byte[] atr = { 0x3B, (byte) 0x8F, (byte) 0x80, 0x01, (byte) 0x80, 0x4F, 0x0C, (byte) 0xA0, 0, 0, 3, 6, 3, 0,
                2, 0, 0, 0, 0, 0x69 };
        // find gives null for bytes that have no entry, as the two-byte array below shows; it does
        // not throw.
        ATRInfo info = ATRInfo.find(atr);
        assertNotNull(info);
        assertTrue(info.getDescription().contains("Mifare Classic 4K"), info.getDescription());
        assertNull(ATRInfo.find(new byte[] { 0x3F, 0x11 }));
    }

    /**
     * Depth-first search that returns the first component of the given type, descending into a
     * nested container before going on to its next sibling, or null when nothing matches.
     */
    private static <T> T find(java.awt.Container c, Class<T> type) {
        for (java.awt.Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                return type.cast(k);
            }
            if (k instanceof java.awt.Container) {
                T t = find((java.awt.Container) k, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    void pinDialogRefusesAnEmptyPin() throws Exception {
        // One-element array, so the lambda that runs on the event thread can hand the dialog back
        // to the test thread.
        PinDialog[] d = new PinDialog[1];
        // The dialog is built with invokeAndWait, so it exists before the next line queues
        // setVisible.
        SwingUtilities.invokeAndWait(() -> d[0] = new PinDialog("PIN", "Enter the PIN"));
        // invokeLater does not hold the test thread while the dialog is shown; the loop below then
        // polls for up to five seconds until it is visible.
        SwingUtilities.invokeLater(() -> d[0].setVisible(true));
        try {
            long end = System.currentTimeMillis() + 5000;
            while (!d[0].isVisible() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // open[0] records visibility after the blank attempt and open[1] after the real PIN,
            // so the assertions can run off the event thread.
            boolean[] open = new boolean[2];
            SwingUtilities.invokeAndWait(() -> {
                JPasswordField field = find(d[0].getContentPane(), JPasswordField.class);
                JOptionPane pane = (JOptionPane) d[0].getContentPane();
                // Three spaces: the dialog has to treat a PIN that is blank after trimming as
                // empty and stay open.
                field.setText("   ");
                // Setting the option pane's value is what its OK button does, so the dialog reacts
                // as if the user had confirmed.
                pane.setValue(JOptionPane.OK_OPTION);
                open[0] = d[0].isVisible();
                field.setText("1234");
                pane.setValue(JOptionPane.OK_OPTION);
                open[1] = d[0].isVisible();
            });
            assertTrue(open[0]);
            assertFalse(open[1]);
            assertArrayEquals("1234".toCharArray(), d[0].getPassword());
        } finally {
            // Disposes every window that is still open, even when an assertion fails, so later
            // tests start without stray dialogs.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            });
        }
    }

    @Test
    void trustManagerRefusesAServerCertificateNoAuthorityVouchesFor() throws Exception {
        // The certificate comes from the test keystore's PKCS#12 export, and checkServerTrusted is
        // expected to throw for it.
        X509Certificate selfSigned = (X509Certificate) new TestKeystore().key("server", KeyUsage.digitalSignature)
                .toPkcs12().getCertificate("server");
        assertThrows(CertificateException.class,
                () -> new AllTrustManager().checkServerTrusted(new X509Certificate[] { selfSigned }, "RSA"));
    }
}
