/*
 * Mouse listener that ends the floater's editing when the mouse is pressed with Ctrl held on
 * Windows or the meta key held on Mac.
 */
package ch.abacus.ulc.client.pandora.floater;

import ch.abacus.java.OSUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class UIAVFireFloaterMouseListener extends MouseAdapter {
	private UIAVFireTextAreaFloater floater;

	public UIAVFireFloaterMouseListener(UIAVFireTextAreaFloater floater) {
		this.floater = floater;
	}

	/**
	 * Ends editing on Ctrl-click (Windows) or Cmd-click (Mac).
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);

		if (((OSUtil.isWindows() && e.isControlDown()) || (OSUtil.isMac() && e.isMetaDown()))) {
			// The arguments 0 and -1 are the same for every such click.
			floater.endEditing(
					0,
					-1);
		}
	}
}
