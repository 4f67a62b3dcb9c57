package ch.abacus.ulc.client;

/**
 * A grouping panel whose groups are the pages of a tabbed pane; the screen designer's
 * {@link ch.abacus.ulc.client.dc2.UIDisplayUATabbedGroupingPanel} shows it at design time.
 */
public class UIATabbedGroupingPanel extends UIATabbedPane {
}
