/*
 * Folder variant of ClientFileContainer, with a factory that builds a folder from a VirtualFileId.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.io.ClientFileType;
import ch.abacus.java.io.VirtualFileId;
import ch.abacus.ulc.shared.io.ClientFolderType;

import java.io.File;

public class ClientFolderContainer extends ClientFileContainer {

    @Deprecated
    public ClientFolderContainer(ClientFolderContainer parent, String name, boolean exists,
            ClientFolderType folderType, File realFile, boolean fromClient) {
        super(parent, name, exists, folderType, realFile, fromClient);
    }

    /**
     * When ClientFileType.parseFromId yields null, the id's prefix must name a ClientFolderType,
     * or an IllegalArgumentException is thrown. Windows, POSIX and UNC ids become a real path
     * (attributes, then "/", then path) passed to createFolderFromFile. Temp, UserHome and Desktop
     * map to their folder types, and any other type throws.
     */
    static ClientFolderContainer createFolderFromId(VirtualFileId vid) {
        String name = vid.getPath();
        ClientFileType cft = ClientFileType.parseFromId(vid);
        ClientFolderType type;
        if (cft == null) {
            type = ClientFolderType.fromPrefix(vid.getPrefix());
            if (type == null) {
                throw new IllegalArgumentException("bad client folder: " + vid);
            }
        } else {
            switch (cft) {
                case Windows:
                case POSIX:
                case UNC:
                    return createFolderFromFile(new File(vid.getAttributes() + "/" + vid.getPath()));
                case Temp:
                    type = ClientFolderType.TempFolder;
                    break;
                case UserHome:
                    type = ClientFolderType.UserHome;
                    break;
                case Desktop:
                    type = ClientFolderType.UserDesktop;
                    break;
                default:
                    throw new IllegalArgumentException("bad client folder: " + vid);
            }
        }

        // Typed folders come back with no parent and no real file, marked as not existing and not
        // from the client, and named by the id's path.
        return new ClientFolderContainer(null, name, false, type, null, false);
    }
}
