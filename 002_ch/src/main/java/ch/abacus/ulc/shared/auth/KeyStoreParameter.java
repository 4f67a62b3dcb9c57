/*
 * Builds the KeyStore load parameter. Its protection is a callback handler that answers each
 * PasswordCallback with a PIN from askPin. askPin shows a PinDialog on the event dispatch thread
 * and blocks the calling thread until the dialog returns. A null PIN fails the load with a cancel
 * exception, an empty PIN with an empty-PIN exception, and any other kind of callback with
 * UnsupportedCallbackException.
 */
package ch.abacus.ulc.shared.auth;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicReference;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Load parameter of a PKCS#11 key store: the PIN of the token is asked from the user with a
 * {@link PinDialog} when the key store needs it. Cancelling the dialog fails the load with a
 * {@link PinDialogCancelException}.
 */
public class KeyStoreParameter implements KeyStore.LoadStoreParameter {

    @Override
    public KeyStore.ProtectionParameter getProtectionParameter() {
        return new KeyStore.CallbackHandlerProtection(callbacks -> {
            // Callbacks are served in order, so a non-password callback stops the loop even after
            // the user was already asked for an earlier PIN.
            for (Callback callback : callbacks) {
                if (callback instanceof PasswordCallback passwordCallback) {
                    final char[] pin = askPin(passwordCallback.getPrompt());
                    if (pin == null) {
                        throw new PinDialogCancelException();
                    }
                    if (pin.length == 0) {
                        throw new PinDialogEmptyPinException();
                    }
                    passwordCallback.setPassword(pin);
                } else {
                    throw new UnsupportedCallbackException(callback);
                }
            }
        });
    }

    /**
     * Shows the PIN dialog on the event dispatch thread and waits for it.
     *
     * @return the PIN, or null if the user cancelled
     */
    private static char[] askPin(String prompt) throws KeyStoreCallbackException {
        // The lambda cannot assign a captured local, since captured locals must be effectively
        // final, so this holder carries the PIN back to the calling thread.
        final AtomicReference<char[]> pin = new AtomicReference<>();
        final Runnable ask = () -> {
            final PinDialog dialog = new PinDialog(prompt);
            dialog.pack();
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
            pin.set(dialog.getPassword());
            dialog.dispose();
        };
        // invokeAndWait may not be called from the event dispatch thread itself, so on that thread
        // the dialog runs directly.
        if (EventQueue.isDispatchThread()) {
            ask.run();
        } else {
            try {
                EventQueue.invokeAndWait(ask);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and treats an interrupted wait like a cancelled
                // dialog.
                Thread.currentThread().interrupt();
                throw new PinDialogCancelException();
            } catch (InvocationTargetException e) {
                // A failure thrown inside the dialog code reaches the caller as the cause of a
                // KeyStoreCallbackException.
                final KeyStoreCallbackException failure = new KeyStoreCallbackException();
                failure.initCause(e.getCause());
                throw failure;
            }
        }
        return pin.get();
    }
}
