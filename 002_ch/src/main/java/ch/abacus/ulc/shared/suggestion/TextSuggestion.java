/*
 * Holds a replacement text offered when the characters a user last typed agree with a code, and
 * picks and sorts the matching suggestions from a set. Typed input matches when it is a prefix of
 * the code at least the minimum match length long; input as long as the code must equal it
 * outright. The constructor rejects a match length longer than the code and a text equal to the
 * code under the chosen case rule.
 */
package ch.abacus.ulc.shared.suggestion;

import ch.abacus.java.New;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

public final class TextSuggestion implements Serializable {

  @Nonnull
  private final String code;
  private final int matchLength;
  private final boolean ignoreCase;
  @Nonnull
  private final String text;
  private final boolean rewriteByServer;

  public TextSuggestion(@Nonnull String code, int matchLength, boolean ignoreCase, @Nonnull String text, boolean rewriteByServer) {
    this.code = code;
    this.matchLength = matchLength;
    if (matchLength > code.length()) {
      throw new IllegalArgumentException("Match length must be <= " + code.length());
    }
    if (ignoreCase) {
      if (code.equalsIgnoreCase(text)) {
        throw new IllegalArgumentException("Code can not match text");
      }
    } else if (code.equals(text)) {
      throw new IllegalArgumentException("Code can not match text");
    }
    this.ignoreCase = ignoreCase;
    this.text = text;
    this.rewriteByServer = rewriteByServer;
  }

  /**
   * Example with code "abc" and match length 2: "ab" matches, "a" is too short, "abcd" is too
   * long, and "abx" fails the full equality check.
   */
  public boolean match(@Nonnull String lastTypedChars) {
    if (lastTypedChars.length() > code.length()) {
      return false;
    }
    if (lastTypedChars.length() < matchLength) {
      return false;
    }
    if (lastTypedChars.length() == code.length()) {
      if (ignoreCase) {
        return lastTypedChars.equalsIgnoreCase(code);
      } else {
        return lastTypedChars.equals(code);
      }
    } else {
      // Only the typed length is compared, so the input must be a prefix of the code; the earlier
      // length check keeps charAt in range.
      for (int i = 0; i < lastTypedChars.length(); i++) {
        char a = code.charAt(i);
        char b = lastTypedChars.charAt(i);
        if(!checkChar(a, b)) {
          return false;
        }
      }
      return true;
    }
  }

  private boolean checkChar(char a, char b) {
    if (ignoreCase) {
      return Character.toLowerCase(a) == Character.toLowerCase(b);
    } else {
      return a == b;
    }
  }

  @Nonnull
  public String getCode() {
    return code;
  }

  @Nonnull
  public String getText() {
    return text;
  }

  public int getMatchLength() {
    return matchLength;
  }

  public boolean isIgnoreCase() {
    return ignoreCase;
  }

  public boolean isRewriteByServer() {
    return rewriteByServer;
  }


  @Nonnull
  public static List<TextSuggestion> getSuggestions(@Nonnull String lastTypedChars, @Nonnull Set<TextSuggestion> suggestions) {
    // The list is created only on the first match, and with no match the shared empty list is
    // returned.
    List<TextSuggestion> ret = null;
    for (TextSuggestion suggestion : suggestions) {
      if (suggestion.match(lastTypedChars)) {
        if (ret == null) {
          ret = New.arrayList(1);
        }
        ret.add(suggestion);
      }
    }
    if (ret == null) {
      return Collections.emptyList();
    }
    // Results are ordered by their text ignoring case, not by code or by set order.
    ret.sort((o1, o2) -> o1.getText().compareToIgnoreCase(o2.getText()));
    return ret;
  }
}
