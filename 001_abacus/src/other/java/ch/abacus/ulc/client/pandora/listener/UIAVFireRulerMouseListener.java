/*
 * Routes mouse input on a ruler panel to the shared ruler controller. A press is first checked for
 * a popup gesture, and only when there is none does it look for an aligner near the press x
 * position, adding a new aligner if none is found. A double click records the point and forwards
 * its coordinates to rulerClicked. Entering the ruler deselects a visible active aligner, or with
 * no active aligner reports the controller's basic object as deselected. Every handler except
 * mouseExited consumes its event.
 */
package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.client.pandora.aligner.UIAVFireAlignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAFireRuler;
import ch.abacus.ulc.client.pandora.control.UIAVFireRuler;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class UIAVFireRulerMouseListener implements MouseListener  {
	
	private UIAFireRuler 	uiFireRuler = null;
	private UIAVFireRuler 	rulerPanel = null;

	public UIAVFireRulerMouseListener(UIAFireRuler fireRuler,UIAVFireRuler rulerPanel) {
		this.uiFireRuler = fireRuler;
		this.rulerPanel = rulerPanel;
	}
	
	
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			// The point is stored on the controller before rulerClicked is called, so it is
			// already set during that call.
			uiFireRuler.ptLastMousePoint = e.getPoint();
			uiFireRuler.rulerClicked(this.rulerPanel, e.getX(), e.getY());
		}
		
		e.consume();
	}

	public void mousePressed(MouseEvent evt){
		boolean bTest = showPopup(evt);
		// A press that opened the popup never searches for or adds an aligner, so a right click
		// cannot create one.
		if (!bTest ) {
			boolean found = rulerPanel.searchForNearbyAligners(evt.getX());
			if (!found) {
				uiFireRuler.addNewAligner(evt.getX());
			}
		}
		evt.consume();
	} 

	public void mouseReleased(MouseEvent evt){
		evt.consume();
	} 

	public void showPopupMenu(MouseEvent event) {
		uiFireRuler.ptLastMousePoint = event.getPoint();
		uiFireRuler.showPopup((Component)event.getSource(),event.getPoint(), false);
	}

	public boolean showPopup(MouseEvent evt) {
	     // Besides the standard trigger, button 3 counts on Windows, and button 2 or a
	     // control-held click counts on Mac, so the popup can open from mousePressed even where
	     // isPopupTrigger is false on press.
	     if ( evt.isPopupTrigger() || (ClientUtilities.isWindows() && evt.getButton()==MouseEvent.BUTTON3) ||
	    		 (ClientUtilities.isMac() && (evt.getButton()==MouseEvent.BUTTON2||evt.isControlDown()))	 ) {
	    	 showPopupMenu(evt);
	    	 return true;
	     }
	     else {
	    	 return false;
	     }
	}

	public void mouseEntered(MouseEvent e) {
		UIAVFireAlignerPanel activeAligner = null;

		activeAligner = uiFireRuler.getActiveAligner();

		
		e.consume();
		// An active aligner that is hidden is left selected and nothing else happens.
		if (activeAligner!=null) {
			if (activeAligner.isVisible()) {
				activeAligner.setSelected(false);
				uiFireRuler.setActiveAligner(null);
			}
		} else {
			uiFireRuler.alignerSelected((Component)uiFireRuler.getBasicObject(), false);
		}
		
	}

	public void mouseExited(MouseEvent e) {
	}

}
