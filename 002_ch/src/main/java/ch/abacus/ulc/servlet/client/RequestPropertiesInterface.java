/*
 * Supplies the header name-to-value map to attach to requests.
 */
package ch.abacus.ulc.servlet.client;

import java.util.Map;

public interface RequestPropertiesInterface {

	Map<String,String> getRequestProperties();

}
