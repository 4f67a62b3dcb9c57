/*
 * Key listener that forwards each of the three key callbacks, typed, pressed and released,
 * unchanged to the matching method of the given floater, so all key handling lives in the floater
 * itself.
 */
package ch.abacus.ulc.client.pandora.floater;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class UIAVFireFloaterKeyListener implements KeyListener{
	private UIAVFireTextAreaFloater floater;
	
	public UIAVFireFloaterKeyListener (UIAVFireTextAreaFloater floater) {
		this.floater = floater;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		// This listener consumes nothing itself.
		this.floater.keyTyped(e);
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		this.floater.keyPressed(e);
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		this.floater.keyReleased(e);
		
	}

}
