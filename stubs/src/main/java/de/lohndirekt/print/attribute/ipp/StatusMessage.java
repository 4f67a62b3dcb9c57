// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "status-message".
package de.lohndirekt.print.attribute.ipp;

import java.util.Locale;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintJobAttribute;
import javax.print.attribute.TextSyntax;

public class StatusMessage extends TextSyntax implements PrintJobAttribute {

	public StatusMessage(String value, Locale locale) {
		super(value, locale);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return StatusMessage.class;
	}

	@Override
	public String getName() {
		return "status-message";
	}
}
