/*
 * Encodes a Properties object as an entry count followed by alternating key and value objects, and
 * decodes that layout into a new Properties. Writing first gathers the entries into an
 * insertion-ordered map, so the count matches the pairs that follow. Each value is passed through
 * StringUtil.truncate with a limit of 65535.
 */
package ch.abacus.ulc.shared.coders;

import ch.abacus.java.StringUtil;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class PropertiesCoder implements IStreamCoder<Properties> {
    private static final long serialVersionUID = 1L;

    public String getPeerClassName() {
        return Properties.class.getName();
    }

    public Properties readObject(IObjectInputStream input) throws IOException {
        Properties properties = new Properties();
        // Exactly size pairs are read, so a count of zero or below yields an empty Properties. A
        // non-String object from the peer fails the cast, and a null key or value makes
        // setProperty throw NullPointerException.
        int size = input.readInt();
        String key;
        String value;
        for (int i = 0; i < size; i++) {
            key = (String) input.readObject();
            value = (String) input.readObject();
            properties.setProperty(key, value);
        }
        return properties;
    }

    public void writeObject(IObjectOutputStream output, Properties data) throws IOException {

        String key;
        String value;

        Map<String, String> linkedMap = new LinkedHashMap<String, String>();

        int numberOfProperties = 0;
        // propertyNames also yields keys from the defaults list, and getProperty resolves those,
        // so the defaults are sent as ordinary entries.
        Enumeration<?> enumerator = data.propertyNames();

        while (enumerator.hasMoreElements()) {
            key = (String) enumerator.nextElement();
            value = data.getProperty(key);
            // The count only grows for entries that will actually be written, so the reader never
            // expects a pair that is missing.
            if (value != null) {
                numberOfProperties++;
                linkedMap.put(key, StringUtil.truncate(value, 65535));
            }
        }

        output.writeInt(numberOfProperties);
        for (String k : linkedMap.keySet()) {
            output.writeObject(k);
            output.writeObject(linkedMap.get(k));
        }
    }
}
