/*
 * Encodes bytes as 5-bit groups mapped onto a 32-character alphabet, decodes them back, and also
 * filters or validates strings and generates random keys. Bits are read least-significant first
 * within each byte: character k holds bits 5k to 5k+4 of the buffer read as one little-endian bit
 * stream, so a group crossing a byte boundary joins the high bits of one byte with the low bits of
 * the next. No padding is written. Decoding sizes its output as characters*5/8, which drops the
 * zero bits that fill the last group. The alphabet leaves out G, I, O and Q, and lookup is
 * case-sensitive, so lower-case letters are rejected.
 */
package ch.abacus.java;

import java.security.SecureRandom;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Utilities used to encode binary data into a Base32 format and back.
 * <p>
 * It can also be used to create random key's. Ensures that the key can be used to create file names. See {@link #generateKey}.
 * </p>
 */

public class Base32Coder {
    private static final byte MASK = IntUtil.binaryByte("00011111");
    /**
     * MASKS[n] keeps the low n+1 bits; these masks are used when a group straddles two bytes.
     */
    private static final byte[] MASKS = {
        IntUtil.binaryByte("00000001"),
        IntUtil.binaryByte("00000011"),
        IntUtil.binaryByte("00000111"),
        IntUtil.binaryByte("00001111")
    };
    /**
     * Each character's index is its 5-bit value, and lookup relies on the characters being in
     * ascending order.
     */
    private static final char[] CHARS = "0123456789ABCDEFHJKLMNPRSTUVWXYZ".toCharArray();
    private static final char FIRST_CHAR = CHARS[0];
    private static final char LAST_CHAR = CHARS[CHARS.length - 1];
    private static final SecureRandom SRAND = new SecureRandom();

    /**
     * Starts at index c-'0', clamped to 31, then walks down until the character matches. For 'A',
     * the walk starts at 17 ('J') and stops at 10. Characters outside '0'..'Z' or missing from the
     * alphabet, such as ':' or 'G', give -1.
     */
    private static int charToBitsNoException(char c) {
        if ((c >= FIRST_CHAR) && (c <= LAST_CHAR)) {
            int pos = c - FIRST_CHAR;
            if (pos >= CHARS.length) {
                pos = CHARS.length - 1;
            }

            if (CHARS[pos] == c) {
                return pos;
            }

            if (c < CHARS[pos]) {
                // suche abwärts
                do {
                    pos--;
                    if (pos < 0) {
                        return -1;
                    }
                } while (CHARS[pos] != c);
                return pos;

            } else {
                // suche aufwärts
                do {
                    pos++;
                    if (pos >= CHARS.length) {
                        return -1;
                    }
                } while (CHARS[pos] != c);

                return pos;
            }
        } else {
            return -1;
        }
    }

    private static int charToBits(char c) throws IllegalArgumentException {
        final int result = charToBitsNoException(c);
        if (result == -1) {
            throw new IllegalArgumentException("Unknown character  '" + c + "'");
        }
        return result;
    }
    @Nonnull
    public static String encode(@Nonnull byte[] buffer) {
        return encode(buffer, 0, buffer.length);
    }

    @Nonnull
    public static String encode(@Nonnull byte[] buffer, int off, int len) {
        if (buffer.length == 0 || len == 0) {
            return "";
        } else {
            final StringBuilder sb = new StringBuilder();

            // The bit count is held in a long so that len*8 cannot overflow. Groups start at 0, 5,
            // 10 and so on, giving ceil(len*8/5) characters; for example 2 bytes give 4
            // characters.
            final long maxBitPos = len * 8L;

            for (long bitPos = 0L; bitPos < maxBitPos; bitPos += 5) {
                final int bytePos = (int) (bitPos / 8);
                final int modPos = (int) bitPos % 8;

                // With a bit offset of 3 or less, all five bits lie inside the current byte.
                if (modPos <= 3) {
                    sb.append(CHARS[(buffer[bytePos + off] >>> modPos) & MASK]);
                } else {
                    if ((bytePos + off + 1) < buffer.length) {
                        sb.append(
                            CHARS[((buffer[bytePos + off] >>> modPos) & MASKS[7-modPos])
                                | ((buffer[bytePos + off + 1] & MASKS[modPos - 4]) << (8 - modPos))]);
                    } else {
                        // With no next byte, the group is only this byte's remaining high bits,
                        // and its upper bits are zero.
                        sb.append(CHARS[(buffer[bytePos + off] >>> modPos) & MASKS[7-modPos]]);
                    }
                }
            }
            return sb.toString();
        }
    }

    @Nonnull
    public static byte[] decode(@Nonnull CharSequence s) throws IllegalArgumentException {
        if (s.length() == 0) {
            return ArrayUtil.EMPTY_BYTE_ARRAY;
        } else {
            // Gives floor(chars*5/8) bytes, for example 4 characters give 20 bits and so 2 bytes;
            // the leftover bits are encode's zero fill.
            final byte[] buffer = new byte[s.length() * 5 / 8];
            decode(s, buffer, 0);
            return buffer;
        }
    }

    /**
     * Bits are ORed into the buffer, so the target range must start zeroed; the bit layout mirrors
     * encode.
     */
    public static void decode(@Nonnull CharSequence s, @Nonnull byte[] buffer, int off) throws IllegalArgumentException {
        if (off < 0) {
            throw new IllegalArgumentException("off set must be >= 0");
        }

        for (int i = 0; i < s.length(); i++) {
            final long bitPos = i * 5;
            final int modPos = (int) bitPos % 8;
            final int bytePos = (int)(bitPos / 8);

            final int value = charToBits(s.charAt(i));

            if (modPos <= 3) {
                // The cast to byte drops nothing here because the five bits end at bit 7 or lower.
                buffer[bytePos + off] = (byte) (buffer[bytePos + off] | (value << modPos));
            } else {
                // Only the low 8-modPos bits of the value fit in this byte; the cast discards the
                // rest, which goes into the next byte.
                buffer[bytePos + off] = (byte) (buffer[bytePos + off] | (value << modPos));
                if ((bytePos + off + 1) < buffer.length) {
                    // Carried bits past the final byte are dropped, which removes encode's zero
                    // fill.
                    buffer[bytePos + off + 1] = (byte) (buffer[bytePos + off + 1] | (value >> (8 - modPos)));
                }
            }
        }
    }

    @Nonnull
    public static String encodeString(@Nonnull String s) {
        // Encodes the string's UTF-8 bytes; decodeString reverses this.
        final byte[] buffer = StringUtil.toUTF8(s);
        return encode(buffer, 0, buffer.length);
    }

    public static String decodeString(@Nonnull CharSequence s) {
        if (s.length() == 0) {
            return "";
        }

        final byte[] buffer = new byte[s.length() * 5 / 8];
        decode(s, buffer, 0);
        return StringUtil.fromUTF8(buffer);
    }

    /**
     * Keeps only alphabet characters in their original order, so separators and lower-case letters
     * are removed.
     */
    @Nonnull
    public static String removeInvalidChars(@Nonnull CharSequence s) {
        final StringBuilder result = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            if (charToBitsNoException(c) != -1) {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Null gives false, while an empty sequence gives true.
     */
    public static boolean isValid(@Nullable CharSequence s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (charToBitsNoException(s.charAt(i)) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a {@code Base32Coder} BASE32 String containing {@code len} number of BASE32 characters.
     * The resulting String contains no strange characters so it can be used to create a (unique) file name.
     *
     * @param len the number of characters of the key, must be positive
     * @return A {@code Base32Coder} BASE32 String that can be used to generate unique file names.
     */
    public static String generateKey(int len) {
        if (len < 1) {
            throw new IllegalArgumentException("len must be positive");
        }
        // floor(len*5/8)+1 bytes always hold more than len*5 bits; for example len 10 gives 7
        // bytes, 56 bits and 12 characters, which are then cut to 10.
        final byte[] buffer = new byte[len * 5 / 8 + 1];
        SRAND.nextBytes(buffer);
        return encode(buffer).substring(0, len);
    }
}
