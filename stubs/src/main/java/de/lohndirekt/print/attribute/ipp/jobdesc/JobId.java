// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "job-id".
package de.lohndirekt.print.attribute.ipp.jobdesc;

import javax.print.attribute.Attribute;
import javax.print.attribute.IntegerSyntax;
import javax.print.attribute.PrintJobAttribute;

public class JobId extends IntegerSyntax implements PrintJobAttribute {

	public JobId(int value) {
		super(value);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return JobId.class;
	}

	@Override
	public String getName() {
		return "job-id";
	}
}
