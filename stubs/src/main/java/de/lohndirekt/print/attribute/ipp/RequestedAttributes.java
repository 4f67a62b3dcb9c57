// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "requested-attributes".
package de.lohndirekt.print.attribute.ipp;

import java.util.Locale;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttribute;
import javax.print.attribute.TextSyntax;

public class RequestedAttributes extends TextSyntax implements PrintRequestAttribute {

	public RequestedAttributes(String value, Locale locale) {
		super(value, locale);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return RequestedAttributes.class;
	}

	@Override
	public String getName() {
		return "requested-attributes";
	}
}
