package ch.abacus.java;

import ch.abacus.java.io.BufferedOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Each element is one line. Emptiness follows the list size.
 */
public class Lines extends ArrayList<String> implements Emptyable {
    public Lines() {
    }

    /**
     * Each copied line goes through addLines again, so an element holding a line break becomes
     * several lines.
     */
    public Lines(@Nullable Lines lines) {
        if (lines != null) {
            for (String line : lines)
                addLines(line);
        }
    }

    public Lines(@Nullable String text) {
        addLines(text);
    }

    public void addLines(@Nullable String text) {
        if (text != null) {
            for (String line : StringUtil.lines(text))
                add(line);
        }
    }

    /**
     * Returns whether s was added; null and empty strings are skipped.
     */
    public boolean addNonEmpty(@Nullable String s) {
        if (StringUtil.isEmpty(s)) {
            return false;
        }
        add(s);
        return true;
    }

    /**
     * @param string A java List().toString(): [a, b, c]
     */
    @Nonnull
    public static Lines fromString(String string) {
        Lines result = new Lines();
        parseLinesString(string, result);
        return result;
    }

    /**
     * Parses the tokens of a list string separated by ", " into result.
     *
     * @param string A java List().toString(): [a, b, c]
     * @param result can be a ArrayList or Vector or anything that has an add method.
     */
    public static void parseLinesString(@Nullable String string, @Nonnull Collection<String> result) {
        // At most one leading "[" and one trailing "]" are stripped, so "[a, b, c]" becomes "a, b,
        // c" and yields a, b, c. An element that itself contains ", " is split into several.
        if (!StringUtil.isEmpty(string)) {
            if (string.startsWith("[")) {
                string = string.substring(1);
            }
            if (string.endsWith("]")) {
                string = string.substring(0, string.length() - 1);
            }
            StringUtil.parseTokens(string, ", ", result);
        }
    }

    public String toLinesString() {
        return toString("\n");
    }

    /**
     * The delimiter goes only between lines, never after the last. An empty list gives "".
     */
    public String toString(String lineDelimiter) {
        StringBuilder sb = new StringBuilder();
        for (String line : this) {
            if (sb.length() > 0) {
                sb.append(lineDelimiter);
            }
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * Writes each line of this Lines instance. Each line is encoded as UTF-8 and followed by a newline symbol, also the very last line.
     *
     * @param file A file which should be written
     * @throws IOException Some IOException occurs
     */
    public void toFileUTF8(File file) throws IOException {
        // Uses '\n' regardless of platform. The stream is closed even if a write fails.
        try (final OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            for (String line : this) {
                out.write(StringUtil.toUTF8(line));
                out.write('\n');
            }
        }
    }

    /**
     * Reads the UTF-8 encoded lines from the given {@link InputStream}. Each line of the {@link InputStream} represents a line of the new object.
     *
     * @param inputStream can be null
     * @throws IOException Some IOException occurs
     */
    public static Lines fromUTF8(@Nullable InputStream inputStream) throws IOException {
        Lines result = new Lines();
        if (inputStream != null) {
            for (String line : StreamUtil.lines(inputStream, "utf-8")) {
                result.add(line);
            }
        }
        // The result is not expected to grow, so spare capacity is dropped.
        result.trimToSize();
        return result;
    }

    public int lineCount() {
        return size();
    }

    /**
     * algorithm supports about the same number of lines on both sides
     *
     * @return description of the differences
     */
    public String simpleDiffToString(@Nullable Lines other) {
        // Lines are compared by position only. One inserted line makes every later line differ.
        // Reported numbers are 1-based.
        StringBuilder result = new StringBuilder();
        if (other != null) {
            if (lineCount() != other.lineCount()) {
                result.append("LineCount: ").append(lineCount()).append(" != ").append(other.lineCount()).append("\n");
            }
            int count = 0;
            for (int i = 0; i < Math.min(lineCount(), other.lineCount()); i++) {
                String l1 = get(i);
                String l2 = other.get(i);
                if (!l1.equals(l2)) {
                    if (result.length() > 0) {
                        result.append("\n");
                    }
                    result.append("Diff@").append(i + 1).append("\n").append("  ").append(l1).append("\n")
                            .append("  ").append(l2);
                    // count is incremented before the test, so up to six differences are listed
                    // before "..." is appended.
                    if (++count > 5) {
                        result.append("\n...");
                        break;
                    }
                }
            } // for
        }
        else {
            result.append("Other = null");
        }
        return result.toString();
    }
}
