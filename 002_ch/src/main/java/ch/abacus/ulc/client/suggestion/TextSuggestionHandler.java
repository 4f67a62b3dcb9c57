/*
 * Watches the key strokes of a text component to offer suggestions given by the server. Each typed
 * key schedules update, which reads the word before the caret, filters the current suggestion set
 * through TextSuggestion.getSuggestions and reopens the popup with the matches. While the popup is
 * visible, keyPressed routes navigation, confirm and cancel keys to it and consumes them. Taking a
 * suggestion calls apply, which either asks the server to rewrite the text or replaces the typed
 * word in the document. One handler per component is kept in a client property, so setSuggestions
 * only swaps the set it filters.
 */
package ch.abacus.ulc.client.suggestion;

import ch.abacus.lib.rtf.RTFUtil;
import ch.abacus.ulc.shared.suggestion.TextSuggestion;

import com.ulcjava.base.client.UIComponent;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * The text suggestions a server gives a text component: while the word before the caret matches
 * the code of some, the {@link SuggestionPopup} lists them; Up and Down choose, Enter or Tab (or a
 * double click) take one, Escape closes the list. A taken suggestion replaces the word, or, when
 * the server rewrites it, goes to the server as "applyTextSuggestion" [offset, length, code].
 */
public final class TextSuggestionHandler extends KeyAdapter {
  private final UIComponent proxy;
  private final JTextComponent component;
  private final SuggestionPopup popup;
  /**
   * Replaced as a whole by setSuggestions and never changed here; an empty set means the popup
   * never opens.
   */
  private Set<TextSuggestion> suggestions = Collections.emptySet();
  /**
   * The word before the caret as found by the last update; apply uses its length to find the range
   * to replace, and it becomes null when reading it threw.
   */
  private String typed = "";

  private TextSuggestionHandler(@Nonnull UIComponent proxy, @Nonnull JTextComponent component) {
    this.proxy = proxy;
    this.component = component;
    // The popup calls apply itself when an item is taken with the mouse.
    popup = new SuggestionPopup(component, this::apply);
    popup.addPopupMenuListener(new PopupMenuListener() {
      // Whether focus traversal keys were enabled before the popup showed, so hiding it restores
      // that state.
      private boolean traversal;

      // while the list shows, Enter and Tab take a suggestion instead of moving the focus
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        traversal = component.getFocusTraversalKeysEnabled();
        component.setFocusTraversalKeysEnabled(false);
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        component.setFocusTraversalKeysEnabled(traversal);
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
    // Registered once, because the constructor only runs when the client property holds no handler
    // yet.
    component.addKeyListener(this);
  }

  /**
   * Gives the component its suggestions (null: none); the handler is installed with the first.
   */
  public static void setSuggestions(@Nonnull UIComponent proxy, @Nonnull JTextComponent component,
      @Nullable Set<TextSuggestion> suggestions) {
    // The class object is the client property key, so repeated calls reuse the handler and its
    // listeners instead of stacking new ones.
    TextSuggestionHandler handler = (TextSuggestionHandler) component.getClientProperty(TextSuggestionHandler.class);
    if (handler == null) {
      handler = new TextSuggestionHandler(proxy, component);
      component.putClientProperty(TextSuggestionHandler.class, handler);
    }
    handler.suggestions = suggestions == null ? Collections.emptySet() : suggestions;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    if (!popup.isVisible()) {
      return;
    }
    // Only handled keys reach the consume below; any other key, including a confirm key with
    // nothing selected, returns early and keeps its normal effect.
    if (SuggestionUtil.isNavigationEvent(e)) {
      popup.handleNavigationKeyEvent(e);
    } else if (SuggestionUtil.isConfirmEvent(e) && popup.getSelection() != null) {
      apply(popup.getSelection());
    } else if (SuggestionUtil.isCancelEvent(e)) {
      popup.setVisible(false);
    } else {
      return;
    }
    e.consume();
  }

  @Override
  public void keyTyped(KeyEvent e) {
    // the document takes the character after the key listeners
    SwingUtilities.invokeLater(this::update);
  }

  private void update() {
    try {
      typed = SuggestionUtil.getLastTypedChars(component);
    } catch (Exception e) {
      typed = null;
    }
    List<TextSuggestion> matching = typed == null ? Collections.emptyList() : TextSuggestion.getSuggestions(typed, suggestions);
    // Hidden first so that each keystroke reopens the popup at the caret with fresh content, and a
    // keystroke with no match leaves it closed.
    popup.setVisible(false);
    // The isShowing check keeps a popup from opening for a component that is not on screen.
    if (!matching.isEmpty() && component.isShowing()) {
      popup.load(matching);
      popup.openAt(component, typed);
    }
  }

  private void apply(@Nonnull TextSuggestion suggestion) {
    popup.setVisible(false);
    // Example: with the caret at 12 after a 3-character word, offset is 9, so characters 9 to 11
    // are the range replaced.
    int offset = component.getCaretPosition() - typed.length();
    if (suggestion.isRewriteByServer()) {
      // The server gets offset, length and code and does the replacing itself; the document is not
      // touched here.
      proxy.invokeULC("applyTextSuggestion", offset, typed.length(), suggestion.getCode());
      return;
    }
    // Rich text suggestions are reduced to plain text, because the insert below sets no
    // attributes.
    String text = RTFUtil.isRTF(suggestion.getText()) ? RTFUtil.plainText(suggestion.getText()) : suggestion.getText();
    try {
      // Removing before inserting at the same offset keeps that offset valid; a
      // BadLocationException is only logged, with no retry.
      component.getDocument().remove(offset, typed.length());
      component.getDocument().insertString(offset, text, null);
    } catch (BadLocationException e) {
      Logger.getLogger(TextSuggestionHandler.class.getName()).log(Level.WARNING, "suggestion not applied", e);
    }
  }
}
