/*
 * An IOException that carries a ClientFileError. Its message starts with the constant's name, so
 * ClientFileError.fromString can recover the error from the message text alone.
 */
package ch.abacus.ulc.shared.io;

import java.io.IOException;

import javax.annotation.Nullable;

public class ClientFileErrorException extends IOException {
    private final ClientFileError mClientFileError;

    public ClientFileErrorException(final ClientFileError clientFileError) {
        // A null error yields the message "null".
        super(String.valueOf(clientFileError));
        mClientFileError = clientFileError;
    }

    public ClientFileErrorException(final ClientFileError clientFileError, final String message) {
        // For example, ServerException with "timeout" gives the message "ServerException:
        // timeout".
        super(clientFileError + ": " + message);
        mClientFileError = clientFileError;
    }

    public ClientFileError getClientFileError() {
        return mClientFileError;
    }

    @Nullable
    public static ClientFileError getClientFileError(final IOException ioe) {
        // Returns null for any other IOException, and also for null input.
        return ioe instanceof ClientFileErrorException ? ((ClientFileErrorException) ioe).getClientFileError() : null;
    }
}
