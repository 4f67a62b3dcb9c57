/*
 * Converts strings and string maps into quoted or Base64 text forms and back. escapeControlChars
 * backslash-escapes quotes, backslashes and control characters. appendMapAsJsKeyValueArray uses it
 * to write a map as a flat quoted array. Maps also go to a comma-separated list of URL-safe Base64
 * pairs, with '$' marking null, and base64KeyValueStringToMap reverses that. Only String or null
 * values are accepted. encode and decode turn single strings into Base64 of their UTF-8 bytes and
 * back through Base64Coder.
 */
package ch.abacus.java.movie;

import ch.abacus.java.Base64Coder;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.annotation.Nonnull;

public final class AbaMovieFormatterUtil {

    private AbaMovieFormatterUtil() {
    }

    @Nonnull
    public static String escape(@Nonnull String value) {
        return StringUtil.escapeJavaCharSequence(value, StandardCharsets.ISO_8859_1.newEncoder());
    }

    @Nonnull
    public static String escapeControlChars(@Nonnull String value) {
        // Sized for the common case where escaping at most doubles the length.
        int len = value.length();
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            switch (c) {
            case '"':
                sb.append("\\\"");
                break;
            case '\\':
                sb.append("\\\\");
                break;
            case '\b':
                sb.append("\\b");
                break;
            case '\f':
                sb.append("\\f");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\t':
                sb.append("\\t");
                break;
            default:
                if (Character.isISOControl(c)) {
                    // other control characters as \\uXXXX escape
                    sb.append("\\u");
                    sb.append(StringUtil.toHex((c >> 12) & 0xf));
                    sb.append(StringUtil.toHex((c >> 8) & 0xf));
                    sb.append(StringUtil.toHex((c >> 4) & 0xf));
                    sb.append(StringUtil.toHex(c & 0xf));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    public static void appendMapAsJsKeyValueArray(@Nonnull Map<String, ?> map, @Nonnull StringBuilder sb) {
        sb.append("[");
        boolean first = true;
        for (Map.Entry<String, ?> e : map.entrySet()) {
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            // Single quotes are escaped after escapeControlChars. Done in the other order, the
            // added backslash would itself be doubled.
            sb.append("'").append(escapeControlChars(e.getKey()).replace("'", "\\'")).append("',");
            Object value = e.getValue();
            // Output alternates keys and values in map iteration order: {a=x, b=null} gives
            // ['a','x','b',null]. A non-String value throws, leaving sb already partly written.
            if (value == null) {
                sb.append("null");
            } else if (value instanceof String) {
                sb.append("'").append(escapeControlChars((String) value).replace("'", "\\'")).append("'");
            } else {
                throw new IllegalArgumentException("Unsupported value type " + value.getClass());
            }
        }
        sb.append("]");
    }

    @Nonnull
    public static String mapToBase64KeyValueString(@Nonnull Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        appendMapAsBase64KeyValue(map, sb);
        return sb.toString();
    }

    private static void appendMapAsBase64KeyValue(@Nonnull Map<String, ?> map, @Nonnull StringBuilder sb) {
        // The URL-safe alphabet without padding contains neither ',' nor '$', so those can serve
        // as pair separator and null marker. An empty string encodes to "", which stays distinct
        // from "$".
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        boolean first = true;
        for (Map.Entry<String, ?> e : map.entrySet()) {
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            String key64 = StringUtil.fromUTF8(enc.encode(StringUtil.toUTF8(e.getKey())));
            sb.append(key64);
            sb.append(",");
            Object value = e.getValue();
            // Example: {k=null} becomes "aw,$", since "k" encodes to "aw".
            if (value == null) {
                sb.append("$");
            } else if (value instanceof String) {
                String value64 = StringUtil.fromUTF8(enc.encode(StringUtil.toUTF8((String) value)));
                sb.append(value64);
            } else {
                throw new IllegalArgumentException("Unsupported value type " + value.getClass());
            }
        }
    }

    @Nonnull
    public static Map<String, Object> base64KeyValueStringToMap(@Nonnull String string) {
        Base64.Decoder dec = Base64.getUrlDecoder();
        // The limit of -1 keeps trailing empty tokens, so an empty last value is still read as "".
        String[] strings = string.split(",", -1);
        Map<String, Object> ret = New.hashMap(strings.length / 2);
        // Each pass consumes a key and a value, i being advanced once inside and once by the loop.
        // An odd trailing token is ignored, and "" splits to a single token, giving an empty map.
        for (int i = 0; i + 1 < strings.length; i++) {
            String key64 = strings[i++];
            String val64 = strings[i];
            String key = StringUtil.fromUTF8(dec.decode(key64));
            // "$" marks null. The URL decoder accepts the unpadded text written by
            // appendMapAsBase64KeyValue. A repeated key keeps its last value.
            if ("$".equals(val64)) {
                ret.put(key, null);
            } else {
                String val = StringUtil.fromUTF8(dec.decode(val64));
                ret.put(key, val);
            }
        }
        return ret;
    }

    @Nonnull
    public static String encode(@Nonnull String value) {
        return new String(encodeToChars(value));
    }

    @Nonnull
    public static char[] encodeToChars(@Nonnull String value) {
        // The string is converted to UTF-8 bytes before encoding, and decode turns the decoded
        // bytes back from UTF-8.
        return Base64Coder.encode(StringUtil.toUTF8(value));
    }

    @Nonnull
    public static String decode(@Nonnull String value) {
        byte[] byteValue = Base64Coder.decode(value);
        return StringUtil.fromUTF8(byteValue);
    }
}
