/*
 * Receives the changed key, or null after a clear or whole-selection replacement.
 */
package ch.abacus.ulc.shared.ped;

public interface SelectionListener<ID>
{
	void selectionChanged(ID latestChanged);
}
