/*
 * Builds Swing actions for the editor. The translated text becomes the action's name, and the
 * icon, when given, becomes its small icon.
 */
package ch.abacus.ulc.client.html.swing.action;

import ch.abacus.ulc.client.html.swing.util.Translations;
import ch.abacus.ulc.shared.HtmlEditorTextItems;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.text.StyledEditorKit;

/**
 * Factory of the editor's styled text actions, named by their translated text.
 */
public final class StyledActions {

  private StyledActions() {
  }

  /**
   * An action that sets the font size (in points) of the selection or the input attributes.
   */
  @Nonnull
  public static Action createFontSizeAction(@Nonnull HtmlEditorTextItems text, int size, @Nullable Icon icon) {
    // The action looks up its target editor pane when it is performed, so one instance is not tied
    // to a single editor.
    Action action = new StyledEditorKit.FontSizeAction(Translations.getTranslationString(text), size);
    if (icon != null) {
      action.putValue(Action.SMALL_ICON, icon);
    }
    return action;
  }
}
