/*
 * Static helpers for RTF held as strings or bytes. They detect RTF by its "{\rtf" prefix, turn it
 * into plain text, merge documents, replace placeholders, escape and unescape characters, convert
 * between millimetres and twips, and read metadata. Merging, replacement and plain-text extraction
 * share one path: a new JWordEditorKit reads the RTF into a JWordDocument, and the document is
 * then written back as RTF or as text. Checked exceptions from the kit are rethrown unchecked
 * through ExceptionUtil.toUnchecked. Several methods expect 7-bit ASCII RTF, which isValid checks
 * and fix produces by encoding characters above 127.
 */
package ch.abacus.lib.rtf;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.Pair;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.lib.rtf.transform.RTFTransform;

import com.pilot.irun.Util;
import com.pilot.jword.CharacterProperties;
import com.pilot.jword.JWordDocument;
import com.pilot.jword.JWordEditorKit;
import com.pilot.jword.ParagraphProperties;
import com.pilot.jword.writer.RTFWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.text.BadLocationException;

import org.jetbrains.annotations.Contract;

public final class RTFUtil {

    /**
     * Twips per millimetre, from 1440 twips per inch divided by 25.4 millimetres per inch.
     */
    private static final double TWIPS_FACTOR = 56.692913386d;

    private RTFUtil() {}

    @Nonnull
    public static String appendLineBreak(@Nonnull final String _RTF_7BIT_ASCII) {
        return RTFTransform.appendPar(_RTF_7BIT_ASCII);
    }

    /**
     * Merges two RTF documents into one; any failure from the editor kit reaches the caller as an
     * unchecked exception.
     */
    public static String join(@Nonnull final String _First_RTF_7BIT_ASCII, @Nonnull final String _Second_RTF_7BIT_ASCII) {
        try {
            return joinSafe(_First_RTF_7BIT_ASCII, _Second_RTF_7BIT_ASCII);
        } catch (Exception e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    private static String joinSafe(@Nonnull final String _First_RTF_7BIT_ASCII, @Nonnull final String _Second_RTF_7BIT_ASCII) throws IOException, BadLocationException {
        final JWordEditorKit kit = new JWordEditorKit();
        final JWordDocument doc = (JWordDocument) kit.createDefaultDocument();
        kit.read(new StringReader(_First_RTF_7BIT_ASCII), doc, -1, false);
        // Reading into the same document merges the two texts. The insertion offset counts back
        // three from the length reached after the first read, so the two reads must stay in this
        // order.
        kit.read(new StringReader(_Second_RTF_7BIT_ASCII), doc, doc.getLength() - 3, true);
        return documentToRTF(doc);
    }

    /**
     * Replaces the first occurrence of a placeholder in an RTF with another RTF. The placeholder
     * is searched twice: in the decoded plain text, to get the document offset for the insert, and
     * in the raw markup, to cut it out before parsing.
     */
    @RestrictedTo("ch.abacus.lib.rtf.**")
    @Nonnull
    public static String replace(@Nonnull final String _RTF, @Nonnull final String _Placeholder, @Nonnull final String _RTF_Pasted) {
        try {
            // The offset has to come from the plain text because the kit inserts by document
            // position, not by markup position. Decoding the placeholder makes its escaped
            // characters match the text the kit produces.
            final int insertPos = plainText(_RTF).indexOf(RTFUtil.decode(_Placeholder));
            final int pos = _RTF.indexOf(_Placeholder);
            // Removes the placeholder markup so the parsed document no longer holds it; insertPos
            // then points to where it stood.
            final String tempRtf = _RTF.substring(0, pos) + _RTF.substring(pos + _Placeholder.length());
            final JWordEditorKit kit = new JWordEditorKit();
            final JWordDocument doc = (JWordDocument) kit.createDefaultDocument();
            kit.read(new StringReader(tempRtf), doc, -1, false);
            // The pasted RTF is read with the last flag set to true, like the second read in
            // joinSafe.
            kit.read(new StringReader(_RTF_Pasted), doc, insertPos, true);
            return documentToRTF(doc);
        } catch (Exception e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    /**
     * Only the prefix is checked; null or empty input gives false.
     */
    public static boolean isRTF(@Nullable final String _Content) {
        return !StringUtil.isEmpty(_Content) && _Content.startsWith("{\\rtf");
    }

    /**
     * Null and arrays shorter than five bytes give false before any index is read.
     */
    public static boolean isRTF(@Nullable final byte[] _Content) {
        // checks for the '{\rtf' prefix
        return null != _Content && _Content.length >= 5 && '{' == _Content[0] && '\\' == _Content[1] && 'r' == _Content[2] && 't' == _Content[3] && 'f' == _Content[4];
    }

    /**
     * Returns the text of an RTF without its markup. Input that does not start with "{\rtf" is
     * returned unchanged, so plain strings pass through.
     */
    public static String plainText(@Nonnull String _Value) {
        if (!isRTF(_Value)) {
            return _Value;
        }
        _Value = RTFTransform.plainTextWorkaround(_Value);
        final JWordEditorKit kit = new JWordEditorKit();
        final StringReader sr = new StringReader(_Value);
        final JWordDocument doc = (JWordDocument) kit.createDefaultDocument();
        try {
            kit.read(sr, doc, -1, true);
            final StringWriter sw = new StringWriter();
            kit.writeTXT(sw, doc, -1, -1, true, true);
            String ret = sw.toString();
            // At most two trailing newlines are trimmed: "Hi\n\n" and "Hi\n" both become "Hi",
            // while "Hi\n\n\n" becomes "Hi\n".
            if (ret.endsWith("\n\n")) {
                ret = ret.substring(0, ret.length() - 2);
            } else if (ret.endsWith("\n")) {
                ret = ret.substring(0, ret.length() - 1);
            }
            return ret;
        } catch (Exception e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    /**
     * Detects embedded pictures only by whether the "{\pict" group text appears anywhere; nothing
     * is parsed.
     */
    public static boolean containsImage(@Nonnull final String _Value) {
        return _Value.contains("{\\pict");
    }

    /**
     * Truncates toward zero: 10 mm gives 566.929, so 566 twips.
     */
    public static int millimetersToTwips(final float _Millimeters) {
        return (int) (_Millimeters * TWIPS_FACTOR);
    }

    /**
     * Inverse of millimetersToTwips, with no rounding: 567 twips give about 10.0013 mm.
     */
    public static float twipsToMillimeters(final int _Twips) {
        return (float) (_Twips / TWIPS_FACTOR);
    }

    @Nonnull
    private static String documentToRTF(@Nonnull final JWordDocument _Document) throws IOException, BadLocationException {
        final StringWriter sw = new StringWriter();
        final JWordEditorKit kit = new JWordEditorKit();
        kit.write(sw, _Document, -1, -1, true);
        return sw.toString();
    }

    /**
     * Escapes text for RTF through RTFWriter.rtfEncode; fix calls it one character at a time.
     */
    public static String encode(@Nonnull final String _Text) {
        try {
            return RTFWriter.rtfEncode(_Text);
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    /**
     * Reverses RTF escaping in a text fragment. First the \tab, \lquote, \rquote and \page words
     * become their characters, then one pass resolves the backslash escapes. Null maps to null, as
     * the Contract annotation records.
     */
    @Nullable
    @Contract("!null -> !null")
    @RestrictedTo("ch.abacus.ulc.server.html.UAHtmlEditor")
    public static String decode(@Nullable String _Value) {
        if (null == _Value) {
            return null;
        }
        _Value = decode(_Value, "\\tab ", '\t');
        _Value = decode(_Value, "\\lquote ", '\u2018');
        _Value = decode(_Value, "\\rquote ", '\u2019');
        _Value = decode(_Value, "\\page", '\f');
        // i always points to the next unread character; escapes move it forward by more than one.
        int i = 0;
        final int len = _Value.length();
        final StringBuilder sb = new StringBuilder(len);
        while (i < len) {
            char c = _Value.charAt(i++);
            switch (c) {
                case '\\':
                    // Reads the character after the backslash; a lone backslash at the end makes
                    // charAt throw StringIndexOutOfBoundsException.
                    c = _Value.charAt(i++);
                    switch (c) {
                        case '\\':
                            sb.append('\\');
                            break;
                        case '\'':
                            // Hex escape \'hh: the two hex digits form one byte, decoded as
                            // windows-1252. For example \'e9 gives 16*14+9 = 233.
                            final char c1 = _Value.charAt(i++);
                            final char c2 = _Value.charAt(i++);
                            try {
                                sb.append(new String(new byte[]{(byte) (16 * Util.hexVal(c1) + Util.hexVal(c2))}, "windows-1252"));
                            } catch (UnsupportedEncodingException e) {
                                throw ExceptionUtil.toUnchecked(e);
                            }
                            break;
                        case '{':
                            sb.append('{');
                            break;
                        case '}':
                            sb.append('}');
                            break;
                        case 'u':
                            final int end = _Value.indexOf("\\'3f", i);
                            if (-1 == end) {
                                throw new IllegalStateException("Invalid RTF. Content is invalid encoded");
                            }
                            final String unicode = _Value.substring(i, end);
                            int code = Integer.parseInt(unicode);
                            // The cast to char keeps the low 16 bits, so a negative value such as
                            // -3 becomes 65533 after the addition.
                            if (code <= Short.MAX_VALUE) {
                                code = code + 65536;
                            }
                            sb.append(new String(new char[]{(char) code}));
                            // Continues after the \'3f marker, so the marker itself produces no
                            // output.
                            i = end + "\\'3f".length();
                            break;
                        // For any other character after a backslash, only that one character is
                        // skipped; the characters that follow are copied as text.
                        default:
                            break;
                    }
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Replaces each occurrence of _Key with _Char unless a backslash directly precedes it, which
     * marks an escaped literal. After a replacement the search resumes one past the inserted
     * character; otherwise it resumes past the skipped key, so no text is scanned twice.
     */
    private static String decode(@Nonnull String _Value, @Nonnull final String _Key, final char _Char) {
        int cur;
        int pos = _Value.indexOf(_Key);
        while (-1 != pos) {
            // A key at position 0 has no preceding character, so it is always replaced.
            boolean decode = 0 == pos;
            if (!decode) {
                final Character c = _Value.charAt(pos - 1);
                if ('\\' != c) {
                    decode = true;
                }
            }
            if (decode) {
                _Value = _Value.substring(0, pos) + _Char + _Value.substring(pos + _Key.length());
                cur = pos + 1;
            } else {
                cur = pos + _Key.length();
            }
            pos = _Value.indexOf(_Key, cur);
        }
        return _Value;
    }

    /**
     * True only when every byte is 7-bit ASCII, because bytes 128 to 255 are negative as Java
     * bytes. An empty array counts as valid.
     */
    public static boolean isValid(@Nonnull final byte[] _RTF) {
        for (final byte b : _RTF) {
            if (0 > b) {
                return false;
            }
        }
        return true;
    }

    /**
     * Makes text 7-bit by passing each character above 127 through encode and copying the others
     * unchanged. The one-element array is reused for every character.
     */
    public static String fix(@Nonnull final String _NoRTF) {
        final StringBuilder result = new StringBuilder();
        final char[] c = new char[1];
        for (int i = 0; i < _NoRTF.length(); i++) {
            c[0] = _NoRTF.charAt(i);
            if (c[0] > 127) {
                result.append(encode(new String(c)));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Builds RTFInfo after checking the "{\rtf" prefix; input without it throws
     * IllegalArgumentException, with the content in the message.
     */
    public static RTFInfo info(@Nonnull final String _RTF_7BIT_ASCII) {
        if (!isRTF(_RTF_7BIT_ASCII)) {
            throw new IllegalArgumentException("No RTF:\n" + _RTF_7BIT_ASCII);
        }
        return new RTFInfo(_RTF_7BIT_ASCII);
    }

    public static RTFInfo info(@Nonnull final byte[] _RTF) {
        // The UTF-8 string is used both in the error message and for the String overload, which
        // then also checks the prefix.
        final String content = StringUtil.newUTF8String(_RTF);
        if (!isValid(_RTF)) {
            throw new IllegalArgumentException("Not valid RTF:\n" + content);
        }
        return info(content);
    }

    @Nonnull
    public static CharacterProperties asJWordImpl(@Nullable final RTFCharacterProperties _Props, @Nullable final String _ForceFontFace) {
        final CharacterProperties impl;
        if (null != _Props) {
            impl = _Props.asJWordImpl();
        } else {
            impl = new CharacterProperties();
        }
        if (null != _ForceFontFace) {
            impl.fontFace = _ForceFontFace;
        }
        return impl;
    }

    @Nonnull
    public static ParagraphProperties asJWordImpl(@Nullable final RTFParagraphProperties _Props) {
        if (null != _Props) {
            return _Props.asJWordImpl();
        } else {
            return new ParagraphProperties();
        }
    }

    @Nullable
    public static String getMetadata(@Nonnull final RTFMetadataType _Type, @Nonnull final String _RTF) {
        final Map<String, Pair<Long, String>> userprops = RTFTransform.getUserpropsSafe(_RTF);
        if (null != userprops) {
            final Pair<Long, String> userprop = userprops.get(_Type.getRTFUserpropName());
            if (null != userprop) {
                return decode(userprop.getB());
            }
        }
        return null;
    }

    @Nonnull
    public static String fixCorrupted(@Nonnull final String _RTF_7BIT_ASCII) {
        return RTFTransform.fixCorrupted(_RTF_7BIT_ASCII);
    }

    @Nonnull
    public static byte[] fixCorrupted(@Nonnull final byte[] _RTF) {
        return RTFTransform.fixCorrupted(_RTF);
    }


}
