// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword.writer;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/** RTF text encoding. */
public final class RTFWriter {

    private static final Charset CP1252 = Charset.forName("windows-1252");

    private RTFWriter() {
    }

    /**
     * Text as 7-bit RTF: backslash and braces escaped, other chars of windows-1252 as \'hh, the
     * rest as a unicode control word followed by \'3f.
     */
    public static String rtfEncode(String text) throws IOException {
        return encode(text);
    }

    /** {@link #rtfEncode} without the checked exception. */
    public static String encode(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 16);
        CharsetEncoder enc = CP1252.newEncoder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '{' || c == '}') {
                sb.append('\\').append(c);
            } else if (c >= 32 && c < 128) {
                sb.append(c);
            } else if (c == '\t') {
                sb.append(c);
            } else if (c < 32) {
                sb.append(String.format("\\'%02x", (int) c));
            } else if (enc.canEncode(c)) {
                byte b = String.valueOf(c).getBytes(CP1252)[0];
                sb.append(String.format("\\'%02x", b & 0xFF));
            } else {
                sb.append("\\u").append((int) (short) c).append("\\'3f");
            }
        }
        return sb.toString();
    }
}
