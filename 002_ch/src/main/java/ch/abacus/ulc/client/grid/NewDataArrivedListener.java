/*
 * Callback run when new data arrives, given the last dataview position first, then the first.
 */
package ch.abacus.ulc.client.grid;

public interface NewDataArrivedListener {
	abstract void newDataArrived(int lastDataviewPos, int firstDataviewPos);
}
