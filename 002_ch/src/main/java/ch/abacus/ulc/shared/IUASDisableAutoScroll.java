package ch.abacus.ulc.shared;

/**
 * Marker interface: components implementing it get an alternative implementation of the
 * scroll handling instead of the automatic scrolling.
 */
public interface IUASDisableAutoScroll {
}
