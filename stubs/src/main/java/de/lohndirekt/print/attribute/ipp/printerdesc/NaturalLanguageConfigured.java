// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob.initializeStaticPrinterInfo). The IPP attribute "natural-language-configured".
package de.lohndirekt.print.attribute.ipp.printerdesc;

import java.util.Locale;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.TextSyntax;

public class NaturalLanguageConfigured extends TextSyntax implements PrintServiceAttribute {

	public NaturalLanguageConfigured(String value, Locale locale) {
		super(value, locale);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return NaturalLanguageConfigured.class;
	}

	@Override
	public String getName() {
		return "natural-language-configured";
	}
}
