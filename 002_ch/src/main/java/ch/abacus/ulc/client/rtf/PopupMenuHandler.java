/*
 * Adds spell and grammar entries to an editor's context popup while it opens and removes them
 * again when it closes. It registers itself on the popup and, before each showing, looks for the
 * first error at or after the selection start. That error must start no later than the selection
 * end. Entries are inserted at index 0 one after another, so the last one added ends up at the
 * top, above whatever items the popup already had. The list current records exactly the entries
 * this handler added, so removal leaves the other items in place.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.icons.Icons;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.html.UIAHtmlEditor;

import com.pilot.jword.JWordTextPane;
import com.pilot.jword.SpellWord;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;

/*default*/
final class PopupMenuHandler implements PopupMenuListener {

    private static final Logger LOG = Logger.getLogger(PopupMenuHandler.class.getName());

    @Nonnull
    private final UIAHtmlEditor owner;

    @Nonnull
    private final JWordTextPane pane;

    @Nonnull
    private final JPopupMenu popup;

    @Nonnull
    private final String textAddToDictionary;

    /**
     * Holds only components added through addFirst, so clearing it removes nothing the caller put
     * in the popup.
     */
    @Nonnull
    private final List<Component> current;

    PopupMenuHandler(@Nonnull UIAHtmlEditor owner, @Nonnull JWordTextPane pane, @Nonnull JPopupMenu popup, @Nonnull String textAddToDictionary) {
        this.owner = owner;
        this.pane = pane;
        this.popup = popup;
        this.textAddToDictionary = textAddToDictionary;

        current = New.arrayList();
        // Self-registration is what wires the will-become-visible, invisible and cancel callbacks
        // below.
        popup.addPopupMenuListener(this);
    }

    private void removeCurrent() {
        for (Component item : current) {
            popup.remove(item);
        }
        current.clear();
    }

    private void addFirst(@Nonnull Component component) {
        // Inserting at index 0 builds the section from the bottom up, so callers add the lowest
        // entry first.
        popup.add(component,0);
        current.add(component);
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Clearing first drops entries left from a previous showing before new ones are computed.
        removeCurrent();
        handleSpellChecker();
    }

    private void handleSpellChecker() {

        SpellWord next = null;

        try {
            // The search starts at the selection start. An error found beyond the selection end is
            // discarded, so only an error touching the selection or caret produces entries.
            next = pane.getNextSpellError(pane.getSelectionStart());
            if (null != next && next.getOffset() > pane.getSelectionEnd()) {
                next = null;
            }

        } catch (BadLocationException bad) {
            // On a bad offset next stays null, so the popup opens with only its own items.
            LOG.log(Level.SEVERE, null, bad);
        }

        if (next != null) {
            // Runs after removeCurrent, so it counts only the popup's own items and adds a
            // separator only when there is something to separate from.
            boolean hasCustom = popup.getComponents().length > 0;

            if (hasCustom) {
                addFirst(new JPopupMenu.Separator());
            }

            if (next.isSpellError()) {
                addFirst(new AddToDict(next.getText()));
            }

            String[] suggestion = next.getSuggestion();
            if (suggestion.length > 0) {
                if (next.isSpellError()) {
                    addFirst(new JPopupMenu.Separator());
                }

                // Example with 10 suggestions: 10 > 8, so a "more" item is added, then indices 4
                // down to 0. Top to bottom the popup reads: label, s0 to s4, more. With 8
                // suggestions all eight are listed and there is no "more" item.
                boolean tooManySuggestions = suggestion.length > 8;
                if (tooManySuggestions) {
                    addFirst(new MoreSuggestionsItem("Alle Korrekturvorschl\u00e4ge...", next, suggestion));
                }

                int lastElement = suggestion.length - 1;
                if (tooManySuggestions) {
                    lastElement = 4;
                }

                // Reverse, last in bottom
                for (int i = lastElement; i > -1; i--) {
                    addFirst(new SuggestionItem(next, suggestion[i]));
                }

                // Added last, so the label sits at the very top, above the suggestions.
                JLabel suggestionsLabel = new JLabel("Korrekturvorschlag:");
                int borderSize = UIUtilities.scale(5);
                suggestionsLabel.setBorder(BorderFactory.createEmptyBorder(borderSize, borderSize, borderSize, 0));
                addFirst(suggestionsLabel);
            }

            if (!next.isSpellError()) {
                addFirst(new JPopupMenu.Separator());

                // A non-spell error is expected to carry a GrammarInfo as its user object. The
                // short message is preferred, and the full message is the fallback when it is
                // empty.
                GrammarInfo grammarInfo = (GrammarInfo) next.getUserObject();
                String msg = grammarInfo.getShortMessage();
                if (StringUtil.isEmpty(msg)) {
                    msg = grammarInfo.getMessage();
                }

                // no tooltip, therefore max len is essential
                msg = LanguageToolUtil.shortenComment(msg);

                // The rule id passed on is the SpellWord's category.
                addFirst(new GrammarInfoItem(msg, next.getCategory(), grammarInfo));
            }
        }
    }

    /**
     * Both closing paths remove the added entries, so the popup's own items are all that remain
     * between showings.
     */
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { removeCurrent();}

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) { removeCurrent();}

    private class AddToDict extends JMenuItem implements ActionListener {

        @Nonnull
        private final String word;

        private AddToDict(@Nonnull String word) {
            super(textAddToDictionary);
            this.word = word;
            addActionListener(this);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The word goes into the owner's dictionary and onto the checker's ignore list.
            // Rechecking the whole text then clears its marks at every position.
            owner.addToDictionary(word);

            EditorSpellCheckerImpl checker = ((EditorSpellCheckerImpl) pane.getSpellChecker());

            // see ProofReader
            checker.addIgnored(word);
            checker.checkAll();
        }
    }

    private class SuggestionItem extends JMenuItem implements ActionListener {

        @Nonnull
        private final SpellWord word;

        @Nonnull
        private final String suggestion;

        private SuggestionItem(@Nonnull SpellWord word, @Nonnull String suggestion) {
            super(suggestion);
            this.word = word;
            this.suggestion = suggestion;
            addActionListener(this);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Replaces the flagged word's text in the pane with the chosen suggestion.
            pane.changeWord(word, suggestion);
        }
    }

    private class GrammarInfoItem extends JMenuItem implements ActionListener {

        @Nonnull
        private final String ruleId;

        @Nonnull
        private final GrammarInfo grammarInfo;

        private GrammarInfoItem(@Nonnull String message, @Nonnull String ruleId, @Nonnull GrammarInfo grammarInfo) {
            super(message, UIUtil.getAbaIcon(Icons.INFORMATION));
            this.ruleId = ruleId;
            this.grammarInfo = grammarInfo;

            addActionListener(this);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // getText() is the shortened menu label. The full message is passed next to it, so the
            // dialog can show both.
            GrammarInfo.showRuleInfoDialog(
                    pane,
                    getText(),
                    grammarInfo.getMessage(),
                    ruleId,
                    grammarInfo,
                    owner.getProofLanguageTag()
            );
        }
    }

    private class MoreSuggestionsItem extends JMenuItem implements ActionListener {

        @Nonnull
        private final SpellWord word;

        @Nonnull
        private final String[] suggestions;

        MoreSuggestionsItem(String text, @Nonnull SpellWord word, @Nonnull String[] suggestions) {
            super(text);
            this.suggestions = suggestions;
            this.word = word;
            addActionListener(this);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Passes the full suggestion array, including any entries the popup left out, along
            // with the word's offset and length.
            owner.openSpellCheckerSuggestionsDialog(word.getOffset(), word.getLength(), suggestions);
        }
    }
}
