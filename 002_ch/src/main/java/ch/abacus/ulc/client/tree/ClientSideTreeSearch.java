/*
 * Gives a UIATree type-ahead search: typed characters build a search string, shown in a small
 * popup near the tree's top right, and each change asks the tree to find a match. install must run
 * first. It builds the optional hide timer, styles the field and popup, and adds a key listener to
 * the basic tree; uninstall removes that listener. The tree reports back through searchResult,
 * which colors the text and restarts the timer, so the popup clears itself after the timeout.
 * While the popup shows, Up and Down step backward and forward through matches.
 */
package ch.abacus.ulc.client.tree;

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
import javax.swing.JViewport;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class ClientSideTreeSearch {
	
	/**
	 * Direction values passed to mTree.doFind.
	 */
	private static final int SEARCH_FORWARD = 1;
	private static final int SEARCH_BACKWARD = -1;

	/**
	 * Guards against adding mPopupListener twice; the listener clears this flag when it
	 * unregisters itself.
	 */
	private boolean mPopupListenerAdded = false;
    private JTextField mSearchField = new JTextField();
    /**
     * While the hide timer runs, this override clears and hides the search, installs
     * AbaUncaughtExceptionHandler on the current thread if it isn't already there, and throws
     * ComboBoxCannotShowPopupException out of the show call.
     */
    private JPopupMenu mPopup = new JPopupMenu() {
			@Override
			protected void firePopupMenuWillBecomeVisible() {
				if( mTimer != null && mTimer.isRunning()) {
					clearAndHide();
					if( Thread.currentThread().getUncaughtExceptionHandler() != AbaUncaughtExceptionHandler.INSTANCE)  Thread.currentThread().setUncaughtExceptionHandler(AbaUncaughtExceptionHandler.INSTANCE);
					throw new ComboBoxCannotShowPopupException();
				} else {
					super.firePopupMenuWillBecomeVisible();
				}
			}
    };

    private final UIATree mTree;
    /**
     * Idle delay in milliseconds before the search clears itself; zero or less creates no timer,
     * and the start and stop helpers then do nothing.
     */
    private final int mTimeout;
	protected Timer mTimer;
	private SearchKeyListener mKeyListener;
	private PopupMenuListener mPopupListener;

	public ClientSideTreeSearch( UIATree tree, int timeout) {
        mTree = tree;
        mTimeout = timeout;
    }
    
	public void install() {
		// The timer action calls clearAndHide, which stops the timer again, so it fires once per
		// start.
		if (mTimeout > 0) {
			mTimer = new Timer(mTimeout, new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					clearAndHide();
				}
			});
		}
		// The field is not focusable, so keystrokes stay with the tree, and the tree's key
		// listener builds the text.
		mSearchField.setFocusable( false);
		mSearchField.setForeground(Color.black);
		mSearchField.setOpaque(true);
		mSearchField.setBorder(new CompoundBorder(new LineBorder(Color.BLACK), new EmptyBorder(0, 3, 0, 0)));
		mSearchField.setBackground(UIManager.getColor("ToolTip.background"));
		
		mPopup.setBorder(new EmptyBorder(0, 0, 0, 0));
		mPopup.setFocusable( false);
		mPopup.add(mSearchField);

		mKeyListener = new SearchKeyListener();
		mPopupListener = new PopupMenuListener() {
			
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// When the popup opens, the listener unregisters itself; showPopup adds it back
				// after show, so it is attached while the popup is open and clears the text when
				// the popup closes.
				mPopup.removePopupMenuListener(mPopupListener);
				mPopupListenerAdded = false;
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				mSearchField.setText( "");
			}
			
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		};
		mTree.getBasicTree().addKeyListener( mKeyListener);
	}
	
	public void uninstall() {
		mTree.getBasicTree().removeKeyListener( mKeyListener);
		stopTimer();
	}

	public void clearAndHide() {
		mTree.stopSearchTimer(); // also stop the tree's pending search
		stopTimer();
		showPopup( false);
	}

	private void showPopup(boolean show) {
		if (show) {
			calculatePopupSize();
			mPopup.setVisible(true);
			JComponent container = mTree.getBasicTree(); 
			if( container.getParent() instanceof JViewport) {
				container =  (JComponent) container.getParent().getParent(); // make search visible in all cases
			}
			// Example: a container 300 wide with right inset 2 and a popup 80 wide gives w = 218,
			// so the popup appears at x 198, y 10.
			int w = container.getBounds().width - container.getInsets().right - mPopup.getPreferredSize().width; // align to right without scrolling right
			mPopup.show(container, w - 20, 10); // shift X left by 20px
			if( mPopupListenerAdded == false) {
				mPopup.addPopupMenuListener( mPopupListener);
				mPopupListenerAdded = true;
			}
		} else {
			mPopup.setVisible(false);
			mSearchField.setText( ""); // clear existing search
		}
	}

	private void calculatePopupSize() {
		// The popup width follows the typed text: its pixel width plus 2 plus the left and right
		// insets of the field and the popup; the height stays at the preferred height.
		int width = mSearchField.getFontMetrics(mSearchField.getFont()).stringWidth(mSearchField.getText());
		width = 2 + width + mSearchField.getInsets().left + mSearchField.getInsets().right + mPopup.getInsets().left + mPopup.getInsets().right; 

		mPopup.setPopupSize(width, mPopup.getPreferredSize().height);
	}

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.stop();
		}
	}
	
	private void startTimer() {
		if (mTimer != null) {
			mTimer.start();
		}
	}
	
	/**
	 * Red text marks a failed search. Restarting the timer hides the popup mTimeout ms after the
	 * last result.
	 */
	public void searchResult(boolean found) {
		if (found) {
			mSearchField.setForeground(Color.black);
		} else {
			mSearchField.setForeground(Color.red);
		}
		startTimer();
	}

	private class SearchKeyListener extends KeyAdapter {

		@Override
		public void keyPressed(KeyEvent e) {

			// Arrow keys are consumed only while the popup shows, so at other times they still
			// reach the tree's own navigation.
			if (mPopup.isShowing() && e.getKeyCode() == KeyEvent.VK_UP) {
				e.consume();
				mTree.doFind(mSearchField.getText(), SEARCH_BACKWARD, false);
				stopTimer();
			} else if (mPopup.isShowing() && e.getKeyCode() == KeyEvent.VK_DOWN) {
				e.consume();
				mTree.doFind(mSearchField.getText(), SEARCH_FORWARD, false);
				stopTimer();
				
			} else if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
				// Escape is consumed only when the popup is visible, but clearAndHide runs either
				// way.
				if (mPopup.isVisible()) {
					e.consume();
				}
				clearAndHide();
			}
		}

		@Override
		public void keyTyped( KeyEvent e) {
			// Any typed key stops the hide timer, so the popup stays open while the user types.
			stopTimer();
			boolean isControlChar = false;
			// Ctrl, Alt and AltGr combinations are consumed and add nothing to the search.
			if (e.isControlDown() || e.isAltDown() || e.isAltGraphDown()) {
				e.consume();
				return;
			}
			if (e.getKeyChar() == KeyEvent.VK_ENTER) {
				clearAndHide();
				return;
			} else if (e.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
				// Backspace removes the last character, so "abc" becomes "ab" and is searched
				// again; on empty text it ends the search instead.
				isControlChar = true;
				if (mSearchField.getText().length() > 0) {
					mSearchField.setText(mSearchField.getText().substring(0, mSearchField.getText().length() - 1));
				} else {
					clearAndHide();
					return;
				}
			} else if (e.getKeyChar() == KeyEvent.VK_DELETE) {
				// Delete, space and escape set isControlChar, so they are not appended; the
				// current text is searched again as it stands.
				isControlChar = true;
			} else if (e.getKeyChar() == KeyEvent.VK_SPACE) {
				isControlChar = true;
			} else if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
				isControlChar = true;
			}

			StringBuffer buf = new StringBuffer(mSearchField.getText());
			if (!isControlChar) {
				mSearchField.setText(buf.append(e.getKeyChar()).toString());
			}
			// Non-empty text resizes and shows the popup and searches forward; for example, typing
			// 'b' after "a" searches "ab". Empty text ends the search.
			if (mSearchField.getText().length() > 0) {
				showPopup(true);
				mTree.doFind(mSearchField.getText(), SEARCH_FORWARD, true);
			} else {
				clearAndHide();
			}
		}
	}
}
