/*
 * Collects typed characters into a search string, shows it in a non-focusable popup below a
 * parent, and asks the subclass to search the target with it. State carries over from call to
 * call: the current target, the growing text and a one-shot timer. endSearch empties the text,
 * stops the timer and hides the popup but keeps the target. Typing in a different component ends
 * the old search first.
 */
package ch.abacus.ulc.client.pi.display;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.text.Position;

/**
 * Type-ahead search for a component that keeps the focus: the characters handed to
 * {@link #addKey(JComponent, KeyEvent)} make up the search text, shown below the parent together
 * with the title. The first character searches from the top, each further one from the current
 * match on; a text that finds nothing is shown in red. After a pause, or when the component loses
 * the focus, the search ends and the next character starts a new one. Subclasses do the search in
 * {@link #changed(JComponent, String, Position.Bias)}.
 */
public abstract class FindAction {

	/** Milliseconds without a key after which the search ends. */
	private static final int PAUSE = 1500;

	/**
	 * The popup is placed under this component while it is showing; otherwise it goes under the
	 * component being typed in.
	 */
	private final JComponent parent;
	private final JPopupMenu popup = new JPopupMenu();
	private final JLabel searchLabel = new JLabel(" ");
	/**
	 * Saved at construction so the label can go back from red to its normal colour.
	 */
	private final Color foreground = searchLabel.getForeground();
	private final Timer pauseTimer;
	private final StringBuilder searchText = new StringBuilder();
	/**
	 * The component last searched; a different one starts a fresh search.
	 */
	private JComponent target;

	protected FindAction(JComponent parent, String title) {
		this.parent = parent;
		// Leaves 6 pixels between the title and the search text.
		JPanel panel = new JPanel(new BorderLayout(6, 0));
		panel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		if (title != null) {
			panel.add(new JLabel(title), BorderLayout.WEST);
		}
		panel.add(searchLabel, BorderLayout.CENTER);
		popup.add(panel);
		// Not focusable, so typed keys keep going to the searched component.
		popup.setFocusable(false);
		// One-shot timer: restart on each key pushes the end of the search out by another PAUSE.
		pauseTimer = new Timer(PAUSE, e -> endSearch());
		pauseTimer.setRepeats(false);
	}

	/**
	 * Adds the typed character of the key event to the search on comp and searches. Callers hand on
	 * the pressed, typed and released event of a key; only the typed one adds its character.
	 */
	public void addKey(JComponent comp, KeyEvent e) {
		// Pressed and released events carry no usable character, so only typed events count.
		if (e.getID() != KeyEvent.KEY_TYPED) {
			return;
		}
		// Compared by identity: the first component, or a different one, ends any search that is
		// running.
		if (target != comp) {
			endSearch();
			target = comp;
			// A temporary focus loss, such as to a popup, keeps the search running.
			comp.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent event) {
					if (!event.isTemporary()) {
						endSearch();
					}
				}
			});
		}
		// Checked before the character is added, so only the first character searches from the
		// top.
		boolean first = searchText.length() == 0;
		searchText.append(e.getKeyChar());
		searchLabel.setText(searchText.toString());
		if (!popup.isVisible()) {
			JComponent anchor = parent != null && parent.isShowing() ? parent : comp;
			// Shown at the anchor's left edge, just below its bottom.
			popup.show(anchor, 0, anchor.getHeight());
		} else {
			// pack resizes the visible popup to fit the longer text.
			popup.pack();
		}
		// Typing "a" searches with bias null, then "ab" searches Forward from the match for "a".
		boolean found = changed(comp, searchText.toString(), first ? null : Position.Bias.Forward);
		// The text turns red when nothing matches and stays, so more characters or a pause can
		// follow.
		searchLabel.setForeground(found ? foreground : Color.RED);
		pauseTimer.restart();
	}

	private void endSearch() {
		pauseTimer.stop();
		// Emptying the text makes the next key count as the first one.
		searchText.setLength(0);
		popup.setVisible(false);
	}

	/**
	 * Searches comp for searchString: from the top when bias is null, else from the current match
	 * in the bias's direction. Returns whether a match was found (and shown).
	 */
	protected abstract boolean changed(JComponent comp, String searchString, Position.Bias bias);
}
