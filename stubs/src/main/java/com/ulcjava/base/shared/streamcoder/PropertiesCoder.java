// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared.streamcoder;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Properties;
import java.util.Set;

/**
 * Codes a Properties object (or subclass) as its string entries: int count, then name and value
 * as UTF.
 */
public class PropertiesCoder implements IStreamCoder<Properties> {

    public PropertiesCoder() {
    }

    @Override
    public String getPeerClassName() {
        return Properties.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, Properties data) throws IOException {
        Set<String> names = data.stringPropertyNames();
        out.writeInt(names.size());
        for (String name : names) {
            out.writeUTF(name);
            out.writeUTF(data.getProperty(name));
        }
    }

    @Override
    public Properties readObject(IObjectInputStream in) throws IOException {
        Properties result = new Properties();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            String name = in.readUTF();
            result.setProperty(name, in.readUTF());
        }
        return result;
    }
}
