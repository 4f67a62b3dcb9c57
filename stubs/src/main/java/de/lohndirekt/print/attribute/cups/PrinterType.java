// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob.initializeStaticPrinterInfo). The IPP attribute "printer-type".
package de.lohndirekt.print.attribute.cups;

import javax.print.attribute.Attribute;
import javax.print.attribute.IntegerSyntax;
import javax.print.attribute.PrintServiceAttribute;

public class PrinterType extends IntegerSyntax implements PrintServiceAttribute {

	public PrinterType(int value) {
		super(value);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return PrinterType.class;
	}

	@Override
	public String getName() {
		return "printer-type";
	}
}
