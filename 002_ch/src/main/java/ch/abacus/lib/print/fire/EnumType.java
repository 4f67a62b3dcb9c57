package ch.abacus.lib.print.fire;

/**
 * Implemented by enums that have a numeric equivalent.
 */
public interface EnumType {

    /**
     * Returns the number that stands for this enum constant.
     */
    int getInternal();

}
