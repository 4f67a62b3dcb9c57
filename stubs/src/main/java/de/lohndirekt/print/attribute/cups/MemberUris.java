// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "member-uris".
package de.lohndirekt.print.attribute.cups;

import java.net.URI;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.URISyntax;

public class MemberUris extends URISyntax implements PrintServiceAttribute {

	public MemberUris(URI value) {
		super(value);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return MemberUris.class;
	}

	@Override
	public String getName() {
		return "member-uris";
	}
}
