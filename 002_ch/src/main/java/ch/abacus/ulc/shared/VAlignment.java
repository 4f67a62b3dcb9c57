/*
 * Three vertical placement choices, from top to bottom.
 */
package ch.abacus.ulc.shared;

public enum VAlignment
{
	Top,
	Middle,
	Bottom
}
