/*
 * Static factory methods for the platform's built-in DOM parser and transformer, creating a new
 * factory on every call.
 */
package ch.abacus.java.xml;

import javax.annotation.Nonnull;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;

/** Creates the XML factories used by this program, so that all parts use the same implementation. */
public final class XMLUtil {

	private XMLUtil() {
	}

	/** @return a new factory of the platform's DOM parser */
	public static @Nonnull DocumentBuilderFactory newDocumentBuilderFactory() {
		// newDefaultInstance bypasses the lookup through system properties and service files and
		// always gives the JDK's built-in implementation.
		return DocumentBuilderFactory.newDefaultInstance();
	}

	/** @return a new factory of the platform's transformer */
	public static @Nonnull TransformerFactory newTransformerFactory() {
		return TransformerFactory.newDefaultInstance();
	}
}
