// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "time-at-completed".
package de.lohndirekt.print.attribute.ipp.jobdesc;

import javax.print.attribute.Attribute;
import javax.print.attribute.IntegerSyntax;
import javax.print.attribute.PrintJobAttribute;

public class TimeAtCompleted extends IntegerSyntax implements PrintJobAttribute {

	public TimeAtCompleted(int value) {
		super(value);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return TimeAtCompleted.class;
	}

	@Override
	public String getName() {
		return "time-at-completed";
	}
}
