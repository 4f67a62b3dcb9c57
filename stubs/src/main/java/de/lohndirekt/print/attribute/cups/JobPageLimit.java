// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob.initializeStaticPrinterInfo). The IPP attribute "job-page-limit".
package de.lohndirekt.print.attribute.cups;

import javax.print.attribute.Attribute;
import javax.print.attribute.IntegerSyntax;
import javax.print.attribute.PrintServiceAttribute;

public class JobPageLimit extends IntegerSyntax implements PrintServiceAttribute {

	public JobPageLimit(int value) {
		super(value);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return JobPageLimit.class;
	}

	@Override
	public String getName() {
		return "job-page-limit";
	}
}
