/*
 * Creates a plain Tab; createTabWithContent returns null here.
 */
package ch.abacus.ulc.client.chrometab.tabs;

public class DefaultTabFactory implements ITabFactory {
	@Override
	public Tab createTab() {
		return new Tab();
	}

	@Override
	public Tab createTabWithContent() {
		return null;
	}
}
