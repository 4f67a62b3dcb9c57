package ch.abacus.ulc.client.abareport.tree;

import ch.abacus.java.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PresentationRendererUtil {

  private PresentationRendererUtil() {
  }

  /**
   * Highlight all words corresponding to the highlightText.
   *
   * Highlighting is done with html.
   *
   * To highlight a String value it is first transformed to an HTML-String.
   *
   * @param value
   *          Object. Only String values will be highlighted.
   * @param highlightText
   *          String The text to highlight
   * @param highlightTextHtml
   *          String highlightText escaped as html
   *
   * @return The value, if no highlightning is needed. Otherwise the highlightned HTML-String
   */
  public static @Nullable Object highlightValue(@Nullable Object value, @Nullable String highlightText, @Nullable String highlightTextHtml) {
    if (highlightText == null || highlightText.isEmpty() || !(value instanceof String)) {
      return value;
    }
    // Callers must pass the escaped form whenever highlightText is non-empty. The renderers derive
    // it with StringUtil.toXHTML.
    assert highlightTextHtml != null && ! highlightTextHtml.isEmpty();

    String valueString = (String) value;
    // Plain strings are searched with the raw text. HTML values are searched with the escaped
    // text, because their characters are already escaped.
    if (! valueString.startsWith("<html>")) {
      if (indexOfIgnoreCase(valueString, highlightText, 0) < 0) {
        return value;
      }
      // Conversion to HTML happens only after a match is confirmed, so non-matching plain values
      // stay plain.
      valueString = toHtml(valueString);
    } else if (indexOfIgnoreCase(valueString, highlightTextHtml, 0) < 0) {
      return value;
    }

    // After splitting on '>', a piece starting with '<' is a whole tag. Any other piece is text,
    // optionally followed by the start of a tag. The '>' removed by the split is appended back
    // below.
    List<String> split = StringUtil.split(valueString, '>');
    // The extra capacity leaves room for the inserted span tags.
    StringBuffer newValue = new StringBuffer(valueString.length() + 200);
    // The search text is quoted so regex metacharacters match literally. Matching ignores case,
    // like the indexOfIgnoreCase check above.
    Pattern pattern = Pattern.compile("(" + Pattern.quote(highlightTextHtml) + ")", Pattern.CASE_INSENSITIVE);
    for (String currentString : split) {
      if (currentString.startsWith("<")) {
        // Do not work on existing tags
        newValue.append(currentString).append('>');
        continue;
      }
      int tagStart = currentString.indexOf('<');
      String stringSection;
      if (tagStart >= 0) {
        stringSection = currentString.substring(0, tagStart);
      } else {
        stringSection = currentString;
      }
      Matcher matcher = pattern.matcher(stringSection);
      boolean matchFound = matcher.find();
      if (matchFound) {
        do {
          // quoteReplacement keeps '$' or '\' in the matched text from being read as group
          // references. The matched text keeps its original case.
          matcher.appendReplacement(newValue, Matcher.quoteReplacement("<span style='background-color:#fcecb5;color:#1e395b'>" + matcher.group() + "</span>"));
          matchFound = matcher.find();
        } while (matchFound);
        matcher.appendTail(newValue);
      } else {
        newValue.append(stringSection);
      }
      if (tagStart >= 0) {
        // The tag part is copied unchanged, with its '>' restored.
        newValue.append(currentString.substring(tagStart)).append('>');
      }
    }

    return newValue.toString();
  }

  public static @Nullable Object removeDescriptionColor(@Nullable Object value) {
    if (! (value instanceof String)) {
      return value;
    }

    String stringValue = (String) value;
    if (stringValue.startsWith("<html>")) {
      // Only HTML values lose the grey font opening tag. Other strings are returned unchanged.
      stringValue = StringUtil.replace(stringValue, "<font color=#808080>", "");
    }
    return stringValue;
  }

  private static @Nonnull String toHtml(@Nullable String value) {
    // The text is escaped so it renders literally, and nobr keeps it on one line.
    return "<html><nobr>" + StringUtil.toXHTML(value);
  }

  /**
   * Returns the index within this string of the first occurrence of the specified substring. The integer returned is the smallest value <tt>k</tt> such that:<blockquote>
   *
   * <pre>
   * this.regionMatches(true, k, str, 0, str.length())
   * </pre>
   *
   * </blockquote>is <tt>true</tt>, or -1 if there is no such <tt>k</tt>.
   *
   * @param source
   *          the source String.
   * @param s
   *          the substring.
   * @param fromIndex
   *          the starting index.
   * @return the position of the first occurrence of the specified substring, or <code>-1</code> if there is no such occurrence.
   */
  private static int indexOfIgnoreCase(@Nullable String source, @Nonnull String s, int fromIndex) {
    if (source == null)
      return - 1;
    int targetCount = s.length();
    int sourceCount = source.length();
    int rightIndex = sourceCount - targetCount;
    if (fromIndex > rightIndex) {
      // When the target does not fit, the result is -1, except that an empty target returns the
      // source length.
      return targetCount == 0 ? sourceCount : - 1;
    }
    if (fromIndex < 0) {
      fromIndex = 0;
    }
    if (targetCount == 0) {
      return fromIndex;
    }

    int max = rightIndex;
    // Example: source "abc" and s "BC" give rightIndex 1, and the loop returns 1.
    for (int i = fromIndex; i <= max; i++) {
      if (source.regionMatches(true, i, s, 0, targetCount)) {
        return i;
      }
    }
    return - 1;
  }
}
