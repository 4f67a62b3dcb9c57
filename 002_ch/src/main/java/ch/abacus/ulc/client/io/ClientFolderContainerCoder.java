/*
 * Stream coder that sends a ClientFolderContainer to the peer named by getPeerClassName as its id
 * followed by a snapshot of file metadata. It turns an incoming id back into a container, reusing
 * the instance from ClientFileContainerCoder.mCache when one was written under that id.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.FileUtil;
import ch.abacus.java.io.VirtualFileId;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.File;
import java.io.IOException;

public class ClientFolderContainerCoder implements IStreamCoder<ClientFolderContainer> {

    public String getPeerClassName() {
        return "ch.abacus.ulc.server.io.ClientFile";
    }

    @Override
    public void writeObject(IObjectOutputStream out, ClientFolderContainer cf) throws IOException {
        File f = cf.getFile();
        VirtualFileId vid = cf.getId();

        // sequence of field values:
        out.writeUTF(vid.toString());
        // The order of these writes is the wire format; reordering, adding or removing a value
        // needs the same change on the reading side.
        out.writeBoolean(f.exists());
        out.writeBoolean(f.isDirectory());
        out.writeLong(f.length());
        out.writeLong(f.lastModified());
        out.writeLong(FileUtil.getCreationTime(f));
        out.writeBoolean(f.canWrite());
        out.writeBoolean(f.isHidden());

        // Caching by id lets readObject hand back this same instance when the id comes back.
        ClientFileContainerCoder.mCache.put(vid, cf);
    }

    @Override
    public ClientFolderContainer readObject(IObjectInputStream in) throws IOException {
        String id = in.readUTF();
        // Only the id string is consumed; everything else comes from the cache or from
        // createFolderFromId.
        VirtualFileId vid = VirtualFileId.parseSafe(id);

        ClientFolderContainer cf = (ClientFolderContainer) ClientFileContainerCoder.mCache.get(vid);

        if (cf != null) {
            return cf;
        }

        return ClientFolderContainer.createFolderFromId(vid);
    }
}
