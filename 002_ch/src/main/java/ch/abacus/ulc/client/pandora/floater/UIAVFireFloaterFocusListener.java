/*
 * Focus listener that takes the given floater out of editing mode whenever it loses focus, then
 * passes the event on to the adapter's default handling.
 */
package ch.abacus.ulc.client.pandora.floater;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class UIAVFireFloaterFocusListener extends FocusAdapter{
	private UIAVFireTextAreaFloater floater;
	
	public UIAVFireFloaterFocusListener (UIAVFireTextAreaFloater floater) {
		this.floater = floater ;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public void focusLost(FocusEvent e) {
		this.floater.setEditing (false);
		super.focusLost(e);
	}
}
