/*
 * Supplies the protection parameter that CertificateHelper passes to KeyStore.load, so the PKCS#11
 * login asks for its PIN through a modal PasswordDialog. The handler answers each PasswordCallback
 * with the characters entered, and ignores all other callback types.
 */
package ch.abacus.ulc.client.preview.sign;

import java.awt.Point;
import java.io.IOException;
import java.security.KeyStore;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class KeyStoreParameter implements KeyStore.LoadStoreParameter {
    private final Point windowPosition;

    public KeyStoreParameter(Point windowPosition) {
        this.windowPosition = windowPosition;
    }

    @Override
    public KeyStore.ProtectionParameter getProtectionParameter() {
        return new KeyStore.CallbackHandlerProtection(new CallbackHandler() {
            @Override
            public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
                for (Callback cb : callbacks) {
                    if (cb instanceof PasswordCallback) {
                        PasswordCallback pwcb = (PasswordCallback) cb;
                        final PasswordDialog dlg = new PasswordDialog(pwcb.getPrompt());
                        // The dialog is moved only when both coordinates are non-zero, so (0, 300)
                        // or a null point keeps the platform placement.
                        if (windowPosition != null && windowPosition.x != 0 && windowPosition.y != 0) {
                            dlg.setLocation(windowPosition);
                        }
                        char[] pw = dlg.showDialog();
                        // Cancelling or closing the dialog aborts the login. Initialize then sees
                        // the failure as an IOException and does not retry it unless the cause is
                        // a LoginException.
                        if (pw == null) {
                            throw new UnsupportedCallbackException(cb, "No Password given!");
                        }
                        pwcb.setPassword(pw);
                    }
                }
            }
        });
    }
}
