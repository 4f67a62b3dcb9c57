/*
 * Receives console lines one at a time on the Swing event thread.
 */
package ch.abacus.ulc.client.abacom;

public interface IClientLineConsumer {
	void consumeLine(String line);
}
