/*
 * Client side of a server-driven tab strip in which each tab is an empty panel carrying a
 * server-assigned id, and the server adds, removes, retitles, re-icons and selects tabs by that
 * id. User actions go back through invokeULC instead of being applied locally. A new-tab click
 * asks for createTab, a close button sends closeTab, and a drag reorder sends the new id order
 * once tabs have been still for one second. Selection changes are reported by tab id, skipping
 * repeats. While ask-for-change is on, a user's switch to another tab is only requested, not
 * performed.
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
     * List of the managed tabs
     */
    private List<ChromTab> mTabs = new ArrayList<>();
    /**
     * id of the selected tab as last reported to the server
     */
    private int mSelectedTabKey;
    /**
     * When true, a user selection of a tab other than the last reported one goes to the server as
     * a request and the visible selection is left unchanged. setSelectedTab turns this off while
     * applying a server choice.
     */
    private boolean mAskForChange;
    /**
     * Debounce timer for tab moves; it is null when no reorder is pending.
     */
    private Timer mTimer;

    /**
     * Creates the tabbed pane
     * @param obj the arguments sent from the ULC side
     * @return The inner tabbed pane
     */
    @Override
    protected UjaBasicChromeTabbedPane createBasicObject(Object[] obj) {
        return new UjaBasicChromeTabbedPane();
    }

    public UjaBasicChromeTabbedPane getTabbedPane() {
        return (UjaBasicChromeTabbedPane) getBasicObject();
    }

    /**
     * Add a new tab
     */
    public void addComponent(int id) {
        // The tab is kept both in mTabs and in the pane. Lookup by id uses mTabs, and lookup by
        // position uses the pane.
        ChromTab chromTab = new ChromTab(id);
        mTabs.add(chromTab);
        getTabbedPane().add(chromTab);
    }

    /**
     * Remove a tab
     * @param id the id of the tab to be removed
     */
    public void removeComponent(int id) {
        ChromTab chromTab = getTab(id);

        if (chromTab != null) {
            mTabs.remove(chromTab);
            // Removing a tab can change the pane's selection, so the tab selected afterwards is
            // reported. With no tabs left the index is -1 and nothing is sent.
            getTabbedPane().remove(chromTab);
            int tabIndex = getTabbedPane().getSelectedIndex();

            if (tabIndex >= 0) {
                setSelectedTabOnServer(getTab(getTabbedPane().getComponentAt(tabIndex)));
            }
        }
    }

    /**
     * Remove all tabs
     */
    public void removeAll() {
        // Clears both lists without reporting a selection.
        mTabs.clear();
        getTabbedPane().removeAll();
    }

    /**
     * Linear search by id that returns null for an unknown id, which the callers treat as a no-op.
     */
    private ChromTab getTab(int tabIdentifier) {
        for (ChromTab c : mTabs) {
            if (c.getId() == tabIdentifier) {
                return c;
            }
        }

        return null;
    }

    private ChromTab getTab(Component basicComponent) {
        // Every component added to the pane is a ChromTab, so the cast holds for components taken
        // from it.
        return (ChromTab) basicComponent;
    }

    /**
     * Changes the title of the tab.
     *
     * @param id The id of the tab.
     * @param title The title to be displayed on the tab
     */
    public void setTitleAt(int id, String title) {
        ChromTab tab = getTab(id);

        if (tab != null) {
            UjaBasicChromeTabbedPane pane = getTabbedPane();

            // The pane's title and icon setters take an index, so the tab's current index is found
            // by identity. That index changes when tabs are moved.
            for (int i = 0; i < pane.getTabCount(); i++) {
                if (tab == pane.getComponentAt(i)) {
                    pane.setTitleAt(i, title);
                    return;
                }
            }
        }
    }

    /**
     * Sets the icon of the tab
     *
     * @param id the id of the tab the new icon should be set for
     * @param icon  the new icon for the tab
     */
    public void setIconID(int id, IconID icon) {
        ChromTab tab = getTab(id);

        if (tab != null) {
            UjaBasicChromeTabbedPane pane = getTabbedPane();

            for (int i = 0; i < pane.getTabCount(); i++) {
                if (tab == pane.getComponentAt(i)) {
                    pane.setIconAt(i, Utilities.getIconByID(icon));
                    return;
                }
            }
        }
    }

    /**
     * Overrides the method of UIComponent. In this case, this method returns the session of this component.
     */
    @Override
    public UISession getUISession() {
        // we know that there is a session
        return super.getSession();
    }

    @Override
    public boolean isVisible() {
        return getBasicComponent().isVisible();
    }

    /**
     * Overridden for the IUIStandardEvents support.
     */
    @Override
    public boolean isFocusable() {
        return getBasicComponent().isFocusable();
    }

    @Override
    public boolean isInValidationContext() {
        return true;
    }

    /**
     * Special implementation of {@link JTabbedPane}
     */
    public class UjaBasicChromeTabbedPane extends JTabbedPane {
        public UjaBasicChromeTabbedPane() {
            // Installs the tab UI first, then scales its maximum uniform tab width by the
            // look-and-feel scaling factor.
            JhromeTabbedPaneUI tabbedPaneUI = new JhromeTabbedPaneUI();
            setUI(tabbedPaneUI);
            tabbedPaneUI.setMaxUniformWidth(UIALookAndFeelHelper.getScalingFactor().scale(tabbedPaneUI.getMaxUniformWidth()));
            putClientProperty("sexydock.tabbedPane.tabCloseButtonsVisible", true);
            putClientProperty("sexydock.tabbedPane.newTabButtonVisible", true);
            ITabFactory tabFactory = new ITabFactory() {

                @Override
                public Tab createTabWithContent() {
                    // Only asks the server for a new tab and returns null, so nothing is added
                    // here. Tabs appear only through addComponent.
                    invokeULC(1, "createTab", new Object[0]);
                    return null;
                }

                @Override
                public Tab createTab() {
                    return new Tab();
                }
            };
            putClientProperty("sexydock.tabbedPane.tabFactory", tabFactory);
            ITabCloseButtonListener closeButtonListener = new ITabCloseButtonListener() {

                @Override
                public void tabCloseButtonPressed(JTabbedPane tabbedPane, int tabIndex) {
                    // Closing is requested from the server by id. The tab stays until
                    // removeComponent is called.
                    ChromTab info = getTab(getComponentAt(tabIndex));

                    if (info != null) {
                        invokeULC(1, "closeTab", new Object[] {info.getId()});
                    }
                }
            };
            putClientProperty("sexydock.tabbedPane.tabCloseButtonListener", closeButtonListener);
            JhromeTabbedPaneUI ui = (JhromeTabbedPaneUI) getUI();
            ui.addTabbedPaneListener(new ITabbedPaneListener() {
                @Override
                public void onEvent(TabbedPaneEvent event) {
                    // Only moves that changed the index count. Each one restarts a one-second
                    // timer, so a drag with several moves sends a single order update one second
                    // after the last move.
                    if (event instanceof TabMovedEvent) {
                        TabMovedEvent e = (TabMovedEvent) event;

                        if (e.getPrevIndex() != e.getNewIndex()) {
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
            // A user switch to a tab other than the last reported one is only requested while
            // mAskForChange is on. Otherwise the selection is applied and then reported, and
            // setSelectedTabOnServer skips a repeat of the same id.
            ChromTab info = getTab(getComponentAt(tabIndex));

            if (mAskForChange && info != null && info.getId() != mSelectedTabKey) {
                invokeULC(1, "askSelectedTabClient", new Object[]{info.getId()});
            } else {
                super.setSelectedIndex(tabIndex);
                setSelectedTabOnServer(info);
            }
        }

        /**
         * Request the focus only if we are not inside a validation context.
         *
         * @see Utilities#runValidation(UIComponent)
         */
        @Override
        public void requestFocus() {
            if (Utilities.runValidation(UIAChromeTabbedPane.this)) {
                super.requestFocus();
            }
        }

        /**
         * Request the focus only if we are not inside a validation context.
         *
         * @see Utilities#runValidation(UIComponent)
         */
        @Override
        public boolean requestFocus(boolean temporary) {
            // The && short-circuits, so super is called only when runValidation returns true;
            // otherwise the method returns false.
            return Utilities.runValidation(UIAChromeTabbedPane.this) && super.requestFocus(temporary);
        }

        /**
         * Request the focus only if we are not inside a validation context.
         *
         * @see Utilities#runValidation(UIComponent)
         */
        @Override
        public boolean requestFocusInWindow() {
            return Utilities.runValidation(UIAChromeTabbedPane.this) && super.requestFocusInWindow();
        }

        /**
         * Request the focus only if we are not inside a validation context.
         *
         * @see Utilities#runValidation(UIComponent)
         */
        @Override
        protected boolean requestFocusInWindow(boolean temporary) {
            return Utilities.runValidation(UIAChromeTabbedPane.this) && super.requestFocusInWindow(temporary);
        }
    }

    private void setSelectedTabOnServer(ChromTab info) {
        // The key is updated before sending, so this method never sends the same id twice in a
        // row.
        if (info != null && info.getId() != mSelectedTabKey) {
            mSelectedTabKey = info.getId();
            invokeULC(1, "setSelectedTabClient", new Object[]{info.getId()});
        }
    }

    /**
     * Applies a selection chosen by the server. mAskForChange is switched off around the change so
     * setSelectedIndex selects directly instead of asking the server back, then restored. The new
     * id is then reported unless it already equals mSelectedTabKey.
     */
    public void setSelectedTab(int id) {
        ChromTab tab = getTab(id);

        if (tab != null) {
            UjaBasicChromeTabbedPane tabbedPane = getTabbedPane();
            if (ObjectUtil.notSame(tabbedPane.getSelectedComponent(), tab)) {
                boolean old = mAskForChange;
                mAskForChange = false;
                tabbedPane.setSelectedComponent(tab);
                mAskForChange = old;
            }
        }
    }

    public void setAskForChange(boolean askForChange) {
        mAskForChange = askForChange;
    }

    private void updateTabsOnServer() {
        // Stops and discards the debounce timer so the next move creates a fresh one, then sends
        // every tab id in its current on-screen order.
        if (mTimer != null) {
            mTimer.stop();
            mTimer = null;
        }

        UjaBasicChromeTabbedPane tabbedPane = getTabbedPane();
        int tabCount = tabbedPane.getTabCount();
        int[] keys = new int[tabCount];

        for (int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
            ChromTab info = getTab(tabbedPane.getComponentAt(tabIndex));
            keys[tabIndex] = info.id;
        }

        invokeULC(1, "updateTabsOnServer", new Object[] {keys});
    }

    /**
     * Empty panel that serves only as tab content and as the carrier of the server id.
     */
    private static class ChromTab extends JPanel {
        private int id;

        private ChromTab(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
