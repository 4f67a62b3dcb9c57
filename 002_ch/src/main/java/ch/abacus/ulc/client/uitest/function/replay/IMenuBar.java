/*
 * Element that triggers the menu entry picked by an element chooser.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IMenuBar extends IElement {

    void trigger(IElementChooser _Chooser);

}
