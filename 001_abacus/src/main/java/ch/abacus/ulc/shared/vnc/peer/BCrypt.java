/*
 * Builds bcrypt salt texts itself and leaves the hashing to Bouncy Castle. gensalt formats a cost
 * and 16 salt bytes; hashpw parses such a text back into version, cost and bytes and passes them
 * to OpenBSDBCrypt.generate. encode and decode convert between bytes and the alphabet in
 * BASE64_CODE.
 */
package ch.abacus.ulc.shared.vnc.peer;

import org.bouncycastle.crypto.generators.OpenBSDBCrypt;

/**
 * The bcrypt password hash in its "$2a$" text form, computed by Bouncy Castle's OpenBSDBCrypt. A
 * salt text is "$2a$" + two digit cost + "$" + 22 characters of the bcrypt base 64 code of
 * 16 salt bytes; a hash adds 31 characters of the hash to it.
 */
public final class BCrypt {

    private static final String VERSION = "2a";

    /**
     * A character's index in this array is its 6-bit value; indexOf searches the array linearly.
     */
    private static final char[] BASE64_CODE = "./ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    private BCrypt() {
    }

    /**
     * @param logRounds the cost (binary logarithm of the rounds), 4 to 31
     * @param salt the 16 salt bytes
     * @return the salt text for {@link #hashpw(String, String)}
     */
    public static String gensalt(int logRounds, byte[] salt) {
        if (logRounds < 4 || logRounds > 31) {
            throw new IllegalArgumentException("Bad number of rounds: " + logRounds);
        }
        if (salt.length != 16) {
            throw new IllegalArgumentException("Bad salt length: " + salt.length);
        }
        StringBuilder result = new StringBuilder("$" + VERSION + "$");
        // The cost is always two digits (5 becomes "05"), which keeps the '$' signs at positions
        // 0, 3 and 6.
        if (logRounds < 10) {
            result.append('0');
        }
        result.append(logRounds).append('$');
        // 16 bytes encode to 22 characters: five full 3-byte groups give 20, and the last byte
        // gives 2.
        encode(salt, result);
        return result.toString();
    }

    /**
     * @param password the password
     * @param salt a salt text made by {@link #gensalt(int, byte[])} or a full hash text
     * @return the hash text: the salt text followed by the encoded hash
     */
    public static String hashpw(String password, String salt) {
        // Checks only the length and the '$' positions; a full hash text also passes, since only
        // its first 29 characters are read.
        if (salt.length() < 29 || salt.charAt(0) != '$' || salt.charAt(3) != '$' || salt.charAt(6) != '$') {
            throw new IllegalArgumentException("Invalid salt: " + salt);
        }
        // Characters 4 and 5 hold the cost; a non-numeric value throws NumberFormatException.
        int cost = Integer.parseInt(salt.substring(4, 6));
        // The 22 salt characters carry 132 bits; decode stops after 16 bytes and drops the last 4
        // bits.
        byte[] saltBytes = decode(salt.substring(7, 29), 16);
        // The version letters between the first two '$' signs are passed on as read, not replaced
        // by VERSION.
        return OpenBSDBCrypt.generate(salt.substring(1, 3), password.toCharArray(), saltBytes, cost);
    }

    private static void encode(byte[] data, StringBuilder out) {
        int i = 0;
        while (i < data.length) {
            int c1 = data[i++] & 0xff;
            out.append(BASE64_CODE[(c1 >> 2) & 0x3f]);
            // Each output character takes 6 bits: the top 6 of byte one, then its low 2 joined
            // with the top 4 of byte two, and so on. A short final group emits its leftover bits
            // padded with zeros, and no pad character follows.
            c1 = (c1 & 0x03) << 4;
            if (i >= data.length) {
                out.append(BASE64_CODE[c1 & 0x3f]);
                break;
            }
            int c2 = data[i++] & 0xff;
            c1 |= (c2 >> 4) & 0x0f;
            out.append(BASE64_CODE[c1 & 0x3f]);
            c1 = (c2 & 0x0f) << 2;
            if (i >= data.length) {
                out.append(BASE64_CODE[c1 & 0x3f]);
                break;
            }
            c2 = data[i++] & 0xff;
            c1 |= (c2 >> 6) & 0x03;
            out.append(BASE64_CODE[c1 & 0x3f]);
            out.append(BASE64_CODE[c2 & 0x3f]);
        }
    }

    private static byte[] decode(String text, int length) {
        byte[] result = new byte[length];
        int bits = 0;
        int bitCount = 0;
        int n = 0;
        for (int i = 0; i < text.length() && n < length; i++) {
            int value = indexOf(text.charAt(i));
            // Collects 6 bits per character and emits a byte whenever 8 are pending, high bits
            // first; & 0xff masks off the older bits above them.
            bits = (bits << 6) | value;
            bitCount += 6;
            if (bitCount >= 8) {
                bitCount -= 8;
                result[n++] = (byte) ((bits >> bitCount) & 0xff);
            }
        }
        return result;
    }

    private static int indexOf(char c) {
        for (int i = 0; i < BASE64_CODE.length; i++) {
            if (BASE64_CODE[i] == c) {
                return i;
            }
        }
        // A character outside the alphabet rejects the whole salt text.
        throw new IllegalArgumentException("Invalid salt character: " + c);
    }
}
