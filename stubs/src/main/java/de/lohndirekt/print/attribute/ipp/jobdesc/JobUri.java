// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "job-uri".
package de.lohndirekt.print.attribute.ipp.jobdesc;

import java.net.URI;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintJobAttribute;
import javax.print.attribute.URISyntax;

public class JobUri extends URISyntax implements PrintJobAttribute {

	public JobUri(URI value) {
		super(value);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return JobUri.class;
	}

	@Override
	public String getName() {
		return "job-uri";
	}
}
