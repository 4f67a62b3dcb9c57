// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AbaAirprintService skips it when it lists a printer's attributes). An IPP attribute the stand-in
// has no class for, with its name and its values as text.
package de.lohndirekt.print.attribute.ipp;

import java.util.List;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintJobAttribute;
import javax.print.attribute.PrintServiceAttribute;

public class UnknownAttribute implements PrintServiceAttribute, PrintJobAttribute {
	private final String name;
	private final List<Object> values;

	public UnknownAttribute(String name, List<Object> values) {
		this.name = name;
		this.values = values;
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return UnknownAttribute.class;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return String.valueOf(values);
	}
}
