// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "job-hold-until".
package de.lohndirekt.print.attribute.ipp.jobtempl;

import java.util.Locale;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintJobAttribute;
import javax.print.attribute.PrintRequestAttribute;
import javax.print.attribute.TextSyntax;

public class LdJobHoldUntil extends TextSyntax implements PrintRequestAttribute, PrintJobAttribute {

	public LdJobHoldUntil(String value, Locale locale) {
		super(value, locale);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return LdJobHoldUntil.class;
	}

	@Override
	public String getName() {
		return "job-hold-until";
	}
}
