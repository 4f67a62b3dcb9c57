/*
 * Three display modes with no data attached.
 */
package ch.abacus.lib.print;

public enum PdfDisplayMode {
	Single(),
	DoubleHorizontal(),
	DoubleVertical();
}
