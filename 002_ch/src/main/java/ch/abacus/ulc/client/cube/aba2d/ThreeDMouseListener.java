/*
 * Passes press, drag, click and release events to the panel as bare coordinates. The panel
 * registers one instance for button events and another for motion, so drags arrive through the
 * second.
 */
package ch.abacus.ulc.client.cube.aba2d;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ThreeDMouseListener extends MouseAdapter {

	private ThreeDCubePanel threeDCubePanel;

	public ThreeDMouseListener(ThreeDCubePanel threeDCubePanel) {
		this.threeDCubePanel = threeDCubePanel;
	}


	@Override
	public void mousePressed(MouseEvent e) {
		threeDCubePanel.mousePressed(e.getX(), e.getY());
	}


	@Override
	public void mouseDragged(MouseEvent e) {
		threeDCubePanel.mouseDragged(e.getX(), e.getY());
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		threeDCubePanel.mouseClicked(e.getX(), e.getY());
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		threeDCubePanel.mouseReleased(e.getX(), e.getY());
	}

}
