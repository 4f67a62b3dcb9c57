/*
 * Declares a one-method callback that takes a table row's object as a plain Object.
 */
package ch.abacus.ulc.client.pi.display;

public interface PropertyRunner {
	void execute(Object rowObject);
}
