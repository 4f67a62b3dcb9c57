package ch.abacus.ulc.shared.pandora.misc;

/**
 * Marker for types that can be written to and read from JSON
 * (getJSONExternal, readFromJSON, createFromJSON).
 */
public interface ULCFireJSONEnabled{
}
