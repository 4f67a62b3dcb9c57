/*
 * Declares an empty public class with no fields or methods.
 */
package ch.abacus.ulc.shared.pandora.misc;

public class ULCFireFontMetrics
{
}
