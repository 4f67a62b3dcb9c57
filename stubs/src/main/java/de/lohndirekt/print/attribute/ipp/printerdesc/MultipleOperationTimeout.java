// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob.initializeStaticPrinterInfo). The IPP attribute "multiple-operation-time-out".
package de.lohndirekt.print.attribute.ipp.printerdesc;

import javax.print.attribute.Attribute;
import javax.print.attribute.IntegerSyntax;
import javax.print.attribute.PrintServiceAttribute;

public class MultipleOperationTimeout extends IntegerSyntax implements PrintServiceAttribute {

	public MultipleOperationTimeout(int value) {
		super(value);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return MultipleOperationTimeout.class;
	}

	@Override
	public String getName() {
		return "multiple-operation-time-out";
	}
}
