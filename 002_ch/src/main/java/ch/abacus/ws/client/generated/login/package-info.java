/**
 * Maps this package's JAXB elements to the service's XML namespace by default.
 */
@XmlSchema(namespace = "http://ws.server.abacus.ch/")
package ch.abacus.ws.client.generated.login;

import javax.xml.bind.annotation.XmlSchema;
