/*
 * Declares an enum with no constants, so it has no values.
 */
package ch.abacus.ulc.shared.pandora.misc;

public enum FireDictionaryKeywords {
	;
}
