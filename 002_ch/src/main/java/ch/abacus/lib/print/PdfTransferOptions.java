package ch.abacus.lib.print;

/**
 * How the server hands a PDF page to the client viewer; the ordinal is the value the server sends.
 */
public enum PdfTransferOptions {
	/** The page comes as an image. */
	TRANSFER_AS_IMAGE,
	/** The page comes as a serialized display list. */
	TRANSFER_AS_OBJECT,
	/** The page comes as a serialized display list whose fonts the client decodes. */
	TRANSFER_AS_DECODE_FONTS_ON_CLIENT,
	/** The whole PDF comes once and the client decodes its pages. */
	TRANSFER_DECODE_ON_CLIENT
}
