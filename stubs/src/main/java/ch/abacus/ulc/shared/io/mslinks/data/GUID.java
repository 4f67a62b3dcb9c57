// Stand-in for the GUID value of the shell link library (mslinks) that the project imports under its
// own package name; written from the project's callers (UnsupportedCLSIDException: toString()).
package ch.abacus.ulc.shared.io.mslinks.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A GUID (CLSID) as stored in a shell link: 16 bytes, the first three groups little endian.
 */
public class GUID {

    private final int d1;
    private final short d2;
    private final short d3;
    private final byte[] d4 = new byte[8];

    /** Reads the 16 bytes of a stored GUID. */
    public GUID(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        d1 = buf.getInt();
        d2 = buf.getShort();
        d3 = buf.getShort();
        buf.get(d4);
    }

    /** Parses "{xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx}" (braces optional). */
    public GUID(String text) {
        String hex = text.replaceAll("[{}-]", "");
        if (hex.length() != 32) {
            throw new IllegalArgumentException("GUID: " + text);
        }
        d1 = (int) Long.parseLong(hex.substring(0, 8), 16);
        d2 = (short) Integer.parseInt(hex.substring(8, 12), 16);
        d3 = (short) Integer.parseInt(hex.substring(12, 16), 16);
        for (int i = 0; i < 8; i++) {
            d4[i] = (byte) Integer.parseInt(hex.substring(16 + 2 * i, 18 + 2 * i), 16);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.format("{%08X-%04X-%04X-", d1, d2 & 0xffff, d3 & 0xffff));
        for (int i = 0; i < 8; i++) {
            if (i == 2) {
                sb.append('-');
            }
            sb.append(String.format("%02X", d4[i]));
        }
        return sb.append('}').toString();
    }
}
