/*
 * Answers the browser's context-menu request with a Swing popup that lists spell-check suggestions
 * for the misspelled word, followed by an entry that adds the word to the engine's custom
 * dictionary. Location, suggestions and word are read from the parameters on the callback thread.
 * The menu is then built and shown later on the event dispatch thread. Choosing a suggestion,
 * adding the word and cancelling the popup each close the action.
 */
package ch.abacus.ulc.client.browser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.menu.SpellCheckMenu;
import com.teamdev.jxbrowser.ui.Point;

import java.awt.EventQueue;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class ShowContextMenuCallbackImpl implements ShowContextMenuCallback {

	@Nonnull
	private final JComponent component;
	@Nonnull
	private final Browser browser;

	@Nonnull
	private final String addToDictionaryText;

	ShowContextMenuCallbackImpl(@Nonnull JComponent parentComponent, @Nonnull Browser browser,
			@Nonnull String addToDictionaryText) {
		this.component = parentComponent;
		this.browser = browser;
		this.addToDictionaryText = addToDictionaryText;
	}

	@Override
	public void on(@Nonnull Params params, @Nonnull Action action) {
		// All values are taken out of params here, so the lambda queued below touches only plain
		// local copies.
		Point location = params.location();
		int locationX = location.x();
		int locationY = location.y();

		SpellCheckMenu spellCheckMenu = params.spellCheckMenu();

		List<String> suggestions = spellCheckMenu.dictionarySuggestions();
		String misspelledWord = spellCheckMenu.misspelledWord();

		EventQueue.invokeLater(() -> {
			JPopupMenu popupMenu = createPopupMenu(action, suggestions, misspelledWord);
			// The coordinates are taken as relative to the parent component.
			popupMenu.show(component, locationX, locationY);
		});
	}

	@Nonnull
	private JPopupMenu createPopupMenu(@Nonnull Action action, @Nonnull List<String> suggestions,
			@Nonnull String misspelledWord) {
		JPopupMenu result = new JPopupMenu();

		// Only cancellation is handled here; the menu items close the action in their own
		// runnables.
		result.addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// leer, only interested in cancel
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// leer, only interested in cancel
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				action.close();
			}
		});

		for (String suggestion : suggestions) {
			result.add(createMenuItem(suggestion, () -> {
				// Each lambda captures its own suggestion, so the chosen item replaces the word
				// with exactly its label.
				browser.replaceMisspelledWord(suggestion);
				action.close();
			}));
		}

		// The add-to-dictionary entry appears only when there are suggestions; with none, the
		// popup has no items at all.
		if (!suggestions.isEmpty()) {
			result.addSeparator();

			result.add(createMenuItem(addToDictionaryText, () -> {
				browser.engine().spellChecker().customDictionary().add(misspelledWord);
				action.close();
			}));
		}

		return result;
	}

	@Nonnull
	private static JMenuItem createMenuItem(@Nonnull String title, @Nonnull Runnable action) {
		JMenuItem result = new JMenuItem(title);
		// Adapts the plain Runnable to Swing's ActionListener, ignoring the event.
		result.addActionListener(e -> action.run());
		return result;
	}
}
