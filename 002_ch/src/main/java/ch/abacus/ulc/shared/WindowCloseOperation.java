/*
 * Three close options named Nothing, Hide and Dispose, with no behavior attached here.
 */
package ch.abacus.ulc.shared;

public enum WindowCloseOperation
{
	Nothing,
	Hide,
	Dispose
}
