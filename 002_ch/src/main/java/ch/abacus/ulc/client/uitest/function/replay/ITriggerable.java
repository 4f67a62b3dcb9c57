package ch.abacus.ulc.client.uitest.function.replay;

/**
 * Offers only {@link #trigger()} to cope with editors that do not need the
 * edit-start actions like sending the editor focus and getting the editor value.
 */
public interface ITriggerable extends IElement {

    /** The triggerable editor is supposed to be focused already. */
    void trigger();

}
