/*
 * Transfers a VirtualFileId as its string form with writeUTF and turns it back into an id on read
 * with VirtualFileId.parseSafe.
 */
package ch.abacus.ulc.shared.coders;

import ch.abacus.java.io.VirtualFileId;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;

public class VirtualFileIdCoder implements IStreamCoder<VirtualFileId> {
    public String getPeerClassName() {
        return VirtualFileId.class.getName();
    }

    public void writeObject(IObjectOutputStream out, VirtualFileId virtualFileId) throws IOException {
        // The read side depends on toString producing text that parseSafe accepts.
        out.writeUTF(virtualFileId.toString());
    }

    public VirtualFileId readObject(IObjectInputStream in) throws IOException {
        return VirtualFileId.parseSafe(in.readUTF());
    }
}
