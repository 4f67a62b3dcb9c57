// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "document-format".
package de.lohndirekt.print.attribute.ipp;

import java.util.Locale;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttribute;
import javax.print.attribute.TextSyntax;

public class DocumentFormat extends TextSyntax implements PrintRequestAttribute {

	public DocumentFormat(String value, Locale locale) {
		super(value, locale);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return DocumentFormat.class;
	}

	@Override
	public String getName() {
		return "document-format";
	}
}
