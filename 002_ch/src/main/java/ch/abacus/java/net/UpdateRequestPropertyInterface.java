/*
 * Declares the two header methods, with the same signatures URLConnection also has.
 */
package ch.abacus.java.net;

/** Read and set access to the request properties (headers) of a connection. */
public interface UpdateRequestPropertyInterface {

	void setRequestProperty(String key, String value);

	String getRequestProperty(String key);
}
