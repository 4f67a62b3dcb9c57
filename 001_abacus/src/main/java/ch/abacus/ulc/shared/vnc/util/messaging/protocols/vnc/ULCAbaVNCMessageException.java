package ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc;

/**
 * 
 * This exception is thrown by the decoding routines of the message parsers.
 * 
 */
public class ULCAbaVNCMessageException extends Exception {
    /**
     * The text is passed unchanged to Exception and is what getMessage() returns to the caller of
     * the decoder.
     */
    public ULCAbaVNCMessageException(String message) {
        super(message);
    }
}
