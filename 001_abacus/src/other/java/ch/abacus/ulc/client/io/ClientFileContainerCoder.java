/*
 * Serializes ClientFileContainer for its server-side peer class by writing the virtual file id
 * followed by a snapshot of the file's attributes. Each written container is remembered under its
 * id. When an id is read back, the same container object is returned; if none is cached, one is
 * rebuilt with createFromId.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.FileUtil;
import ch.abacus.java.io.VirtualFileId;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.File;
import java.io.IOException;
import java.util.WeakHashMap;

/**
 * A stream coder for {@link ClientFileContainer}.
 * 
 */
public class ClientFileContainerCoder implements IStreamCoder<ClientFileContainer> {

    /**
     * Weak keys let an entry drop out once nothing else holds its id.
     */
    private final static WeakHashMap<VirtualFileId, ClientFileContainer> mCache = new WeakHashMap<VirtualFileId, ClientFileContainer>();

    public String getPeerClassName() {
        return "ch.abacus.ulc.server.io.ClientFile";
    }

    @Override
    public void writeObject(IObjectOutputStream out, ClientFileContainer cf) throws IOException {
        // The attributes are read from the resolved File when the object is written.
        final var f = cf.getFile();
        final var vid = cf.getId();
        out.writeUTF(vid.toString());
        out.writeBoolean(f.exists());
        out.writeBoolean(f.isDirectory());
        out.writeLong(f.length());
        out.writeLong(f.lastModified());
        out.writeLong(FileUtil.getCreationTime(f));
        out.writeBoolean(f.canWrite());
        out.writeBoolean(f.isHidden());
        // The cache entry is added after writing, so a later readObject with this id returns this
        // instance.
        mCache.put(vid, cf);
    }

    @Override
    public ClientFileContainer readObject(IObjectInputStream in) throws IOException {
        final var id = in.readUTF();
        // Only the id string is read here; the attribute fields written above are not read back by
        // this method.
        final var vid = VirtualFileId.parseSafe(id);
        final var cf = mCache.get(vid);
        if (cf != null) {
            return cf;
        }
        return ClientFileContainer.createFromId(vid);
    }

}
