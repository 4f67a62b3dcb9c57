package ch.abacus.ulc.shared;

/**
 * Check, if anything in the hierarchy is modal
 */
public interface ModalWindowInterface {
    /**
     * Returns true while something in the implementor's hierarchy is modal.
     */
    boolean isShowingModal();
}
