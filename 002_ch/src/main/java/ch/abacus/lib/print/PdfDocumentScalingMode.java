/*
 * Two scaling modes with no data attached.
 */
package ch.abacus.lib.print;

public enum PdfDocumentScalingMode {
	Scale(),
	Indent();

}
