// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "device-uri".
package de.lohndirekt.print.attribute.cups;

import java.net.URI;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.URISyntax;

public class DeviceUri extends URISyntax implements PrintServiceAttribute {

	public DeviceUri(URI value) {
		super(value);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return DeviceUri.class;
	}

	@Override
	public String getName() {
		return "device-uri";
	}
}
