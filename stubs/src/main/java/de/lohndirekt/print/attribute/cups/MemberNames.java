// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob). The IPP attribute "member-names".
package de.lohndirekt.print.attribute.cups;

import java.util.Locale;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.TextSyntax;

public class MemberNames extends TextSyntax implements PrintServiceAttribute {

	public MemberNames(String value, Locale locale) {
		super(value, locale);
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return MemberNames.class;
	}

	@Override
	public String getName() {
		return "member-names";
	}
}
