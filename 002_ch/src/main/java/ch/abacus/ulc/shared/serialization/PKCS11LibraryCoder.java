package ch.abacus.ulc.shared.serialization;

import ch.abacus.ulc.shared.auth.PKCS11Library;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;

/**
 * Serializes a object of class <code>PKCS11Library</code>.
 */
public class PKCS11LibraryCoder implements IStreamCoder {

    /**
     * Returns the name of the supported coded object class.
     * 
     * @return Returns the name of the supported coded object class.
     * @see com.ulcjava.base.shared.IStreamCoder#getPeerClassName()
     */
    public String getPeerClassName() {
        return PKCS11Library.class.getName();
    }

    /**
     * Writes the library name first and the name second. The reader passes them to the constructor
     * in that same order.
     */
    public void writeObject(IObjectOutputStream out, Object data) throws IOException {
        final PKCS11Library pkcs11Library = (PKCS11Library) data;
        out.writeUTF(pkcs11Library.getLibName());
        out.writeUTF(pkcs11Library.getName());
    }

    /**
     * @see com.ulcjava.base.shared.IStreamCoder#readObject(com.ulcjava.base.shared.IObjectInputStream)
     */
    public Object readObject(IObjectInputStream in) throws IOException {
        // The first string read becomes the first constructor argument, so both parameter order
        // and write order must stay aligned.
        return new PKCS11Library(in.readUTF(), in.readUTF());
    }
}
