/*
 * Popup menu that is both a menu bar and a container, and can be cancelled.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IPopupMenu extends IMenuBar, IContainer {

    void cancel();

}
