package ch.abacus.ulc.shared;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Encodes an attribute map including checkbox states in a string.
 */
public class ExtendedTreeNodeAttributes {
    public static final int ENCODED_ATR_POS_ENABLED = 0;
    public static final int ENCODED_ATR_POS_SELECTED = 1;
    public static final int ENCODED_ATR_LENGTH = 2;

    private final HashMap<String, String> mAttributes = new HashMap<>();
    private String mToStringCache;

    public ExtendedTreeNodeAttributes() {
    }

    public ExtendedTreeNodeAttributes(@Nonnull String sEncodedAttributes) {
        decode(sEncodedAttributes, mAttributes);
    }

    public void setAttribute(String key, String value) {
        if (key == null || key.length() == 0)
            throw new IllegalArgumentException("attribute cannot be empty");

        if (value == null)
            mAttributes.remove(key);
        else
            mAttributes.put(key, value);

        mToStringCache = null;
    }

    public String getAttribute(String key) {
        return mAttributes.get(key);
    }

    public void setAttribute(String key, boolean value) {
        setAttribute(key, String.valueOf(value));
    }

    public void setAttribute(String key, int value) {
        setAttribute(key, String.valueOf(value));
    }

    public boolean getBooleanAttribute(String key) {
        return Boolean.parseBoolean(getAttribute(key));
    }

    public boolean containsAttribute(String key) {
        return mAttributes.containsKey(key);
    }

    public void clear() {
        mAttributes.clear();
        mToStringCache = null;
    }

    static private String encode(String s, char separator) {
        StringBuilder str = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == separator) {
                str.append(separator).append(separator);
            } else
                str.append(c);
        }
        return str.toString();
    }

    static void decode(@Nonnull String sEncodedAttributes, HashMap<String, String> storage) {
        StringBuilder key = new StringBuilder();
        StringBuilder value = new StringBuilder();
        for (int idx = 0; idx < sEncodedAttributes.length(); idx++)
        {
            // read key
            for (; idx < sEncodedAttributes.length(); idx++) {
                char c = sEncodedAttributes.charAt(idx);
                if (c == '=') {
                    // end of key found (or escaping of '=')
                    idx++;
                    if (idx >= sEncodedAttributes.length()) break;
                    c = sEncodedAttributes.charAt(idx);
                    if (c == '=') {
                        // escaped '='
                        key.append(c);
                        continue;
                    }
                    break;
                }
                else {
                    key.append(c);
                }
            }

            // read value
            for (; idx < sEncodedAttributes.length(); idx++) {
                char c = sEncodedAttributes.charAt(idx);
                if (c == ',') {
                    // end of value found (or escaping of ',')
                    idx++;
                    if (idx >= sEncodedAttributes.length()) break;
                    c = sEncodedAttributes.charAt(idx);
                    if (c == ',') {
                        // escaped ','
                        value.append(c);
                        continue;
                    }
                    storage.put(key.toString(), value.toString());
                    key = new StringBuilder().append(c);
                    value = new StringBuilder();
                    break;

                }
                else {
                    value.append(c);
                }
            }
            if (idx >= sEncodedAttributes.length()) {
                storage.put(key.toString(), value.toString());
                key = new StringBuilder();
                value = new StringBuilder();
            }
        }
    }

    public String toStringNoCache() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mAttributes.entrySet()) {
            if (sb.length() > 0) sb.append(',');
            sb.append(encode(entry.getKey(), '='))
                    .append('=')
                    .append(encode(entry.getValue(), ','));
        }
        return sb.toString();
    }

    // the encoded string is cached until the attributes change
    @Override
    public String toString() {
        if (mToStringCache == null) {
            mToStringCache = toStringNoCache();
        }
        return mToStringCache;
    }

    /**
     * Creates an object from an encoded string.
     *
     * @param nodeTextAndData the encoded string
     * @return the new object
     */
    @Nonnull
    static public ExtendedTreeNodeAttributes fromString(@Nonnull String nodeTextAndData) {
        Objects.requireNonNull(nodeTextAndData);
        return new ExtendedTreeNodeAttributes(nodeTextAndData);
    }

    @Nonnull
    static public String asString(boolean value) {
        return value ? "\u0001" : "\u0000";
    }

    static public boolean asBoolean(char value) {
        return '\u0001' == value;
    }

    static public boolean isEncodedCheckboxStates(@Nonnull String value) {
        return value.length() > 1 && (value.charAt(0) == '\u0000' || value.charAt(0) == '\u0001');
    }

    public static Object decodeForMovieIfNecessary(Object value) {
        if (value instanceof String) {
            String sValue = (String) value;
            if (isEncodedCheckboxStates(sValue)) {
                value = asBoolean(sValue.charAt(ENCODED_ATR_POS_SELECTED)) + "," + sValue.substring(ENCODED_ATR_LENGTH);
            }
        }
        return value;
    }
}
