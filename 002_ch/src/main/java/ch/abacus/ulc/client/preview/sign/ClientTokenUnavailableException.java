/*
 * Signals that none of the configured PKCS#11 libraries produced a usable token. As a subclass of
 * ClientSignatureException, it is also caught by handlers written for the parent type.
 */
package ch.abacus.ulc.client.preview.sign;

public class ClientTokenUnavailableException extends ClientSignatureException {
    public ClientTokenUnavailableException() {
        super();
    }

    public ClientTokenUnavailableException(String message) {
        super(message);
    }

    public ClientTokenUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClientTokenUnavailableException(Throwable cause) {
        super(cause);
    }
}
