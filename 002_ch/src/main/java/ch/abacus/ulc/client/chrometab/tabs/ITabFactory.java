/*
 * Creates Tab instances, either plain or with content.
 */
package ch.abacus.ulc.client.chrometab.tabs;

public interface ITabFactory {

  Tab createTab();

  Tab createTabWithContent();
}
