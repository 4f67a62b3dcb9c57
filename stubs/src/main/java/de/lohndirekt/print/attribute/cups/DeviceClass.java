// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "device-class".
package de.lohndirekt.print.attribute.cups;

import java.util.Locale;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.TextSyntax;

public class DeviceClass extends TextSyntax implements PrintServiceAttribute {

	public DeviceClass(String value, Locale locale) {
		super(value, locale);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return DeviceClass.class;
	}

	@Override
	public String getName() {
		return "device-class";
	}
}
