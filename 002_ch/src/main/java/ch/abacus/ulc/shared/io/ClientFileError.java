/*
 * Names the kinds of error that client file operations can report, and converts them to and from
 * strings. fromString tries an exact name first and otherwise falls back to a prefix match.
 * valueOf turns a possibly null constant into its name, or into an empty string for null.
 */
package ch.abacus.ulc.shared.io;

import java.util.EnumSet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public enum ClientFileError {

    ErrorCreatingFolder,
    CouldNotDeleteFile,
    AlreadyExists,
    MissingParent,
    WriteAccessDenied,
    CouldNotMoveFile,
    CouldNotDeleteFilesIn,
    Cancelled,
    LengthMismatch,
    ServerException,
    ChecksumMismatch,
    FileIsInfected,
    UnknownClientException;

    @Nullable
    public static ClientFileError fromString(String s) {
        // Null input yields null instead of an exception.
        if (s == null) {
            return null;
        }
        try {
            // This is an exact, case-sensitive match on the constant name.
            return ClientFileError.valueOf(ClientFileError.class, s);
        } catch (IllegalArgumentException iae) {
            EnumSet<ClientFileError> es = EnumSet.allOf(ClientFileError.class);
            ClientFileError best = null;
            for (ClientFileError cfe : es) {
                // Fallback for strings that start with a constant name, such as exception messages
                // of the form "Name: text". The longest matching constant name wins.
                if (s.startsWith(cfe.name()) && (best == null || cfe.name().length() > best.name().length())) {
                    best = cfe;
                }
            }

            // Returns null when no constant name is a prefix of s. For example, "ServerException:
            // timeout" resolves to ServerException, but "serverexception" resolves to null.
            return best;
        }
    }

    @Nonnull
    public static String valueOf(@Nullable ClientFileError clientFileError) {
        return clientFileError != null ? clientFileError.name() : "";
    }
}
