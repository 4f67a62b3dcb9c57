// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "attributes-charset".
package de.lohndirekt.print.attribute.ipp;

import java.util.Locale;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.TextSyntax;

public class Charset extends TextSyntax implements PrintServiceAttribute {

	public Charset(String value, Locale locale) {
		super(value, locale);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return Charset.class;
	}

	@Override
	public String getName() {
		return "attributes-charset";
	}
}
