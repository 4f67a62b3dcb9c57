package ch.abacus.ulc.shared.serialization;

import ch.abacus.ulc.shared.auth.PKCS11LibConfig;
import ch.abacus.ulc.shared.auth.PKCS11Library;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;

/**
 * Serializes a object of class <code>PKCS11LibConfig</code>.
 */
public class PKCS11LibConfigCoder implements IStreamCoder {
    /**
     * Returns the name of the supported coded object class.
     *
     * @return Returns the name of the supported coded object class.
     * @see com.ulcjava.base.shared.IStreamCoder#getPeerClassName()
     */
    public String getPeerClassName() {
        return PKCS11LibConfig.class.getName();
    }

    public void writeObject(IObjectOutputStream out, Object data) throws IOException {
        final PKCS11LibConfig pkcs11LibConfig = (PKCS11LibConfig) data;
        // The library's two strings are written inline ahead of the ATR pattern, OS name and arch,
        // so the library must not be null.
        new PKCS11LibraryCoder().writeObject(out, pkcs11LibConfig.getLibrary());
        out.writeUTF(pkcs11LibConfig.getATRPattern());
        out.writeUTF(pkcs11LibConfig.getOSName());
        out.writeUTF(pkcs11LibConfig.getArch());
    }

    /**
     * @see com.ulcjava.base.shared.IStreamCoder#readObject(com.ulcjava.base.shared.IObjectInputStream)
     */
    public Object readObject(IObjectInputStream in) throws IOException {
        // Arguments evaluate left to right, so the nested library read finishes before the three
        // strings are read. This matches the write order.
        return new PKCS11LibConfig((PKCS11Library) new PKCS11LibraryCoder().readObject(in), in.readUTF(), in.readUTF(), in.readUTF());
    }
}
