/*
 * UI delegate for radio buttons that swaps the button's icon to show hover and focus, and draws
 * its own dashed focus rectangle. installUI attaches one listener that sets the focused radio icon
 * when the button gains focus or the mouse enters it. The plain icon comes back when focus is lost
 * or the mouse leaves. Button press handling is delegated to CloudBasicButtonListener.
 */
package ch.abacus.cloud;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicRadioButtonUI;

public class CloudRadioButtonUI extends BasicRadioButtonUI {

	// -----------------------------------------------------------------------
	// Variables
	//
	private RadioButtonPLAFListener mRadioButtonPLAFListener;
	// -----------------------------------------------------------------------
	// Class initializations
	//
	public static ComponentUI createUI(JComponent c) {
		// createUI returns a new delegate for each component, so each button gets its own listener
		// instance.
		return new CloudRadioButtonUI();
	}

    public void installUI(JComponent c) {
		super.installUI(c);	
		// The listener is created on the first install and reused; it is added as both mouse and
		// focus listener.
		if (mRadioButtonPLAFListener == null) {
			mRadioButtonPLAFListener = new RadioButtonPLAFListener();
			}
		c.addMouseListener(mRadioButtonPLAFListener);
		c.addFocusListener(mRadioButtonPLAFListener);
		}

	protected BasicButtonListener createButtonListener(AbstractButton b) {
		return new CloudBasicButtonListener(b);
		}
		
    protected void paintFocus(Graphics g, Rectangle textRect, Dimension d){ 
    	g.setColor(CloudUtilities.getColorPalette().getBorderFocused());
    	// The rectangle grows 3 scaled pixels to the left and right and 1 to the top and bottom of
    	// the text. For example, at a scale of 1 a 40x14 text area at (10, 5) becomes a 46x16
    	// rectangle at (7, 4).
    	BasicGraphicsUtils.drawDashedRect(g, textRect.x-CloudUtilities.scaleOnlyPPI(3), textRect.y-CloudUtilities.scaleOnlyPPI(1), textRect.width+CloudUtilities.scaleOnlyPPI(6), textRect.height+CloudUtilities.scaleOnlyPPI(2));
    	}
	// -----------------------------------------------------------------------
	// Private classes
	//


	private class RadioButtonPLAFListener extends MouseAdapter implements FocusListener{				
		/**
		 * The listener is an inner class with no state; every decision uses the event's source.
		 */
		public RadioButtonPLAFListener() {
		}
		// Focus handling
		public void focusGained(FocusEvent e) {
			// The event source must be a JRadioButton, or the cast fails. Disabled buttons are
			// skipped, so they keep whichever icon they last had.
			if (((JRadioButton) e.getSource()).isEnabled()) {
				((JRadioButton) e.getSource()).setIcon(CloudIconFactory.getFocusedRadioButtonIcon());		
			}
		}

		// Focus handling
		public void focusLost(FocusEvent e) {
			// Restores the shared unfocused icon from CloudIconFactory.
			if (((JRadioButton) e.getSource()).isEnabled()) {
				((JRadioButton) e.getSource()).setIcon(CloudIconFactory.getRadioButtonIcon());		
			}
		}

		// Mouse handling
		public void mouseEntered(MouseEvent e) {
			// Hover gives the same focused icon as keyboard focus.
			if (((JRadioButton) e.getSource()).isEnabled()) {
				((JRadioButton) e.getSource()).setIcon(CloudIconFactory.getFocusedRadioButtonIcon());		
			}			
		}

		// Mouse handling
		public void mouseExited(MouseEvent e) {
			// Sets the plain icon when the mouse leaves without checking focus, so a focused
			// button shows the plain icon once the pointer moves off it.
			if (((JRadioButton) e.getSource()).isEnabled()) {
				((JRadioButton) e.getSource()).setIcon(CloudIconFactory.getRadioButtonIcon());		
			}						
		}	
	}
}
