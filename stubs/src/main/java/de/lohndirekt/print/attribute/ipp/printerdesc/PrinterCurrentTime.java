// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob.updatePrinterInfo). The IPP attribute "printer-current-time".
package de.lohndirekt.print.attribute.ipp.printerdesc;

import java.util.Date;

import javax.print.attribute.Attribute;
import javax.print.attribute.DateTimeSyntax;
import javax.print.attribute.PrintServiceAttribute;

public class PrinterCurrentTime extends DateTimeSyntax implements PrintServiceAttribute {

	public PrinterCurrentTime(Date value) {
		super(value);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return PrinterCurrentTime.class;
	}

	@Override
	public String getName() {
		return "printer-current-time";
	}
}
