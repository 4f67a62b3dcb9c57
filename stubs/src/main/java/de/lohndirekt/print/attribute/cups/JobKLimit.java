// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob.initializeStaticPrinterInfo). The IPP attribute "job-k-limit".
package de.lohndirekt.print.attribute.cups;

import javax.print.attribute.Attribute;
import javax.print.attribute.IntegerSyntax;
import javax.print.attribute.PrintServiceAttribute;

public class JobKLimit extends IntegerSyntax implements PrintServiceAttribute {

	public JobKLimit(int value) {
		super(value);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return JobKLimit.class;
	}

	@Override
	public String getName() {
		return "job-k-limit";
	}
}
