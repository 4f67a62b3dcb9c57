/*
 * Reports when a user starts and stops interacting with the monitored components. A mouse press or
 * drag, or a press of any non-modifier key, fires userInteractionStarted once.
 * userInteractionEnded fires only when both the mouse flag and the key flag are clear again.
 * fUserInteractionActive keeps each notification from repeating, and losing focus resets flags
 * whose release event might never arrive.
 */
package ch.abacus.ulc.client.grid;

import com.ulcjava.base.client.IUserInteractionListener;
import com.ulcjava.base.client.UserInteractionMonitor;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

public class UIATableUserInteractionMonitor extends UserInteractionMonitor {

	private final List<IUserInteractionListener> fListeners = new ArrayList<IUserInteractionListener>();

	private boolean fMousePressed;
	private boolean fKeyPressed;

	private boolean fUserInteractionActive;

	public UIATableUserInteractionMonitor() {}

	/**
	 * The monitor itself is registered as key, mouse, motion and focus listener; a null component
	 * is ignored.
	 */
	public void addMonitoredComponent(Component component) {
		if (component == null)
			return;
		// monitor key strokes
		component.addKeyListener(this);
		// monitor mouse pressed
		component.addMouseListener(this);
		// monitor mouse drag
		component.addMouseMotionListener(this);
		// monitor focus events to check if key released or mouse released is missed
		component.addFocusListener(this);
	}

	public void removeMonitoredComponent(Component component) {
		if (component == null)
			return;
		component.removeKeyListener(this);
		component.removeMouseListener(this);
		component.removeMouseMotionListener(this);
		component.removeFocusListener(this);
	}

	public void addUserInteractionListener(IUserInteractionListener listener) {
		fListeners.add(listener);
	}

	public void removeUserInteractionListener(IUserInteractionListener listener) {
		fListeners.remove(listener);
	}

	public void mousePressed(MouseEvent event) {
		fMousePressed = true;
		fireUserInteractionStarted();
	}

	public void mouseReleased(MouseEvent event) {
		fMousePressed = false;
		fireUserInteractionEnded();
	}

	public void mouseDragged(MouseEvent event) {
		fMousePressed = true;
		fireUserInteractionStarted();
	}

	public void keyPressed(KeyEvent event) {
		final int keyCode = event.getKeyCode();
		// Pressing only Shift, Ctrl, Alt, AltGr or Meta does not count as interaction.
		if (keyCode != KeyEvent.VK_SHIFT && keyCode != KeyEvent.VK_CONTROL && keyCode != KeyEvent.VK_ALT && keyCode != KeyEvent.VK_ALT_GRAPH && keyCode != KeyEvent.VK_META) {
			fKeyPressed = true;
			fireUserInteractionStarted();
		}
	}

	/**
	 * Any key release, modifiers included, clears the key flag, but the end is reported only if
	 * the mouse is not held as well.
	 */
	public void keyReleased(KeyEvent event) {
		fKeyPressed = false;
		fireUserInteractionEnded();
	}

	public void keyTyped(KeyEvent event) {
	}

	public void focusGained(FocusEvent event) {
	}

	public void focusLost(FocusEvent event) {
		if (fKeyPressed) {
			fKeyPressed = false;
			fireUserInteractionEnded();
		}
		// The mouse flag is cleared only when focus moves to a component whose nearest JDialog
		// ancestor differs from that of the component losing focus, for example from a table in a
		// dialog to a component outside any dialog.
		if (fMousePressed && getParentInstanceOf(event.getOppositeComponent(), JDialog.class) != getParentInstanceOf(event.getComponent(), JDialog.class)) {
			fMousePressed = false;
			fireUserInteractionEnded();
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T getParentInstanceOf(Component comp, Class<T> type) {
		if (comp == null)
			return null;
		if (type.isInstance(comp.getParent())) {
			return (T) comp.getParent();
		}
		return getParentInstanceOf(comp.getParent(), type);
	}

	private void fireUserInteractionStarted() {

		if (!fUserInteractionActive) {
			fUserInteractionActive = true;

			// The listeners are copied into an array first, so a listener can add or remove
			// listeners while it is being notified.
			final IUserInteractionListener[] listeners = fListeners.toArray(new IUserInteractionListener[fListeners.size()]);
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].userInteractionStarted();
			}
		}
	}

	private void fireUserInteractionEnded() {

		if (!fMousePressed && !fKeyPressed && fUserInteractionActive) {
			fUserInteractionActive = false;

			final IUserInteractionListener[] listeners = fListeners.toArray(new IUserInteractionListener[fListeners.size()]);
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].userInteractionEnded();
			}
		}
	}

}
