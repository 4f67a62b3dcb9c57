// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "printer-up-time".
package de.lohndirekt.print.attribute.ipp.printerdesc;

import javax.print.attribute.Attribute;
import javax.print.attribute.IntegerSyntax;
import javax.print.attribute.PrintServiceAttribute;

public class PrinterUpTime extends IntegerSyntax implements PrintServiceAttribute {

	public PrinterUpTime(int value) {
		super(value);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return PrinterUpTime.class;
	}

	@Override
	public String getName() {
		return "printer-up-time";
	}
}
