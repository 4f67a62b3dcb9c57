// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob.updatePrinterInfo). The IPP attribute "printer-state-change-time".
package de.lohndirekt.print.attribute.undocumented;

import javax.print.attribute.Attribute;
import javax.print.attribute.IntegerSyntax;
import javax.print.attribute.PrintServiceAttribute;

public class PrinterStateTime extends IntegerSyntax implements PrintServiceAttribute {

	public PrinterStateTime(int value) {
		super(value);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return PrinterStateTime.class;
	}

	@Override
	public String getName() {
		return "printer-state-change-time";
	}
}
