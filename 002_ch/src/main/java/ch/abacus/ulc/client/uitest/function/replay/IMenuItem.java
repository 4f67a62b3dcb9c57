package ch.abacus.ulc.client.uitest.function.replay;

/**
 * Represent a menu item.
 */
public interface IMenuItem extends IMenuElement {

}
