package ch.abacus.ulc.shared.coders;

import ch.abacus.java.Base64Coder;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.io.ByteArrayInputStream;
import ch.abacus.java.io.ByteArrayOutputStream;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Sends a DataFlavor as Base64 text of its Externalizable form, so it travels as a single UTF
 * string.
 */
public class DataFlavorCoder implements IStreamCoder<DataFlavor> {
    public String getPeerClassName() {
        return DataFlavor.class.getName();
    }

    public void writeObject(IObjectOutputStream iObjectOutputStream, DataFlavor dataFlavor) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bout);
        dataFlavor.writeExternal(oos);
        oos.flush();
        iObjectOutputStream.writeUTF(bout.toStringBase64());
    }

    public DataFlavor readObject(IObjectInputStream iObjectInputStream) throws IOException {
        String base64 = iObjectInputStream.readUTF();
        ByteArrayInputStream bin = new ByteArrayInputStream(Base64Coder.decode(base64));
        ObjectInputStream ois = new ObjectInputStream(bin);
        // The stream holds the MIME type and the representation class (as a Class object), so no
        // other object may be made from it: a class that is not serializable (no instance can be
        // read) or an array class passes, an array itself does not.
        ois.setObjectInputFilter(info -> info.serialClass() == null || info.serialClass() == String.class
                || "java.awt.datatransfer.MimeType".equals(info.serialClass().getName())
                || !Serializable.class.isAssignableFrom(info.serialClass())
                || info.serialClass().isArray() && info.arrayLength() < 0
                ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED);
        // readExternal fills in an existing instance, so a blank flavor is created first.
        DataFlavor result = new DataFlavor();
        try {
            result.readExternal(ois);
        } catch (ClassNotFoundException e) {
            // readObject may only throw IOException, so ClassNotFoundException is rethrown
            // unchecked.
            throw ExceptionUtil.toUnchecked(e);
        }
        return result;
    }

}
