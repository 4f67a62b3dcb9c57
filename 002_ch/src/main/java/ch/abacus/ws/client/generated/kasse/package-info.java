/**
 * Sets the default namespace for all element and type mappings in this package.
 */
@XmlSchema(namespace = "http://service.cr.orde.abacus.ch/")
package ch.abacus.ws.client.generated.kasse;

import javax.xml.bind.annotation.XmlSchema;
