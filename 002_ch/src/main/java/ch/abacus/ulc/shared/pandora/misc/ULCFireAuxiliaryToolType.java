/*
 * Enumerates three auxiliary tool kinds, including TOOL_NONE.
 */
package ch.abacus.ulc.shared.pandora.misc;

public enum ULCFireAuxiliaryToolType {
    TOOL_NONE,
    TOOL_TREE,
    TOOL_VRULER,
}
