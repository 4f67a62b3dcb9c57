/*
 * Callback run before a table change, given one int argument.
 */
package ch.abacus.ulc.client.grid;

interface BeforTableChangeListener {
	void beforeTableChange(int i);
}
