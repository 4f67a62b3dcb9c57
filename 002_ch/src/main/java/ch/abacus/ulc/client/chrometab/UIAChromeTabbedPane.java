/*
 * Mirrors server-assigned integer tab ids onto empty panels in a Swing tabbed pane with a
 * Chrome-style UI, and reports user actions back through invokeULC. Each id maps to a ChromTab
 * kept both in mTabs and as a component of the pane, so id lookups use the list and tab positions
 * come from the pane. Selection changes reach the server only when the id differs from
 * mSelectedTabKey, and while mAskForChange is set a user selection is sent as a request instead of
 * being applied. Drag reorders are debounced by a one-second timer and then reported as the full
 * id order.
 */
package ch.abacus.ulc.client.chrometab;

import ch.abacus.icons.IconID;
import ch.abacus.java.ObjectUtil;
import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.chrometab.tabs.ITabCloseButtonListener;
import ch.abacus.ulc.client.chrometab.tabs.ITabFactory;
import ch.abacus.ulc.client.chrometab.tabs.Tab;
import ch.abacus.ulc.client.chrometab.tabs.event.ITabbedPaneListener;
import ch.abacus.ulc.client.chrometab.tabs.event.TabMovedEvent;
import ch.abacus.ulc.client.chrometab.tabs.event.TabbedPaneEvent;
import ch.abacus.ulc.client.chrometab.tabs.jhrome.JhromeTabbedPaneUI;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.Timer;

public class UIAChromeTabbedPane extends UIComponent implements IUIStandardEvents {

	/**
	 * Holds the same ChromTab objects as the pane's components and is used only to find a tab by
	 * id, with a linear scan.
	 */
	private List<ChromTab>	mTabs	= new ArrayList<ChromTab>();

	/**
	 * Id last reported to the server as selected, used to suppress repeated notices; it starts at
	 * 0.
	 */
	private int						 mSelectedTabKey;
	/**
	 * When true, choosing a different tab is not applied locally but sent to the server as a
	 * request.
	 */
	private boolean					 mAskForChange;

	/**
	 * Pending debounce timer for tab moves; null when no report is pending.
	 */
	private Timer					 mTimer;

	@Override
	protected UjaBasicChromeTabbedPane createBasicObject(Object[] obj) {
		return new UjaBasicChromeTabbedPane();
	}

	public UjaBasicChromeTabbedPane getTabbedPane() {
		return (UjaBasicChromeTabbedPane) getBasicObject();
	}

	/**
	 * Ids are not checked for duplicates, and getTab(int) finds only the first match.
	 */
	public void addComponent(int _id) {
		ChromTab chromeTabInfo = new ChromTab(_id);
		mTabs.add(chromeTabInfo);
		getTabbedPane().add(chromeTabInfo);
	}

	public void removeComponent(int _id) {
		ChromTab chromeTabInfo = getTab(_id);
		if (chromeTabInfo != null) {
			mTabs.remove(chromeTabInfo);
			getTabbedPane().remove(chromeTabInfo);

			// After the removal the pane may have moved its selection to another tab, so that tab
			// is reported to keep mSelectedTabKey in step; with no tabs left the index is -1 and
			// nothing is sent.
			int tabIndex = getTabbedPane().getSelectedIndex();

			if (tabIndex >= 0) {
				setSelectedTabOnServer(getTab(getTabbedPane().getComponentAt(tabIndex)));
			}
		}
	}

	/**
	 * Leaves mSelectedTabKey unchanged and sends nothing to the server.
	 */
	public void removeAll() {
		mTabs.clear();
		getTabbedPane().removeAll();
	}

	private ChromTab getTab(int _id) {
		for (ChromTab c : mTabs) {
			if (c.getId() == _id) {
				return c;
			}
		}
		return null;
	}

	/**
	 * A cast only: a null component gives null, and a component that is not a ChromTab throws
	 * ClassCastException.
	 */
	private ChromTab getTab(Component basicComponent) {
		return (ChromTab) basicComponent;
	}

	public void setTitleAt(int _id, String _title) {
		ChromTab tabInfo = getTab(_id);
		if (tabInfo != null) {
			UjaBasicChromeTabbedPane tabbedPane = getTabbedPane();
			// The position is found by identity because ids and pane positions drift apart after
			// moves and removals.
			for (int i = 0; i < tabbedPane.getTabCount(); i++) {
				if (tabInfo == tabbedPane.getComponentAt(i)) {
					tabbedPane.setTitleAt(i, _title);
					break;
				}
			}
		}
	}

	public void setIconID(int _id, IconID _icon) {
		ChromTab tabInfo = getTab(_id);
		if (tabInfo != null) {
			UjaBasicChromeTabbedPane tabbedPane = getTabbedPane();
			for (int i = 0; i < tabbedPane.getTabCount(); i++) {
				if (tabInfo == tabbedPane.getComponentAt(i)) {
					tabbedPane.setIconAt(i, Utilities.getIconByID(_icon));
					break;
				}
			}
		}
	}

	@Override
	public UISession getUISession() {
		return super.getSession();
	}

	@Override
	public boolean isVisible() {
		return getBasicComponent().isVisible();
	}

	@Override
	public boolean isFocusable() {
		return getBasicComponent().isFocusable();
	}

	@Override
	public boolean isInValidationContext() {
		return true;
	}

	public class UjaBasicChromeTabbedPane extends JTabbedPane {

		public UjaBasicChromeTabbedPane() {
			JhromeTabbedPaneUI tabbedPaneUI = new JhromeTabbedPaneUI();
			this.setUI(tabbedPaneUI);

			// Scales the UI's maximum uniform tab width, so a width of 200 becomes 300 at a
			// scaling factor of 1.5.
			tabbedPaneUI.setMaxUniformWidth(UIALookAndFeelHelper.getScalingFactor().scale(tabbedPaneUI.getMaxUniformWidth()));

			this.putClientProperty("sexydock.tabbedPane.tabCloseButtonsVisible", true);
			this.putClientProperty("sexydock.tabbedPane.newTabButtonVisible", true);

			ITabFactory tabFactory = new ITabFactory() {
				@Override
				public Tab createTabWithContent() {
					// The new-tab button only asks the server to create a tab and returns null;
					// the tab itself arrives later through addComponent.
					invokeULC(1, "createTab", new Object[] {});
					return null;
				}

				@Override
				public Tab createTab() {
					return new Tab();
				}
			};
			this.putClientProperty("sexydock.tabbedPane.tabFactory", tabFactory);

			ITabCloseButtonListener closeButtonListener = new ITabCloseButtonListener() {
				@Override
				public void tabCloseButtonPressed(final JTabbedPane tabbedPane, final int tabIndex) {
					// Only asks the server to close; the tab disappears when the server calls
					// removeComponent.
					ChromTab tabInfo = getTab(UjaBasicChromeTabbedPane.this.getComponentAt(tabIndex));
					if (tabInfo != null) {
						invokeULC(1, "closeTab", new Object[] { tabInfo.getId() });
					}
				}
			};
			this.putClientProperty("sexydock.tabbedPane.tabCloseButtonListener", closeButtonListener);

			JhromeTabbedPaneUI ui = (JhromeTabbedPaneUI) this.getUI();

			ui.addTabbedPaneListener(new ITabbedPaneListener() {

				@Override
				public void onEvent(final TabbedPaneEvent event) {
					if (event instanceof TabMovedEvent) {
						final TabMovedEvent e = (TabMovedEvent) event;
						// Each real move restarts the timer, so moves 300 ms apart give a single
						// report 1000 ms after the last one.
						if (e.getPrevIndex() != e.getNewIndex()) {
							// debounce moves: report the new tab order once dragging settles
							if (mTimer == null) {
								mTimer = new Timer(1000, new ActionListener() {
									@Override
									public void actionPerformed(ActionEvent e) {
										updateTabsOnServer();
									}
								});
							} else {
								mTimer.stop();
							}
							mTimer.start();
						}
					}
				}

			});

		}

		@Override
		public void setSelectedIndex(int tabIndex) {
			ChromTab tabInfo = getTab(getComponentAt(tabIndex));
			// While asking, the selection stays as it was until the server calls setSelectedTab,
			// which selects with asking switched off.
			if (mAskForChange && tabInfo != null && tabInfo.getId() != mSelectedTabKey) {
				invokeULC(1, "askSelectedTabClient", new Object[] { tabInfo.getId() });
				return;
			}
			super.setSelectedIndex(tabIndex);
			// Runs after the Swing change, so the server only hears of selections that were
			// actually applied.
			setSelectedTabOnServer(tabInfo);
		}

		@Override
		public void requestFocus() {
			// Focus is granted only when Utilities.runValidation passes for this component, and
			// the other focus requests below use the same check.
			if (Utilities.runValidation(UIAChromeTabbedPane.this)) {
				super.requestFocus();
			}
		}

		@Override
		public boolean requestFocus(boolean temporary) {
			return Utilities.runValidation(UIAChromeTabbedPane.this) && super.requestFocus(temporary);
		}

		@Override
		public boolean requestFocusInWindow() {
			return Utilities.runValidation(UIAChromeTabbedPane.this) && super.requestFocusInWindow();
		}

		@Override
		protected boolean requestFocusInWindow(boolean temporary) {
			return Utilities.runValidation(UIAChromeTabbedPane.this) && super.requestFocusInWindow(temporary);
		}
	}

	private void setSelectedTabOnServer(ChromTab tabInfo) {
		// Skipping an unchanged id keeps a selection made by the server from being echoed back to
		// it.
		if (tabInfo != null && tabInfo.getId() != mSelectedTabKey) {
			mSelectedTabKey = tabInfo.getId();
			invokeULC(1, "setSelectedTabClient", new Object[] { tabInfo.getId() });
		}
	}

	public void setSelectedTab(int _id) {
		ChromTab tabInfo = getTab(_id);
		if (tabInfo != null) {
			UjaBasicChromeTabbedPane tabbedPane = getTabbedPane();
			// Reselecting the current tab is skipped; otherwise asking is switched off around the
			// call and its previous value is restored afterwards.
			if (ObjectUtil.notSame(tabbedPane.getSelectedComponent(), tabInfo)) {
				boolean old = mAskForChange;
				mAskForChange = false;
				tabbedPane.setSelectedComponent(tabInfo);
				mAskForChange = old;
			}
		}
	}

	public void setAskForChange(boolean b) {
		mAskForChange = b;
	}

	private void updateTabsOnServer() {
		// Dropping the timer makes the next move create a new one.
		if (mTimer != null) {
			mTimer.stop();
			mTimer = null;
		}

		UjaBasicChromeTabbedPane tabbedPane = getTabbedPane();
		int tabCount = tabbedPane.getTabCount();
		// Ids go out in visual order, so after dragging tab 7 ahead of tabs 3 and 5 the array is
		// {7, 3, 5}.
		int[] keys = new int[tabCount];
		for (int i = 0; i < tabCount; i++) {
			ChromTab tabInfo = getTab(tabbedPane.getComponentAt(i));
			keys[i] = tabInfo.id;
		}
		invokeULC(1, "updateTabsOnServer", new Object[] { keys });
	}

	/**
	 * Empty panel whose only role is to carry the server id as the tab's component.
	 */
	private static class ChromTab extends JPanel {
		private int id;

		private ChromTab(int _id) {
			this.id = _id;
		}

		public int getId() {
			return id;
		}
	}
}
