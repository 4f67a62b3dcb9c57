/*
 * Exposes a wrapped table model and maps view rows to model rows.
 */
package ch.abacus.ulc.client.filechooser;

import javax.swing.table.TableModel;

public interface TableViewInterface {
	
	public TableModel getModel();
	
	public void setModel(TableModel model);
	
	public int getOriginalIndex(int localIndex);
}
