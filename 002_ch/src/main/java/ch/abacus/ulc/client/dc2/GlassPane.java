/*
 * A transparent layered pane that receives mouse presses, releases and drags and key presses and
 * releases, and passes each one unchanged to the SelectedObjectsManager given at construction.
 * That manager does the selecting, moving and resizing. The pane also converts component locations
 * into its own coordinates and repaints itself and the view displayer on request.
 */
package ch.abacus.ulc.client.dc2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLayeredPane;

public class GlassPane extends JLayeredPane {

	private SelectedObjectsManager m_selectedObjectsManager;

	public GlassPane(SelectedObjectsManager selectedObjectsManager) {
		super();

		m_selectedObjectsManager = selectedObjectsManager;

		setSize(4096, 4096);
		setBackground(Color.GREEN);
		setOpaque(false);
		setFocusTraversalKeysEnabled(false); // so we can capture tab and shift tab
		addMouseListener(new MyMouseListener());
		addKeyListener(new MyKeyListener());
		addMouseMotionListener(new MyMouseMotionListener());
	}

	/**
	 * Shifts each channel by 128 modulo 256, so red 200 becomes 72 and 0 becomes 128; the input's
	 * alpha is not kept, and the result is opaque.
	 */
	public Color getAppropriateColor(Color theColor) {
		int iRed = (theColor.getRed() + 128) % 256;
		int iGreen = (theColor.getGreen() + 128) % 256;
		int iBlue = (theColor.getBlue() + 128) % 256;
		return new Color(iRed, iGreen, iBlue);
	}

	/**
	 * Only presses and releases go to the manager; clicks, enters and exits are ignored.
	 */
	private class MyMouseListener implements MouseListener {

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent event) {
			m_selectedObjectsManager.mousePressed(event);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			m_selectedObjectsManager.mouseReleased(e);
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

	}

	private class MyMouseMotionListener implements MouseMotionListener {

		@Override
		public void mouseDragged(MouseEvent e) {
			m_selectedObjectsManager.mouseDragged(e);
		}

		@Override
		public void mouseMoved(MouseEvent e) {
		}

	}

	private class MyKeyListener implements KeyListener {

		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
			m_selectedObjectsManager.keyPressed(e);
		}

		@Override
		public void keyReleased(KeyEvent e) {
			m_selectedObjectsManager.keyReleased(e);
		}

	}

	/**
	 * Subtracts the pane's screen location from the component's screen location, giving the
	 * component's top-left corner in this pane's coordinates; both must be showing on screen.
	 */
	public Point convertComponentPointToGlassPoint(Component component) {
		Point glassOnScreen = this.getLocationOnScreen();
		Point pointOnScreen = component.getLocationOnScreen();
		return new Point(pointOnScreen.x - glassOnScreen.x, pointOnScreen.y - glassOnScreen.y);
	}

	/**
	 * Requests focus so that later key presses reach MyKeyListener; it does not change the
	 * stacking order.
	 */
	public void bringToFront() {
		repaint();
		requestFocus();
		m_selectedObjectsManager.getViewDisplayer().getBasicComponent().repaint();
	}

}
