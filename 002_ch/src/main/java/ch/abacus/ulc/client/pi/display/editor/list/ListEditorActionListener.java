/*
 * Receives the combo box's action events and does nothing with them.
 */
package ch.abacus.ulc.client.pi.display.editor.list;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListEditorActionListener implements ActionListener
{

	
	@Override
    public void actionPerformed(ActionEvent e)
	{
	}
}
