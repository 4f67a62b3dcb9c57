// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "detailed-status-message".
package de.lohndirekt.print.attribute.ipp;

import java.util.Locale;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintJobAttribute;
import javax.print.attribute.TextSyntax;

public class DetailedStatusMessage extends TextSyntax implements PrintJobAttribute {

	public DetailedStatusMessage(String value, Locale locale) {
		super(value, locale);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return DetailedStatusMessage.class;
	}

	@Override
	public String getName() {
		return "detailed-status-message";
	}
}
