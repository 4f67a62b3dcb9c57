/*
 * Client-side tabbed pane for a ULC session, backed by the inner Swing pane subclass that the
 * session creates through createBasicObject. Ctrl+TAB and Ctrl+shift+TAB move to the next or
 * previous enabled tab. Focus requests only go through if Utilities.runValidation passes. Once
 * postInitializeState sets mIsInitialized, tab selections are no longer applied locally; they are
 * sent to the server as "checkSetSelectedIndex" calls. Tab changes are recorded with
 * AbaScriptCapturer, and the keyboard-focus flag lives on the outer object so both classes read
 * and write the same value.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconID;
import ch.abacus.java.OSUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.shared.KeyboardFocusGetter;

import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UITabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TabbedPaneUI;

public class UIATabbedPane extends UITabbedPane implements IUIStandardEvents {

	public class UjaBasicTabbedPane extends UITabbedPane.BasicTabbedPane implements ComponentListener, KeyboardFocusGetter {

		public UjaBasicTabbedPane() {
			super(UIATabbedPane.this);
			// This input map applies while focus is anywhere inside the pane, so the shortcuts
			// also work from a tab's content.
			InputMap map = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			map.put(KeyStroke.getKeyStroke("ctrl TAB"), "abaMoveNextTab");
			map.put(KeyStroke.getKeyStroke("ctrl shift TAB"), "abaMovePrevTab");
			getActionMap().put("abaMoveNextTab", new AbstractAction() {
				protected int getNextTabIndex(int base) {
					// Wraps around at the end: with 3 tabs, base 2 gives 0.
					return (base + 1) % getTabCount();
				}

				@Override
				public void actionPerformed(ActionEvent e) {
					int current = getSelectedIndex();
					int tabIndex;
					// Steps forward past disabled tabs, stopping at the first enabled one or back
					// at current. With tabs 0 to 3, current 1 and tab 2 disabled, this selects 3.
					// If every other tab is disabled, the selection stays where it is.
					for (tabIndex = getNextTabIndex(current); tabIndex != current && !isEnabledAt(tabIndex); tabIndex = getNextTabIndex(tabIndex)) {
						;
					}
					setSelectedIndex(tabIndex);
				}
			});
			getActionMap().put("abaMovePrevTab", new AbstractAction() {
				protected int getPreviousTabIndex(int base) {
					// Wraps at the start: with 4 tabs, base 0 gives 3. The clamp to 0 handles a
					// pane with no tabs, where getTabCount() - 1 would be -1.
					int tabIndex = (base - 1) >= 0 ? base - 1 : getTabCount() - 1;
					return tabIndex >= 0 ? tabIndex : 0;
				}

				@Override
				public void actionPerformed(ActionEvent e) {
					int current = getSelectedIndex();
					int tabIndex;
					// Steps backwards past disabled tabs, stopping at the same points as the
					// forward loop.
					for (tabIndex = getPreviousTabIndex(current); tabIndex != current && !isEnabledAt(tabIndex); tabIndex = getPreviousTabIndex(tabIndex)) {
						;
					}
					setSelectedIndex(tabIndex);
				}
			});
		}

		@Override
		public void setUI(TabbedPaneUI ui) {
			// Runs before super.setUI, so the key exchange happens before the look-and-feel UI is
			// installed.
			UIALnfInitializer.exchangeTabbedPaneFocusTraversalKeys();
			super.setUI(ui);
		}

		/**
		 * Override to prevent the parent from receiving a mouse event when the
		 * tabbedpane is disabled. Override to prevent selection of a cursor
		 * event tab when the focus is lost.
		 */
		@Override
		protected void processMouseEvent(MouseEvent e) {
			if (e.getID() == MouseEvent.MOUSE_PRESSED) {
				if (!isEnabled()) {
					return;
				}

				// do base tab handling and handle scripter
				int clickedTabIndex = this.indexAtLocation(e.getX(), e.getY());
				// A press on an enabled tab other than the selected one is selected locally
				// without validation if the pane has focus. Otherwise it is sent to the server
				// with capture turned on. A press on the already selected tab only requests focus.
				// Returning here keeps super from handling the press; presses outside tabs or on
				// disabled tabs still reach super.
				if (clickedTabIndex >= 0 && this.isEnabledAt(clickedTabIndex)) {
					if (clickedTabIndex != getSelectedIndex()) {
						if (hasFocus()) {
							superSetSelectedIndex(clickedTabIndex, false);
						} else {
							invokeCheckSetSelectedIndexULC(clickedTabIndex, isFocusable(), true);
						}
					} else if (!hasFocus()) {
						requestFocusInWindow();
					}
					return;
				} else {
					super.processMouseEvent(e);
				}

			} else {
				/*
				 * Awt mac fix: ctrl modifier in event && ctrl key still pressed
				 * --> right click mouse event on mac
				 */
				if (OSUtil.isMac() && (e.getModifiers() == (InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK) || e.getModifiers() == InputEvent.BUTTON3_MASK)) {
					// Rebuilds the event with popupTrigger set to true, keeping all other fields,
					// so super treats the click as a popup trigger.
					e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), true);
				}

				super.processMouseEvent(e);
			}
		}

		@Override
		public void requestFocus() {
			// check validation before focusing the componet
			if (Utilities.runValidation(UIATabbedPane.this)) {
				super.requestFocus();
			}
		}

		@Override
		public boolean requestFocus(boolean temporary) {
			// Because of short-circuiting, a failed validation skips the focus request and returns
			// false.
			return Utilities.runValidation(UIATabbedPane.this) && super.requestFocus(temporary);
		}

		@Override
		public boolean requestFocusInWindow() {
			return Utilities.runValidation(UIATabbedPane.this) && super.requestFocusInWindow();
		}

		@Override
		protected boolean requestFocusInWindow(boolean temporary) {
			return Utilities.runValidation(UIATabbedPane.this) && super.requestFocusInWindow(temporary);
		}

		@Override
		public void setSize(int cx, int cy) {
			super.setSize(cx, cy);
			// For each tab whose component holds exactly one child container using
			// ULCAnchoringLayoutManager, that child is resized to the pane's new size.
			int ncomponents = getTabCount();
			for (int i = 0; i < ncomponents; i++) {
				Component comp = getComponentAt(i);
				if (comp != null && (comp instanceof Container) && ((Container) comp).getComponentCount() == 1) {
					Container container = (Container) ((Container) comp).getComponent(0);
					LayoutManager lm = container.getLayout();
					if (lm instanceof ULCAnchoringLayoutManager) {
						Rectangle rect = new Rectangle(0, 0, 0, 0);
						container.getBounds(rect);
						// The child is resized only when both its width and its height differ from
						// the new size; if either one already matches, nothing changes.
						if (rect.width != cx && rect.height != cy)
							container.setSize(cx, cy);
					}
				}
			}
		}

		@Override
		public void setSize(Dimension dimSize) {
			// Delegates to the int overload so this path also resizes the children.
			this.setSize(dimSize.width, dimSize.height);
		}

		/**
		 * Selects the tab without running validation, optionally focusing the
		 * pane first.
		 */
		public void superSetSelectedIndex(final int index, final boolean catchFocus) {
			// Focus is taken first if requested. Then the change is captured, and
			// UjaBasicTabbedPane.super skips this class's setSelectedIndex override, which would
			// otherwise send the change to the server.
			Utilities.runEventCodeWithoutValidation(new Runnable() {
				@Override
				public void run() {
					if (catchFocus && isFocusable()) {
						requestFocusInWindow();
					}
					AbaScriptCapturer.capturer(UIATabbedPane.this.getSession()).changeable(UIATabbedPane.this).changing(index);
					UjaBasicTabbedPane.super.setSelectedIndex(index);
				}
			});
		}

		@Override
		public void setSelectedIndex(final int index) {
			// Before initialization, or while validation is locked, the tab is selected locally
			// and recorded as changed. After that, the selection is sent to the server instead.
			if (mIsInitialized && !Utilities.isValidationLocked()) {
				invokeCheckSetSelectedIndexULC(index, false, false);
			} else {
				AbaScriptCapturer.capturer(UIATabbedPane.this.getSession()).changeable(UIATabbedPane.this).changed();
				super.setSelectedIndex(index);
			}
		}

		private void invokeCheckSetSelectedIndexULC(final int index, final boolean catchFocus, final boolean maybeCapture) {
			// Deferred until after the current event. It sends the focus owner's component ID, the
			// index and catchFocus; the local selection is not changed here.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (maybeCapture) {
						AbaScriptCapturer.capturer(UIATabbedPane.this.getSession()).changeable(UIATabbedPane.this).changing(index);
					}
					UIATabbedPane.this.invokeULC("checkSetSelectedIndex",
							new Object[] { Utilities.getFocusOwnerUIComponentID(UjaBasicTabbedPane.this), index, catchFocus });
				}
			});
		}

		// used by AbaScript replay
		@RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.TabbedPaneImpl")
		public void replaySetSelectedIndex(int index) {
			// Replay behaves like a click on an unfocused pane: catchFocus follows isFocusable and
			// the change is captured.
			invokeCheckSetSelectedIndexULC(index, isFocusable(), true);
		}

		@Override
		public boolean isKeyboardFocusEnabled() {
			// Reads the outer object's field, so this value and the outer accessors always agree.
			return UIATabbedPane.this.mKeyboardFocusEnabled;
		}

		public void setKeyboardFocusEnabled(boolean keyboardFocusEnabled) {
			UIATabbedPane.this.mKeyboardFocusEnabled = keyboardFocusEnabled;
		}
	}

	@Override
	protected Object createBasicObject(Object[] obj) {
		return new UjaBasicTabbedPane();
	}

	@Override
	public UjaBasicTabbedPane getBasicTabbedPane() {
		// This cast holds because createBasicObject always creates a UjaBasicTabbedPane.
		return (UjaBasicTabbedPane) getBasicObject();
	}

	@Override
	public boolean isFocusable() {
		return getBasicTabbedPane().isFocusable();
	}

	@Override
	public boolean isInValidationContext() {
		return true;
	}

	@Override
	public boolean isVisible() {
		return getBasicTabbedPane().isVisible();
	}

	private boolean mStandardEventsRegistered;

	public boolean isStandardEventRegistered() {
		return mStandardEventsRegistered;
	}

	public void setStandardEventsRegistered(boolean standardEventsRegistered) {
		mStandardEventsRegistered = standardEventsRegistered;
	}

	@Override
	public UISession getUISession() {
		return super.getSession();
	}

	private boolean mTabChangeWithoutValidation;

	public void setTabChangeWithoutValidation(boolean tabChangeWithoutValidation) {
		this.mTabChangeWithoutValidation = tabChangeWithoutValidation;
	}

	public void setSelectedIndex(final int selectedIndex) {
		// When set, the inner selection runs inside runCodeWithoutValidation; otherwise the inner
		// setSelectedIndex decides between a local change and a server call.
		if (mTabChangeWithoutValidation) {
			Utilities.runCodeWithoutValidation(new Runnable() {
				@Override
				public void run() {
					getBasicTabbedPane().setSelectedIndex(selectedIndex);
				}
			});
		} else {
			getBasicTabbedPane().setSelectedIndex(selectedIndex);
		}
	}

	private boolean mIsInitialized;

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		// Set only after super finishes, so selections made while state is being initialized are
		// applied locally.
		mIsInitialized = true;
	}

	public void setIconIDAt(int index, IconID iconID) {
		// nothing to do on client side
	}

	// Keyboard Focus
	private boolean mKeyboardFocusEnabled;

	/**
	 * This is the same field the inner pane reads in isKeyboardFocusEnabled.
	 */
	public void setKeyboardFocusEnabled(boolean keyboardFocusEnabled) {
		mKeyboardFocusEnabled = keyboardFocusEnabled;
	}

	public boolean isKeyboardFocusEnabled() {
		return mKeyboardFocusEnabled;
	}
}
