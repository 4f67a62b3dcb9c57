/*
 * Notifications of header changes: full row or column updates, or row ranges inserted or removed.
 */
package ch.abacus.ulc.shared.cubetable.internal;

public interface IUACubeHeaderModelListener {

	public void rowModelUpdated();

	public void columnModelUpdated();

	public void rowModelRowsInserted(int first, int last);

	public void rowModelRowsRemoved(int first, int last);

}
