// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob.initializeStaticPrinterInfo). The IPP attribute "printer-driver-installer".
package de.lohndirekt.print.attribute.ipp.printerdesc;

import java.net.URI;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.URISyntax;

public class PrinterDriverInstaller extends URISyntax implements PrintServiceAttribute {

	public PrinterDriverInstaller(URI value) {
		super(value);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return PrinterDriverInstaller.class;
	}

	@Override
	public String getName() {
		return "printer-driver-installer";
	}
}
