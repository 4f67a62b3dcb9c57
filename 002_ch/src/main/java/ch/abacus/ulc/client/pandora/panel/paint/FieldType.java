/*
 * Names nine field kinds, from labels and data fields to charts, pictures and form fields.
 */
package ch.abacus.ulc.client.pandora.panel.paint;

public enum FieldType {
	Label,
	DataField,
	Container,
	Shape,
	AddressLabel,
	Barcode,
	Chart,
	Picture ,
	FormField;
}
