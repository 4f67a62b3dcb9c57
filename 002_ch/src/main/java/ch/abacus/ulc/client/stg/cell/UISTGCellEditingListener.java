/*
 * Callback an editor fires when editing ends, committed or cancelled.
 */
package ch.abacus.ulc.client.stg.cell;

import java.awt.Component;

interface UISTGCellEditingListener {
	void endCellEditing( Component nextEditingComponent, boolean cancel );
}
