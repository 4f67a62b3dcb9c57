package ch.abacus.ulc.client.util;

/**
 * Marker interface for components whose focus is controlled externally.
 */

public interface IUAExternalFocusControlledComponent {

	
}
