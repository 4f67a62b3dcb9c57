// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "last-document".
package de.lohndirekt.print.attribute.ipp;

import javax.print.attribute.Attribute;
import javax.print.attribute.IntegerSyntax;
import javax.print.attribute.PrintRequestAttribute;

public class LastDocument extends IntegerSyntax implements PrintRequestAttribute {

	public LastDocument(int value) {
		super(value);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return LastDocument.class;
	}

	@Override
	public String getName() {
		return "last-document";
	}
}
