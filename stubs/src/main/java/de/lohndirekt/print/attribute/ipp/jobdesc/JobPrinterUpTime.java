// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "job-printer-up-time".
package de.lohndirekt.print.attribute.ipp.jobdesc;

import javax.print.attribute.Attribute;
import javax.print.attribute.IntegerSyntax;
import javax.print.attribute.PrintJobAttribute;

public class JobPrinterUpTime extends IntegerSyntax implements PrintJobAttribute {

	public JobPrinterUpTime(int value) {
		super(value);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return JobPrinterUpTime.class;
	}

	@Override
	public String getName() {
		return "job-printer-up-time";
	}
}
