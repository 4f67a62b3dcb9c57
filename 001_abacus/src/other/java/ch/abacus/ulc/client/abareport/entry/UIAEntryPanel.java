/*
 * A grid-bag pane whose Swing component fills its background with the theme's focused-editor color
 * while an enabled component inside it has keyboard focus.
 */
package ch.abacus.ulc.client.abareport.entry;

import ch.abacus.ulc.client.UIALookAndFeelHelper;

import com.ulcjava.base.client.UIGridBagLayoutPane;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

public class UIAEntryPanel extends UIGridBagLayoutPane {

	@Override
	protected Object createBasicObject(Object[] arguments) {
		return new FileEditorPane();
	}

	/**
	 * Special panel that supports coloring of the focused entry.<br>
	 * {@link #paintComponent(Graphics)} paints background color.
	 */
	public class FileEditorPane extends BasicGridBagLayoutPane implements AWTEventListener {

		public FileEditorPane() {
			super(UIAEntryPanel.this);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			// The fill is drawn after the superclass paint and before Swing paints the children,
			// so it sits behind the editors. Non-opaque panes get no fill.
			if (isOpaque() && isChild(focusOwner) && focusOwner.isEnabled()) {
				Graphics2D graphics2D = (Graphics2D) g.create();
				try {
					graphics2D.setColor(UIALookAndFeelHelper.currentThemeProperties().getFocusedEditorColor());
					graphics2D.fill(g.getClipBounds());
				} finally {
					graphics2D.dispose();
				}
			}
		}

		private boolean isChild(Component component) {
			return component != null && SwingUtilities.isDescendingFrom(component, this);
		}

		@Override
		public void addNotify() {
			super.addNotify();
			// Focus moves between descendants don't reach this pane, so it listens toolkit-wide,
			// only while displayable; removeNotify removes the listener.
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.FOCUS_EVENT_MASK);
		}

		@Override
		public void removeNotify() {
			Toolkit.getDefaultToolkit().removeAWTEventListener(this);
			super.removeNotify();
		}

		@Override
		public void eventDispatched(AWTEvent event) {
			if (event instanceof FocusEvent) {
				FocusEvent focusEvent = (FocusEvent) event;
				// Gaining and losing focus both repaint, so the fill shows and clears.
				if (isChild(focusEvent.getComponent())) {
					repaint();
				}
			}
		}
	}
}
