/*
 * Lists error kinds for client file operations and converts them to and from strings. fromString
 * maps null to null and also accepts text that only starts with a constant's name; valueOf maps
 * null to an empty string.
 */
package ch.abacus.ulc.shared.io;

import java.util.EnumSet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public enum ClientFileError {
	ErrorCreatingFolder, CouldNotDeleteFile, AlreadyExists, MissingParent, WriteAccessDenied, CouldNotMoveFile, CouldNotDeleteFilesIn, Cancelled, LengthMismatch, ServerException, ChecksumMismatch;

    @Nullable
    public static ClientFileError fromString(final String s)
    {
        if (s == null)
        {
            return null;
        }

        try
        {
            // An exact match on a constant's name returns at once, without scanning for a prefix.
            return Enum.valueOf(ClientFileError.class, s);
        }
        catch (final IllegalArgumentException iae)
        {
            // Otherwise returns the constant with the longest name that starts s,
            // e.g. "AlreadyExists: x" gives AlreadyExists. No match gives null.
            final EnumSet<ClientFileError> es = EnumSet.allOf(ClientFileError.class);
            ClientFileError best = null;

            for (final ClientFileError cfe : es)
            {
                // The longest match wins whatever order the set iterates in, so if one name were a
                // prefix of another, the longer name would still be chosen.
                if (s.startsWith(cfe.name()) && (best == null || cfe.name().length() > best.name().length()))
                {
                    best = cfe;
                }
            }

            return best;
        }
    }

    @Nonnull
    public static String valueOf(@Nullable final ClientFileError clientFileError)
    {
        return clientFileError != null ? clientFileError.name() : "";
    }
}
