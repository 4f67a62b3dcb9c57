// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob.setRequestingUserPassword). The IPP attribute "requesting-user-password".
package de.lohndirekt.print.attribute.auth;

import java.util.Locale;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttribute;
import javax.print.attribute.TextSyntax;

public class RequestingUserPassword extends TextSyntax implements PrintRequestAttribute {

	public RequestingUserPassword(String value, Locale locale) {
		super(value, locale);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return RequestingUserPassword.class;
	}

	@Override
	public String getName() {
		return "requesting-user-password";
	}
}
