// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob.updatePrinterInfo). The IPP attribute "printer-state-message".
package de.lohndirekt.print.attribute.ipp.printerdesc;

import java.util.Locale;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.TextSyntax;

public class PrinterStateMessage extends TextSyntax implements PrintServiceAttribute {

	public PrinterStateMessage(String value, Locale locale) {
		super(value, locale);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return PrinterStateMessage.class;
	}

	@Override
	public String getName() {
		return "printer-state-message";
	}
}
