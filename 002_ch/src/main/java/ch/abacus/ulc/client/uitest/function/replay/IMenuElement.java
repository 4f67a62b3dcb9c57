/*
 * Marker for triggerable menu elements, adding no methods of its own.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IMenuElement extends ITriggerable {

}
