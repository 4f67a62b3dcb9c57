/*
 * Transfers a URI as its toString text and rebuilds it on read with URI.create.
 */
package ch.abacus.ulc.shared.coders;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;
import java.net.URI;

public class URICoder implements IStreamCoder<URI> {
    public String getPeerClassName() {
        return URI.class.getName();
    }

    public void writeObject(IObjectOutputStream out, URI uri) throws IOException {
        out.writeUTF(uri.toString());
    }

    public URI readObject(IObjectInputStream in) throws IOException {
        // URI.create throws IllegalArgumentException, not IOException, if the text read is not a
        // valid URI.
        return URI.create(in.readUTF());
    }
}
