/*
 * Immutable holder of a proof reader finding's details, plus a static helper that shows such
 * details in an HTML message dialog. The dialog text is built from the passed message, rule id and
 * language and from the info's examples and URL. Every string inserted into it is HTML-escaped,
 * and sections with no content are left out.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.java.StringUtil;

import java.awt.Component;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JOptionPane;

/**
 * What the proof reader says about a grammar or style finding (a rule match that is no spelling
 * error): the rule's message, a short message, a link to a description and examples.
 */
final class GrammarInfo {

  private final boolean external;

  @Nullable
  private final String url;

  private final boolean falseFriends;

  @Nonnull
  private final String message;

  @Nullable
  private final String shortMessage;

  /**
   * Both example lists are stored as given, without a copy, and are read directly by
   * showRuleInfoDialog.
   */
  @Nonnull
  private final List<String> correctExamples;

  @Nonnull
  private final List<IncorrectExample> incorrectExamples;

  GrammarInfo(boolean external, @Nullable String url, boolean falseFriends, @Nonnull String message,
      @Nullable String shortMessage, @Nonnull List<String> correctExamples,
      @Nonnull List<IncorrectExample> incorrectExamples) {
    this.external = external;
    this.url = url;
    this.falseFriends = falseFriends;
    this.message = message;
    this.shortMessage = shortMessage;
    this.correctExamples = correctExamples;
    this.incorrectExamples = incorrectExamples;
  }

  boolean isExternal() {
    return external;
  }

  @Nullable
  String getUrl() {
    return url;
  }

  boolean isFalseFriends() {
    return falseFriends;
  }

  @Nonnull
  String getMessage() {
    return message;
  }

  @Nullable
  String getShortMessage() {
    return shortMessage;
  }

  /**
   * Shows the rule's message, its id and language, the examples and, when there is one, the link
   * to the rule's description, in a message dialog over the given component.
   */
  static void showRuleInfoDialog(@Nonnull Component parent, @Nonnull String title, @Nonnull String message,
      @Nonnull String ruleId, @Nonnull GrammarInfo info, @Nullable String languageTag) {
    // The fixed 360-pixel body width makes Swing's HTML renderer wrap long text instead of
    // widening the dialog.
    StringBuilder html = new StringBuilder("<html><body style='width: 360px'>");
    html.append("<p><b>").append(escape(message)).append("</b></p>");
    if (!info.correctExamples.isEmpty()) {
      // The correct examples come first, then the incorrect ones, each list under its own heading.
      html.append("<p>Richtig:</p><ul>");
      for (String example : info.correctExamples) {
        html.append("<li>").append(escape(example)).append("</li>");
      }
      html.append("</ul>");
    }
    if (!info.incorrectExamples.isEmpty()) {
      html.append("<p>Falsch:</p><ul>");
      for (IncorrectExample example : info.incorrectExamples) {
        html.append("<li>").append(escape(example.getExample()));
        // An example's corrections follow an arrow, separated by commas, as in "bad → fix1, fix2";
        // an example with no corrections shows no arrow.
        if (!example.getCorrections().isEmpty()) {
          html.append(" &rarr; ").append(escape(StringUtil.listToString(example.getCorrections(), ", ")));
        }
        html.append("</li>");
      }
      html.append("</ul>");
    }
    // The URL is added as escaped plain text in a paragraph of its own.
    if (!StringUtil.isEmpty(info.url)) {
      html.append("<p>").append(escape(info.url)).append("</p>");
    }
    // The rule id and language close the text in small print, for example RULE_ID (de-CH).
    html.append("<p><small>").append(escape(ruleId));
    if (!StringUtil.isEmpty(languageTag)) {
      html.append(" (").append(escape(languageTag)).append(')');
    }
    html.append("</small></p></body></html>");
    JOptionPane.showMessageDialog(parent, html.toString(), title, JOptionPane.INFORMATION_MESSAGE);
  }

  @Nonnull
  private static String escape(@Nonnull String text) {
    // The ampersand is replaced first, so the entities added for < and > are not escaped a second
    // time.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  @Override
  public String toString() {
    // Leaves out the two example lists, so the text stays short.
    return "GrammarInfo{" +
           "external=" + external +
           ", url='" + url + '\'' +
           ", falseFriends=" + falseFriends +
           ", message='" + message + '\'' +
           ", shortMessage='" + shortMessage + '\'' +
           '}';
  }
}
