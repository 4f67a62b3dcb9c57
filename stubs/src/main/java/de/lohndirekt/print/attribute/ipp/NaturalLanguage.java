// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "attributes-natural-language".
package de.lohndirekt.print.attribute.ipp;

import java.util.Locale;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.TextSyntax;

public class NaturalLanguage extends TextSyntax implements PrintServiceAttribute {

	public NaturalLanguage(String value, Locale locale) {
		super(value, locale);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return NaturalLanguage.class;
	}

	@Override
	public String getName() {
		return "attributes-natural-language";
	}
}
