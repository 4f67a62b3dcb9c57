// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "job-state-reasons".
package de.lohndirekt.print.attribute.ipp.jobdesc;

import java.util.Locale;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintJobAttribute;
import javax.print.attribute.TextSyntax;

public class LdJobStateReason extends TextSyntax implements PrintJobAttribute {

	public LdJobStateReason(String value, Locale locale) {
		super(value, locale);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return LdJobStateReason.class;
	}

	@Override
	public String getName() {
		return "job-state-reasons";
	}
}
