/*
 * Checked exception used throughout the token-signing code to wrap provider, keystore, library and
 * login failures, so callers handle a single type.
 */
package ch.abacus.ulc.client.preview.sign;

public class ClientSignatureException extends Exception {
    public ClientSignatureException() {
        super();
    }

    public ClientSignatureException(String message) {
        super(message);
    }

    public ClientSignatureException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClientSignatureException(Throwable cause) {
        super(cause);
    }
}
