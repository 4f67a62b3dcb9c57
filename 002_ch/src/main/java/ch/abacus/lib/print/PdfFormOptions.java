/*
 * Two form option constants with no data attached.
 */
package ch.abacus.lib.print;

public enum PdfFormOptions {

	ULCWidgetsOnServer,
	SwingWidgetsOnClient;

}
