/*
 * Handles a click on a collapse/expand button: it flips the expand state of the linked fire
 * object, refreshes the report display, copies the new state onto the clicked button and rebuilds
 * the collapse/expand tool.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.pandora.misc.UIAFireObject;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class UIAVFireCollapseExpandAction extends AbstractAction {

	private UIAFireObject theLink;
	
	public UIAVFireCollapseExpandAction(UIAFireObject theLink) {
		this.theLink = theLink;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Precondition: the action must only be attached to a UIAVFireCollapseExpandToolButton, or
		// this cast fails.
		UIAVFireCollapseExpandToolButton btn = (UIAVFireCollapseExpandToolButton)e.getSource();
		
		theLink.toggleExpandState();
		
		UIAFireReportView reportView = theLink.getReportView();
		
		if (reportView != null) {
			reportView.updateDisplay();
		}
		
		// Reads the state back from the fire object after the toggle, so the button always shows
		// the model's state.
		boolean bExpandState = theLink.isExpandState();
		btn.setExpandState(bExpandState);
		btn.repaint();
		
		UIAVFireAuxiliaryTool at = theLink.getCollapseExpandTool();
		
		if (at != null && reportView != null) {
			at.update(reportView);
		}
	}
}
