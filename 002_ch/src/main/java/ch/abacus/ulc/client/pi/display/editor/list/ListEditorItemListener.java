/*
 * Receives item selection changes and does nothing with them.
 */
package ch.abacus.ulc.client.pi.display.editor.list;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ListEditorItemListener implements ItemListener
{

	
	@Override
    public void itemStateChanged(ItemEvent e)
	{
	}
	
}
