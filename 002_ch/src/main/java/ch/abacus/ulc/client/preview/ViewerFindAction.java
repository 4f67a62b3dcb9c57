/*
 * Collects typed characters into a search text and shows it, next to an optional title, in a popup
 * that cannot take focus. After each character it asks the subclass's changed method for a match.
 * A one-shot Swing timer is restarted on every key event. After two seconds without one it clears
 * the text and hides the popup, so each burst of typing is a separate search.
 */
package ch.abacus.ulc.client.preview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.text.Position;

/**
 * Type-ahead search of the viewer: the characters typed on the viewer make up the search text,
 * shown with the title below the parent component. Each character searches again (a text that
 * finds nothing is shown in red); after a pause the search ends and the next character starts a
 * new one. Subclasses do the search in {@link #changed(JComponent, String, Position.Bias)}.
 */
public abstract class ViewerFindAction {

	/** Milliseconds without a character after which the search ends. */
	private static final int PAUSE = 2000;

	private final JComponent parentComponent;
	private final JPopupMenu popup = new JPopupMenu();
	private final JLabel searchLabel = new JLabel(" ");
	/**
	 * Keeps the label's normal colour so that it can be restored once a search that turned it red
	 * finds a match again.
	 */
	private final Color foreground = searchLabel.getForeground();
	private final Timer pauseTimer;
	private final StringBuilder searchText = new StringBuilder();

	protected ViewerFindAction(JComponent parentComponent, String searchTitle) {
		this.parentComponent = parentComponent;
		JPanel panel = new JPanel(new BorderLayout(6, 0));
		panel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		if (searchTitle != null) {
			panel.add(new JLabel(searchTitle), BorderLayout.WEST);
		}
		panel.add(searchLabel, BorderLayout.CENTER);
		popup.add(panel);
		// Not focusable, so the popup does not take keys away from the viewer that passes them to
		// addKey.
		popup.setFocusable(false);
		pauseTimer = new Timer(PAUSE, e -> endSearch());
		// One shot: the search ends once after a pause rather than every two seconds.
		pauseTimer.setRepeats(false);
	}

	/**
	 * Takes a key event of the component; the typed character (of a KEY_TYPED event) extends the
	 * search text and the search runs again. Pressed and released events only keep the search open.
	 */
	public void addKey(JComponent comp, KeyEvent e) {
		pauseTimer.restart();
		if (e.getID() != KeyEvent.KEY_TYPED) {
			return;
		}
		searchText.append(e.getKeyChar());
		searchLabel.setText(searchText.toString());
		// Falls back to the typing component when the parent is null or not showing.
		JComponent anchor = parentComponent != null && parentComponent.isShowing() ? parentComponent : comp;
		// The popup is shown once per search; later characters only repack it so the longer text
		// fits.
		if (!popup.isVisible() && anchor.isShowing()) {
			popup.show(anchor, 0, 0);
		} else {
			popup.pack();
		}
		// A null bias searches around the current position, so a longer text can still keep the
		// current match.
		boolean found = changed(comp, searchText.toString(), null);
		searchLabel.setForeground(found ? foreground : Color.RED);
	}

	private void endSearch() {
		searchText.setLength(0);
		popup.setVisible(false);
	}

	/**
	 * Searches for the text: around the current position when bias is null, else from there in
	 * the bias's direction; null or "" ends the search. Returns whether a match was found.
	 */
	protected abstract boolean changed(JComponent comp, String text, Position.Bias bias);
}
