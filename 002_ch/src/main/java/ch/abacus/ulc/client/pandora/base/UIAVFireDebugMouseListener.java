/*
 * Mouse listener for one display object: each click logs the object's name and the click point,
 * then asks the object to write out its metrics.
 */
package ch.abacus.ulc.client.pandora.base;

import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Debugging aid: a click on a display object writes its tree (name, bounds, children) to the
 * designer's debug output.
 */
public class UIAVFireDebugMouseListener extends MouseAdapter {

	private final UIAVFireDisplayObject displayObject;

	public UIAVFireDebugMouseListener(UIAVFireDisplayObject displayObject) {
		// The constructor only stores the object, so the caller has to add the listener to a
		// component.
		this.displayObject = displayObject;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		UIAVFireDesigner.outputDebugMessage("Clicked " + displayObject.getName() + " at " + e.getPoint());
		displayObject.showMetrics();
	}
}
