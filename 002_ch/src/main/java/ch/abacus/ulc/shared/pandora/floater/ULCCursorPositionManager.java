/*
 * Declares a public class that has no fields or methods.
 */
package ch.abacus.ulc.shared.pandora.floater;

public class ULCCursorPositionManager {
}
