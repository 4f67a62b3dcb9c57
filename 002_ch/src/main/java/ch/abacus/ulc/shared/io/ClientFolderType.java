/*
 * Maps each kind of client folder to a fixed string prefix and back.
 */
package ch.abacus.ulc.shared.io;

import java.util.EnumSet;

public enum ClientFolderType {
    Folder("ClientFile"),
    ShellFolder("ClientShell"),
    TempFolder("ClientTemp"),
    UserHome("ClientHome"),
    UserDesktop("ClientDesktop");

    private final String mPrefix;

    ClientFolderType(final String prefix) {
        mPrefix = prefix;
    }

    public String getPrefix() {
        return mPrefix;
    }

    /**
     * Searches the constants for an exact prefix match and returns null for an unknown prefix. The
     * prefix must not be null.
     */
    public static ClientFolderType fromPrefix(final String prefix) {
        final EnumSet<ClientFolderType> enums = EnumSet.allOf(ClientFolderType.class);
        for (final ClientFolderType cft : enums) {
            if (prefix.equals(cft.getPrefix())) {
                return cft;
            }
        }
        return null;
    }
}
