/*
 * Argument-less callback that the selection model invokes ahead of its selection listeners.
 */
package ch.abacus.ulc.shared.ped;

public interface BeforeSelectionChangeListener
{
	void beforeSelectionChange();
}
