/*
 * Type-ahead search for the menu tree table: typed characters collect in a read-only text field
 * shown in a popup near the table's top right, and each change asks the tree to run a find.
 * install must be called first; it attaches a key listener to the tree's table and, when the
 * timeout is positive, creates a Timer that clears and hides the popup. The tree reports each
 * outcome through searchResult, which colors the text red when nothing matched and restarts the
 * hide timer. While the popup shows, the Up and Down arrows step backward or forward through
 * matches. clearAndHide stops both this timer and the tree's delayed-find timer.
 */
package ch.abacus.ulc.client.abamenu.tree;

import ch.abacus.ulc.client.util.AbaUncaughtExceptionHandler;
import ch.abacus.ulc.client.util.ComboBoxCannotShowPopupException;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class ClientSideTreeSearch {

	/**
	 * Direction codes passed to UIAAbamenuTableTree.doFind: 1 for the next match, -1 for the
	 * previous match and 0 for a new search on the typed text.
	 */
	private static final int SEARCH_FORWARD=1;
	private static final int SEARCH_BACKWARD=-1;
	private static final int SEARCH_TEXT=0;

	/**
	 * Records whether mPopupListener is registered; showPopup adds it after showing, and the
	 * listener removes itself when the popup next becomes visible, so it is never added twice.
	 */
	private boolean mPopupListenerAdded = false;
    private JTextField mSearchField = new JTextField();
    private JPopupMenu mPopup = new JPopupMenu() {

		@Override
        protected void firePopupMenuWillBecomeVisible() {
            // While the hide timer runs, the popup refuses to open: it clears and hides, puts the
            // application's uncaught exception handler on the current thread and throws to abort
            // the show.
            if (mTimer != null && mTimer.isRunning()) {
                clearAndHide();
                if (Thread.currentThread().getUncaughtExceptionHandler() != AbaUncaughtExceptionHandler.INSTANCE) {
                    Thread.currentThread().setUncaughtExceptionHandler(AbaUncaughtExceptionHandler.INSTANCE);
                }
                throw new ComboBoxCannotShowPopupException();
            } else {
                super.firePopupMenuWillBecomeVisible();
            }
        }
    };
    private final UIAAbamenuTableTree mTree;

	/**
	 * Idle time before the popup auto-hides; when it is not positive no timer is created, and only
	 * Enter, Escape or emptied text close the popup.
	 */
	private final int mTimeout;
	protected Timer mTimer;

	private SearchKeyListener mKeyListener;

	private PopupMenuListener mPopupListener;



	public ClientSideTreeSearch(UIAAbamenuTableTree tree, int timeout) {
		mTree = tree;
		mTimeout = timeout;
	}

	public void install() {
		if (mTimeout > 0) {
			// The Timer repeats by default, but each firing calls clearAndHide, which stops it, so
			// it fires once per start.
			mTimer = new Timer(mTimeout, new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					clearAndHide();
				}
			});
		}

        /*
         * Setup the text field
         */
        this.mSearchField.setFocusable(false);
        this.mSearchField.setForeground(Color.black);
        this.mSearchField.setOpaque(true);
        this.mSearchField.setBorder(new CompoundBorder(new LineBorder(Color.BLACK), new EmptyBorder(0, 3, 0, 0)));
        this.mSearchField.setBackground(UIManager.getColor("ToolTip.background"));

        /*
         * Setup the popup
         */
        this.mPopup.setBorder(new EmptyBorder(0, 0, 0, 0));
        // Neither the popup nor the field takes focus, so keys keep going to the table, where
        // SearchKeyListener edits the field text directly.
        this.mPopup.setFocusable(false);
        this.mPopup.add(this.mSearchField);

        this.mKeyListener = new SearchKeyListener();
        this.mPopupListener = new PopupMenuListener() {

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // Removes itself when the popup reopens; showPopup registers it again after show.
                ClientSideTreeSearch.this.mPopup.removePopupMenuListener(ClientSideTreeSearch.this.mPopupListener);
				mPopupListenerAdded = false;
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // Any hide path empties the text, so the next typed character starts a fresh
                // search.
                ClientSideTreeSearch.this.mSearchField.setText("");
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        };

		// Keys are captured on the tree's table, not on the field.
		mTree.getBasicTable().addKeyListener(this.mKeyListener);

	}

	public void uninstall() {
		mTree.getBasicTable().removeKeyListener(this.mKeyListener);
		stopTimer();
	}

	public void clearAndHide() {
		mTree.stopSearchTimer();
		stopTimer();
		showPopup(false);
	}
	
    private void showPopup(boolean show) {
        if (show) {
            // Sized before showing so the popup fits the current text.
            calculatePopupSize();
            this.mPopup.setVisible(true);
			JComponent viewport = mTree.getViewport();
			JComponent container;
			if (viewport != null) {
				container = viewport;
			} else {
				container = mTree.getBasicTable();
			}
			// Example: a container 400 wide with right inset 2 and a popup 80 wide gives w = 318,
			// so the popup appears at x 298, y 10 relative to the container.
			int w = container.getBounds().width
				- container.getInsets().right
				- this.mPopup.getPreferredSize().width;
            this.mPopup.show(container, w - 20, 10);

			if (!mPopupListenerAdded) {
				mPopup.addPopupMenuListener(this.mPopupListener);
				mPopupListenerAdded = true;
			}
        } else {
            this.mPopup.setVisible(false);
            this.mSearchField.setText("");
        }
    }

    private void calculatePopupSize() {
        // Text width plus field and popup insets plus 2; e.g. text 40 px wide with field insets 4
        // and 1 and no popup insets gives 47.
        int width = this.mSearchField.getFontMetrics(this.mSearchField.getFont()).stringWidth(this.mSearchField.getText());
        width = 2 + width + this.mSearchField.getInsets().left + this.mSearchField.getInsets().right + this.mPopup.getInsets().left
            + this.mPopup.getInsets().right;
        this.mPopup.setPopupSize(width, this.mPopup.getPreferredSize().height);
    }

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.stop();
		}

	}
	private void startTimer() {
		// Without a timer (timeout not positive) nothing auto-hides.
		if (mTimer != null) {
			mTimer.start();
		}
	}	

	/**
	 * The timer restarts only here, so the idle countdown begins after each reported result rather
	 * than at each key.
	 */
	public void searchResult(boolean found) {
		if (found) {
            this.mSearchField.setForeground(Color.black);
        } else {
            this.mSearchField.setForeground(Color.red);
        }
		startTimer();
	}

    private class SearchKeyListener extends KeyAdapter {

        @Override
        public void keyPressed(KeyEvent e) {
            // Up and Down act only while the popup shows: they re-run the find on the current text
            // in that direction immediately and pause the hide timer.
            if (ClientSideTreeSearch.this.mPopup.isShowing() && e.getKeyCode() == KeyEvent.VK_UP) {
                e.consume();
                mTree.doFind(ClientSideTreeSearch.this.mSearchField.getText(), SEARCH_BACKWARD, false);
				stopTimer();
            } else if (ClientSideTreeSearch.this.mPopup.isShowing() && e.getKeyCode() == KeyEvent.VK_DOWN) {
                e.consume();
                mTree.doFind(ClientSideTreeSearch.this.mSearchField.getText(), SEARCH_FORWARD, false);
				stopTimer();
            } else if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
				// Escape is consumed only when the popup is visible; otherwise it still reaches
				// the table's other handlers.
				if (ClientSideTreeSearch.this.mPopup.isVisible()) {
					e.consume();
				}
                clearAndHide();
            }
        }

        @Override
        public void keyTyped(KeyEvent e) {
			// Each typed key pauses the hide timer until the tree reports a result.
			stopTimer();
			boolean isControlChar = false;

			// Keys typed with Ctrl, Alt or AltGr are swallowed without changing the text.
			if (e.isControlDown() || e.isAltDown() || e.isAltGraphDown()) {
				e.consume();
			}
			// Special KeyActions
			else {
				if (e.getKeyChar() == KeyEvent.VK_ENTER) {
					clearAndHide();
					return;
				} else if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
					isControlChar = true;
					// Backspace on empty text closes the search; otherwise it drops the last
					// character and searches again, and if that empties the text the check further
					// down closes the popup.
					if (ClientSideTreeSearch.this.mSearchField.getText().isEmpty()) {
						clearAndHide();
						return;
					} else {
						ClientSideTreeSearch.this.mSearchField.setText(
								ClientSideTreeSearch.this.mSearchField.getText().substring(0, ClientSideTreeSearch.this.mSearchField.getText().length() - 1));
					}
				} else if (e.getKeyChar() == KeyEvent.VK_DELETE) {
					// Delete, Space and Escape append nothing and re-run the search on the
					// unchanged text, so a space can never become part of a search term.
					isControlChar = true;
				} else if (e.getKeyChar() == KeyEvent.VK_SPACE) {
					isControlChar = true;
				} else if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
					isControlChar = true;
				}

				StringBuffer buf = new StringBuffer(ClientSideTreeSearch.this.mSearchField.getText());
				if (!isControlChar) {
					ClientSideTreeSearch.this.mSearchField.setText(buf.append(e.getKeyChar()).toString());
				}
				// Typing "a" then "b" calls doFind twice with delay, but the tree's restartable
				// timer sends only "ab" if the second key arrives within its delay.
				if (!ClientSideTreeSearch.this.mSearchField.getText().isEmpty()) {
					showPopup(true);
					mTree.doFind(ClientSideTreeSearch.this.mSearchField.getText(), SEARCH_TEXT, true);
				} else {
					clearAndHide();
				}
            }

        }
    }

}
