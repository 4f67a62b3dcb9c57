/*
 * Swing check box look that stays transparent by default, draws a dashed focus rectangle around
 * its text and shows the "focused" check box icon while the box has focus or the mouse is over it.
 * installUI registers a single inner listener for both mouse and focus events, and that listener
 * switches the icon through CloudIconFactory. Button-model handling is left to
 * CloudBasicButtonListener.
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
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicCheckBoxUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class CloudCheckBoxUI extends BasicCheckBoxUI
    {

    /**
     * Created lazily in installUI and kept per UI instance; createUI makes a new instance for
     * every component.
     */
    private CheckBoxPLAFListener mCheckBoxPLAFListener;

    @Override
	protected void installDefaults( AbstractButton b )
        {
        super.installDefaults(b);
        
        // installProperty does not override an opacity the client has already set explicitly.
        LookAndFeel.installProperty(b, "opaque", Boolean.FALSE);
        
        }

    public static ComponentUI createUI( JComponent b )
        {
        return new CloudCheckBoxUI();
        }

    @Override
	protected void paintFocus( Graphics g, Rectangle textRect, Dimension d )
        {
        g.setColor(CloudUtilities.getColorPalette().getBorderFocused());
        // Uses the same growth as the button focus rectangle: 3 scaled pixels on each side
        // horizontally and 1 vertically. The size argument d is not used.
        BasicGraphicsUtils.drawDashedRect( g, textRect.x - CloudUtilities.scaleOnlyPPI(3), textRect.y - CloudUtilities.scaleOnlyPPI(1), textRect.width + CloudUtilities.scaleOnlyPPI(6), textRect.height + CloudUtilities.scaleOnlyPPI(2) );
        }

    
    /**
     * Attaches listeners to the component
     */
    @Override
	public void installUI( JComponent c )
    	{
        super.installUI( c );
        if( mCheckBoxPLAFListener == null )
        	mCheckBoxPLAFListener = new CheckBoxPLAFListener();
        // One object serves as both the mouse and the focus listener, so hover and focus share the
        // same icon switching.
        c.addMouseListener(mCheckBoxPLAFListener);
        c.addFocusListener(mCheckBoxPLAFListener);
    	}
    

    /**
     * Custom extension of BasicButtonListener for CloudCheckBox
     * @see javax.swing.plaf.basic.BasicCheckBoxUI#createButtonListener(AbstractButton)
     */
    @Override
	protected BasicButtonListener createButtonListener(
            AbstractButton b) 
        {
        return new CloudBasicButtonListener(b);
        }
    
    private class CheckBoxPLAFListener extends MouseAdapter implements FocusListener
    	{
    	public CheckBoxPLAFListener()
    		{
    		}
    	
    	@Override
		public void focusGained( FocusEvent e )
    		{
    		// Disabled boxes are skipped, so while disabled the icon stays as it was when the box
    		// was disabled.
    		if(((JCheckBox)e.getSource()).isEnabled())
    			{
    			((JCheckBox)e.getSource()).setIcon( CloudIconFactory.getFocusedCheckBoxIcon() );
                // TODO / Bug: does not repaint correctly in focus followes mouse focus traversal mode
    			((JCheckBox)e.getSource()).repaint();
    			}
    		}
		
        @Override
		public void focusLost( FocusEvent e )
        	{
        	// Resets to the plain icon even if the mouse is still over the box.
        	if(((JCheckBox)e.getSource()).isEnabled())
    			((JCheckBox)e.getSource()).setIcon( CloudIconFactory.getCheckBoxIcon() );
        	}
		
		@Override
		public void mouseEntered( MouseEvent e )
			{
        	if(((JCheckBox)e.getSource()).isEnabled())
    			{
    			((JCheckBox)e.getSource()).setIcon( CloudIconFactory.getFocusedCheckBoxIcon() );
    			}
			}
		
		@Override
		public void mouseExited( MouseEvent e )
			{
        	// Leaving with the mouse restores the plain icon even while the box still has keyboard
        	// focus.
        	if(((JCheckBox)e.getSource()).isEnabled())
    			{
    			((JCheckBox)e.getSource()).setIcon( CloudIconFactory.getCheckBoxIcon() );
    			}
			}
    	}
    

     }
