/*
 * Converts an HTML character stream to plain text: convert() pulls characters from the subclass's
 * read(), hands each tag to getTag() and tagType() and each '&' reference to getSpecial() and the
 * static name table, and sends output through the subclass's writeString() and writeChar().
 * Whitespace runs collapse to one space, using a counter that tagType() seeds so that block tags
 * can swallow the whitespace after them. In text-only mode, layout text produced for tags is
 * dropped, and only body content, line breaks and paragraph ends are written. With showMarks on,
 * bold, italic and images without alt text get bracket marks.
 */
package ch.abacus.java;

import java.io.IOException;
import java.util.HashMap;

abstract class BaseHTML2TextConverter {
    /**
     * Width of the horizontal rule: an <hr> writes this many underscores.
     */
    public static final int OUTWIDTH = 80;

    private final boolean mShowMarks;
    private final boolean mTextOnly;
    /**
     * Set by <body> and cleared by </body>; in text-only mode write() discards everything outside
     * that range.
     */
    private boolean mInBody;
    /**
     * True right after a tag and false once text or a resolved reference is written; in text-only
     * mode it suppresses whitespace directly after a tag and decides whether </p> ends a line.
     */
    boolean mFirstCharacter;

    public BaseHTML2TextConverter(boolean showMarks, boolean textOnly) {
        mShowMarks = showMarks;
        mTextOnly = textOnly;
    }

    /**
     * Called after '<' has been consumed; returns the tag with its angle brackets restored, still
     * in its original case. A '>' directly after '%' does not end the tag unless the tag itself
     * begins with '%', so "<%x%>" ends at its own '%>' while "<a b=%>c>" keeps the first '>' as
     * content. End of input also ends the tag, and a '>' is still appended.
     */
    private String getTag() throws IOException {
        final StringBuilder sb = new StringBuilder();
        int c;
        int lastc = 0;
        int firstc = 0;
        sb.append('<');
        while (((c = read()) != '>' || lastc == '%' && firstc != '%') && c != -1) {
            if (firstc == 0)
                firstc = c;
            lastc = c;
            sb.append((char) c);
        }
        sb.append('>');
        return sb.toString();
    }

    /**
     * Supplies the next input character, or -1 at end of input; convert() and getTag() stop on -1.
     */
    protected abstract int read() throws IOException;

    /**
     * Called after '&'. Returns the name without ';', e.g. "&amp;" gives "amp". Reading stops
     * early, with '&' prefixed, on a space or once more than LONGEST_SPECIAL_TAG characters are
     * read. For example "& x" gives "& " and the raw text is kept instead of being looked up.
     */
    private String getSpecial() throws IOException {
        final StringBuilder sb = new StringBuilder();
        int c;
        int count = 0;
        while ((c = read()) != ';') {
            ++count;
            sb.append((char) c);
            // LONGEST_SPECIAL_TAG is 6 with the current table, so "&abcdefg;" stops after seven
            // characters, returns "&abcdefg" and leaves ';' in the stream to be written as
            // ordinary text.
            if (count > LONGEST_SPECIAL_TAG || c == ' ') {
                sb.insert(0, '&');
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Output sinks; all output reaches them through write() or writeAdditionalText(), which apply
     * the text-only and body rules first.
     */
    protected abstract void writeString(String t) throws IOException;

    protected abstract void writeChar(char c) throws IOException;

    /**
     * Pairs a reference name, without '&' and ';', with its replacement text; lookups use the
     * exact, case-sensitive name.
     */
    private static class SpecialTag {
        private String mTag;
        private String mResult;

        public SpecialTag(String tag, String result) {
            mTag = tag;
            mResult = result;
        }

        public String getTag() {
            return mTag;
        }

        public String getResult() {
            return mResult;
        }
    }

    /**
     * Emits layout text produced for tags (newlines, tabs, rules, marks, image text); text-only
     * mode drops all of it, whether or not mInBody is set.
     */
    private void writeAdditionalText(String text) throws IOException {
        if (mTextOnly)
            return;
        writeString(text);
    }

    /**
     * Emits document text: always in normal mode, and in text-only mode only between <body> and
     * </body>.
     */
    private void write(String c) throws IOException {
        if (mTextOnly) {
            if (mInBody)
                writeString(c);
        } else {
            writeString(c);
        }
    }

    /**
     * Character form of the same rule.
     */
    private void write(char s) throws IOException {
        if (mTextOnly) {
            if (mInBody) {
                writeChar(s);
            }
        } else {
            writeChar(s);
        }
    }

    /**
     * Expects the lower-cased tag from getTag(), writes the layout text for it and returns the
     * seed for convert()'s whitespace counter. A return of 1 swallows whitespace until text
     * appears; 0 (unrecognized tags, </p>, <dd>, <dt>, <li>, marks hidden) lets the first
     * whitespace produce a space; -1 (<p>, <br>) lets only the second. Branch order matters
     * because matching is by prefix: "<hr" and the exact "<html>" are tested before the general
     * "<h".
     */
    private int tagType(String string) throws IOException {
        int space = 0;
        if (string.equals("<html>")) {
            space++;
        } else if (string.equals("<body>")) {
            mInBody = true;
            space++;
        } else if (string.equals("</body>")) {
            mInBody = false;
            space++;
        } else if (string.equals("</head>")) {
            space++;
        } else if (string.equals("<center>")) {
            writeAdditionalText("\n");
            space++;
        } else if (string.equals("</center>")) {
            writeAdditionalText("\n");
            space++;
        } else if (string.startsWith("<p ") || string.equals("<p>")) {
            writeAdditionalText("\n\n");
            space--;
        } else if (string.equals("</p>")) {
            // In text-only mode a closing paragraph ends the line only if text was written since
            // the previous tag, so "<p>hi</p>" gives a newline and "<p></p>" does not.
            if (mTextOnly) {
                if (!mFirstCharacter) {
                    write("\n");
                }
            }
        } else if (string.startsWith("<br")) {
            write("\n");
            space--;
        } else if (string.startsWith("<hr")) {
            for (int i = 0; i < OUTWIDTH; i++) {
                writeAdditionalText("_");
            }
            writeAdditionalText("\n\n");
            space++;
        } else if (string.startsWith("<h")) {
            // Length 4 selects headings such as "<h2>"; longer tags that also start with "<h",
            // such as "<head>", write nothing but still swallow the following whitespace.
            if (string.length() == 4) {
                writeAdditionalText("\n");
            }
            space++;
        } else if (string.startsWith("</h")) {
            // Same test for closing headings: "</h2>" has length 5.
            if (string.length() == 5) {
                writeAdditionalText("\n");
            }
            space++;
        } else if (string.startsWith("<img")) {
            // The tag was lower-cased, so attribute names match in any case and the written alt
            // text is lower case too. Alt text wins; the src value appears as "[IMAGE ...]" only
            // when marks are on and no alt attribute exists.
            int ix = StringUtil.startBehind(string, "alt=\"");
            if (ix > -1) {
                writeAdditionalText(StringUtil.substring(string, ix, string.indexOf("\"", ix)));
                space++;
            } else if (mShowMarks) {
                ix = StringUtil.startBehind(string, "src=\"");
                if (ix > -1) {
                    writeAdditionalText("[IMAGE ");
                    writeAdditionalText(StringUtil.substring(string, ix, string.indexOf("\"", ix)));
                    writeAdditionalText("]");
                    space++;
                }
            }
        } else if (string.equals("<dl>")) {
            space++;
        } else if (string.equals("</dl>")) {
            writeAdditionalText("\n");
            space++;
        } else if (string.startsWith("<dd")) {
            writeAdditionalText("\n\t\t");
        } else if (string.startsWith("<dt")) {
            writeAdditionalText("\t");
        } else if (string.startsWith("<li")) {
            writeAdditionalText("\n\t\t");
        } else if (string.equals("<ul>")) {
            space++;
        } else if (string.equals("</ul>")) {
            writeAdditionalText("\n");
            space++;
        } else if (string.equals("<ol>")) {
            space++;
        } else if (string.equals("</ol>")) {
            writeAdditionalText("\n");
            space++;
        } else if (string.startsWith("<table")) {
            writeAdditionalText("\n");
            space++;
        } else if (string.equals("</table>")) {
            writeAdditionalText("\n");
            space++;
        } else if (string.startsWith("<th")) {
            writeAdditionalText("\n\t");
            space++;
        } else if (string.equals("</th>")) {
            writeAdditionalText("\n");
            space++;
        } else if (string.startsWith("<tr")) {
            writeAdditionalText("\t");
            space++;
        } else if (string.equals("</tr>")) {
            writeAdditionalText("\n");
            space++;
        } else if (string.equals("<blink>")) {
            space++;
        } else if (string.equals("</blink>")) {
            space++;
        } else if (string.startsWith("<img")) {
            space++;
        } else if (string.startsWith("<a href")) {
            space++;
        } else if (string.startsWith("<form")) {
            space++;
        } else if (string.startsWith("</form")) {
            writeAdditionalText("\n");
            space++;
        } else if (string.equals("<b>")) {
            if (mShowMarks) {
                writeAdditionalText("[");
                space++;
            }
        } else if (string.equals("</b>")) {
            if (mShowMarks) {
                writeAdditionalText("]");
                space++;
            }
        } else if (string.equals("<i>")) {
            if (mShowMarks) {
                writeAdditionalText("{");
                space++;
            }
        } else if (string.equals("</i>")) {
            if (mShowMarks) {
                writeAdditionalText("}");
                space++;
            }
        }
        return space;
    }

    /**
     * Reference names with their replacements; the "#" entries listed here are matched before
     * convert() falls back to parsing the number. Names are case-sensitive, so "Auml" and "auml"
     * are separate entries.
     */
    private static final SpecialTag[] mSpecialTagsArray = new SpecialTag[]{
            new SpecialTag("lt", "<"),
            new SpecialTag("#60", "<"),
            new SpecialTag("gt", ">"),
            new SpecialTag("#62", ">"),
            new SpecialTag("amp", "&"),
            new SpecialTag("#38", "&"),
            new SpecialTag("nbsp", " "),
            new SpecialTag("quot", "\""),
            new SpecialTag("#34", "\""),
            new SpecialTag("copy", "[Copyright]"),
            new SpecialTag("#169", "[Copyright]"),
            new SpecialTag("reg", "[Registered]"),
            new SpecialTag("#174", "[Registered]"),
            new SpecialTag("trade", "[Trademark]"),
            new SpecialTag("#153", "[Trademark]"),
            new SpecialTag("agrave", "à"),
            new SpecialTag("aacute", "á"),
            new SpecialTag("acirc", "â"),
            new SpecialTag("atilde", "ã"),
            new SpecialTag("auml", "ä"),
            new SpecialTag("Agrave", "À"),
            new SpecialTag("Aacute", "Á"),
            new SpecialTag("Acirc", "Â"),
            new SpecialTag("Atilde", "Ã"),
            new SpecialTag("Auml", "Ä"),
            new SpecialTag("ouml", "ö"),
            new SpecialTag("Ouml", "Ö"),
            new SpecialTag("uuml", "ü"),
            new SpecialTag("Uuml", "Ü"),
            new SpecialTag("egrave", "è"),
            new SpecialTag("eacute", "é"),
            new SpecialTag("euro", "€"),
            new SpecialTag("szlig", "ß")
    };

    /**
     * Filled from mSpecialTagsArray by the static block below; the array must stay declared above
     * that block because static initializers run in textual order.
     */
    private static final HashMap<String, SpecialTag> mSpecialTags = new HashMap<String, SpecialTag>(mSpecialTagsArray.length);
    /**
     * Length of the longest name in the table, computed from the entries so getSpecial() follows
     * any added name; 6 for the current names.
     */
    private static final int LONGEST_SPECIAL_TAG;

    static {
        int lst = 0;
        for (SpecialTag specialTag : mSpecialTagsArray) {
            mSpecialTags.put(specialTag.getTag(), specialTag);
            if (specialTag.getTag().length() > lst) {
                lst = specialTag.getTag().length();
            }
        }
        LONGEST_SPECIAL_TAG = lst;
    }

    /**
     * Runs until read() returns -1. The space counter is reset to 0 by text and references.
     * writeSpaceBeforeNext holds a text-only space back until the next text or reference, and a
     * tag discards it.
     */
    public void convert() throws IOException {
        int c;
        int space = 0;
        mFirstCharacter = false;
        boolean writeSpaceBeforeNext = false;
        while ((c = read()) != -1) {
            if (c == '<') {
                final String currentTag = getTag();
                // Tags are lower-cased here, so tagType() compares against lower-case literals
                // only.
                space = tagType(currentTag.toLowerCase());
                mFirstCharacter = true;
                writeSpaceBeforeNext = false;
            } else if (c == '&') {
                if (writeSpaceBeforeNext) {
                    write(" ");
                    writeSpaceBeforeNext = false;
                }
                // Resolution order is the table name, then "#" followed by decimal digits, then
                // raw text that getSpecial() returned with '&'. An unknown name such as "&foo;"
                // writes nothing, and a hexadecimal form like "&#x41;" fails parseInt and is
                // dropped.
                final String sc = getSpecial();
                final SpecialTag st = mSpecialTags.get(sc);
                if (st != null) {
                    write(st.getResult());
                    mFirstCharacter = false;
                } else if (sc.startsWith("#")) {
                    try {
                        write((char) Integer.parseInt(sc.substring(1)));
                    } catch (NumberFormatException ignored) {
                    }
                    mFirstCharacter = false;
                } else if (sc.startsWith("&")) {
                    write(sc);
                    mFirstCharacter = false;
                }
                // Resetting the counter lets the first whitespace after a reference produce a
                // space.
                space = 0;
            } else if (!Character.isWhitespace((char) c)) {
                if (writeSpaceBeforeNext) {
                    write(" ");
                    writeSpaceBeforeNext = false;
                }
                write((char) c);
                space = 0;
                mFirstCharacter = false;
            } else if (mTextOnly) {
                if (Character.isWhitespace((char) c)) {
                    if (++space == 1) {
                        if (!mFirstCharacter) {
                            writeSpaceBeforeNext = true;
                            mFirstCharacter = false;
                        }
                    }
                }
            } else {
                // Normal mode writes the space at once for the first whitespace of a run; a run
                // after a tag that seeded the counter with 1 writes none.
                if (++space == 1) {
                    write(" ");
                }
            }
        }
    }

    public boolean isShowMarks() {
        return mShowMarks;
    }

    public boolean isTextOnly() {
        return mTextOnly;
    }

}
