package ch.abacus.ulc.client.pi.display;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Position;

/**
 * Type-ahead search for a component: the first key typed opens a small search field below the
 * parent; each change of its text searches from the top, Down and Up search on from the current
 * match forward and backward, Enter and Escape close it. Subclasses do the search in
 * {@link #changed(JComponent, String, Position.Bias)}; a text that finds nothing is shown in red.
 */
public abstract class FindAction {

	private final JComponent parent;
	private final JPopupMenu popup = new JPopupMenu();
	private final JTextField searchField = new JTextField(16);
	private final Color foreground = searchField.getForeground();
	private JComponent target;

	protected FindAction(JComponent parent, String title) {
		this.parent = parent;
		JPanel panel = new JPanel(new BorderLayout(4, 0));
		panel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		if (title != null) {
			panel.add(new JLabel(title), BorderLayout.WEST);
		}
		panel.add(searchField, BorderLayout.CENTER);
		popup.add(panel);
		searchField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				search(null);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				search(null);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		searchField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_DOWN:
					search(Position.Bias.Forward);
					e.consume();
					break;
				case KeyEvent.VK_UP:
					search(Position.Bias.Backward);
					e.consume();
					break;
				case KeyEvent.VK_ENTER:
				case KeyEvent.VK_ESCAPE:
					close();
					e.consume();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Starts or continues the search on comp with the typed character of the key event.
	 */
	public void addKey(JComponent comp, KeyEvent e) {
		target = comp;
		if (!popup.isVisible()) {
			searchField.setText("");
			JComponent anchor = parent != null && parent.isShowing() ? parent : comp;
			popup.show(anchor, 0, anchor.getHeight());
		}
		searchField.setText(searchField.getText() + e.getKeyChar());
		searchField.requestFocusInWindow();
	}

	private void search(Position.Bias bias) {
		if (target == null || searchField.getText().length() == 0) {
			searchField.setForeground(foreground);
			return;
		}
		boolean found = changed(target, searchField.getText(), bias);
		searchField.setForeground(found ? foreground : Color.RED);
	}

	private void close() {
		popup.setVisible(false);
		if (target != null) {
			target.requestFocusInWindow();
		}
	}

	/**
	 * Searches comp for searchString: from the top when bias is null, else from the current match
	 * in the bias's direction. Returns whether a match was found (and shown).
	 */
	protected abstract boolean changed(JComponent comp, String searchString, Position.Bias bias);
}
