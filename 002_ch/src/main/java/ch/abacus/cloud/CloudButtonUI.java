/*
 * Swing button look that fills a rounded background, swaps in a grayed icon while the mouse is
 * over the button, and draws a dashed focus rectangle around the text. createUI sets up each
 * component's focus keys and cursor, then returns a new UI instance. The listener from
 * createButtonListener sets the model's rollover flag, and paint, paintIcon and paintText all read
 * that flag. The result is a hover background from the colour palette, a gray icon produced by
 * getHoverIcon, and the plain foreground for text. paintButtonHoverIcon and getHoverIcon are
 * static, so other UIs can reuse the hover-icon logic.
 */
package ch.abacus.cloud;

import ch.abacus.icons.MultiResolutionImage;
import ch.abacus.icons.MultiResolutionImageIcon;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.lib.awt.SwingUtil;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class CloudButtonUI extends BasicButtonUI
    {

	
    /**
     * Changes the given component itself, not a shared default, and hands back a fresh UI object
     * on each call. The arrow keys then move focus like TAB and shift-TAB: DOWN and RIGHT go
     * forward, UP and LEFT go back.
     */
    public static ComponentUI createUI( JComponent c )
        {
        // remove ENTER press from focus traveral keys
    	KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    	// getDefaultFocusTraversalKeys returns an unmodifiable set, so it is copied into a HashSet
    	// before being edited.
    	Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(keyboardFocusManager.getDefaultFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS ) );
    	forwardKeys.remove(AWTKeyStroke.getAWTKeyStroke("pressed ENTER"));
    	forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_DOWN, 0));
    	forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_RIGHT, 0));
        c.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys );
        
        Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(keyboardFocusManager.getDefaultFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS ) );
        backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_UP, 0));
        backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_LEFT, 0));
        c.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys );
        
        // Every component that gets this UI shows the hand cursor, whatever the button type.
        c.setCursor(Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ));
        
        return new CloudButtonUI();
        }

    @Override
    protected BasicButtonListener createButtonListener( final AbstractButton b )
    	{
    	// The event's source button is used rather than the captured parameter, which the local
    	// variable shadows.
    	return new BasicButtonListener( b )
    	    {
            @Override
            public void mouseEntered( MouseEvent e )
                {
                // Sets rollover directly, before delegating, so hover painting follows the mouse
                // even when the button's rollover-enabled flag is off.
                AbstractButton b = (AbstractButton)e.getSource();
                b.getModel().setRollover( true );
                super.mouseEntered( e );
                }

    		@Override
    		public void mouseExited( MouseEvent e )
    		    {
                AbstractButton b = (AbstractButton)e.getSource();
                b.getModel().setRollover( false );
                super.mouseExited( e );
    		    }
            
            };

    	}

	/**
	 * Returns an icon suitable for mouse hover of the given icon
	 */
	public static Icon getHoverIcon(Icon icon)
		{
		// In case of multi resolution image icon, return grayscale icon of it
		if (icon instanceof MultiResolutionImageIcon)
			{
			// Every resolution variant is passed through GrayFilter(true, 0), which brightens and
			// applies zero extra graying, and variant order is kept. The new image keeps the
			// icon's logical width and height, so it lays out exactly like the coloured icon. New
			// images are built on each call; nothing is cached.
			MultiResolutionImageIcon multiResIcon = (MultiResolutionImageIcon) icon;
			List<Image> grayed = New.arrayList();
			for (Image coloured : multiResIcon.getResolutionVariants())
			    {
			    GrayFilter filter = new GrayFilter(true, 0);  
			    ImageProducer prod = new FilteredImageSource(coloured.getSource(), filter);  
			    Image grayImage = Toolkit.getDefaultToolkit().createImage(prod);
			    grayed.add(grayImage);
			    }
			
			MultiResolutionImage multiGray = new MultiResolutionImage
																(new Dimension
																	( multiResIcon.getIconWidth()
																	, multiResIcon.getIconHeight()
															  )
															 , grayed.toArray(new Image[grayed.size()]));
			return new MultiResolutionImageIcon(multiGray);
			}

		// In case of a normal ImageIcon, return it as grayscale icon.
		if (icon instanceof ImageIcon)
			{
			Image image = ((ImageIcon)icon).getImage();
			GrayFilter filter = new GrayFilter(true, 0);  
			ImageProducer prod = new FilteredImageSource(image.getSource(), filter);  
			Image grayImage = Toolkit.getDefaultToolkit().createImage(prod);
			return new ImageIcon(grayImage);
			}
		     
		// Icon types other than these two get no hover variant, and callers then paint the normal
		// icon.
		return null;
		}

    @Override
    protected void paintIcon( Graphics g, JComponent c, Rectangle iconRect )
        {
        AbstractButton b = (AbstractButton)c;

        // The gray icon replaces the normal one entirely while hovering; otherwise BasicButtonUI
        // picks the normal, pressed or disabled icon as usual.
        if (!paintButtonHoverIcon(g, iconRect, b))
            super.paintIcon( g, b, iconRect );

        }

	/**
	 * Paints the hover icon of the button, if we have one and we're on hover
	 * @return whether we painted a hover icon
	 */
	public static boolean paintButtonHoverIcon(Graphics g, Rectangle iconRect, AbstractButton b)
		{
        // The gray icon is used only while the pointer is over the button, and only if the border
        // is not painted or is none of the three standard CloudBorders borders. Buttons showing
        // one of those borders keep their normal icon on hover.
        if (b.getModel().isRollover() 
        	&& 	(!b.isBorderPainted() 
        			|| 	(	b.getBorder() != CloudBorders.getButtonBorder()
        					&&	b.getBorder() != CloudBorders.getHoveredButtonBorder(null) // TODO find referenced hovered border
        					&&	b.getBorder() != CloudBorders.getToolbarButtonBorder()
                   		)
        		)
           )
        	{
        	Icon icon = b.getIcon();
	        if (icon != null)
	        	{	        	
        		icon = getHoverIcon(icon);
        		// no hover variant for this icon type: let the normal icon be painted
        		if (icon != null)
        			{
	            	// The icon is drawn at iconRect's origin, the spot the basic layout computed
	            	// for the normal icon.
	            	icon.paintIcon( b, g, iconRect.x, iconRect.y );
	            	return true;
        			}
	        	}
            }
        
        return false;
		}

	
	
    @Override
    protected void paintFocus( Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect )
        {
        // The extra rectangle is added only for opaque buttons that have text; icon-only or
        // transparent buttons get just the basic focus painting.
        super.paintFocus( g, b, viewRect, textRect, iconRect );
        if (!b.isOpaque())
            return;
        if ( StringUtil.isEmpty( b.getText() ) )
            return;
        
        g.setColor(CloudUtilities.getColorPalette().getBorderFocused());
        // Grows the text rectangle by 3 on each side horizontally and 1 vertically, after PPI
        // scaling. With unscaled values, textRect (10, 5, 40×12) becomes the dashed rectangle (7,
        // 4, 46×14).
        BasicGraphicsUtils.drawDashedRect( g, textRect.x - CloudUtilities.scaleOnlyPPI(3), textRect.y - CloudUtilities.scaleOnlyPPI(1), textRect.width + CloudUtilities.scaleOnlyPPI(6), textRect.height + CloudUtilities.scaleOnlyPPI(2) );
        }

    @Override
	public void paint( Graphics g, JComponent c )
        {
        AbstractButton button = (AbstractButton)c;
        Dimension size = button.getSize();
        Rectangle r = new Rectangle( new Point( 0, 0 ), size );
        ButtonModel model = button.getModel();
        Color fillColor = button.getBackground();
        // The hover fill also marks a focused button, but only if it paints focus.
        if ( model.isRollover() || ( button.isFocusPainted() && button.hasFocus() ) )
            fillColor = getHoverBackground();
        if (button.isContentAreaFilled()) 
        	{
        	g.setColor( fillColor );
        	// Filled before super.paint so that icon, text and focus are drawn over the rounded
        	// area; the arc size of 6 is not scaled.
        	g.fillRoundRect( r.x, r.y, r.width, r.height, 6, 6 );
        	}
        super.paint( g, c );
        }

	/**
	 * Subclasses can override this to use a different hover fill; the default reads the palette's
	 * control-hover colour.
	 */
	protected Color getHoverBackground()
		{
		return CloudUtilities.getColorPalette().getControlBackgroundHover();
		}

    @Override
    protected void paintText( Graphics g, JComponent c, Rectangle textRect, String text )
        {
        AbstractButton b = (AbstractButton)c;
        ButtonModel model = b.getModel();
        FontMetrics fm = g.getFontMetrics();
        // Enabled text under the mouse uses the button's foreground, like normal text.
        int mnemonicIndex = b.getDisplayedMnemonicIndex();

        /* Draw the Text */
        if ( model.isEnabled() )
            {
            /* paint the text normally */
            if ( model.isRollover() )
                g.setColor( b.getForeground() );
            else
                g.setColor( b.getForeground() );
            }
        else
            {
            // Disabled text colour comes from the UIManager defaults, not from the palette.
            g.setColor( UIManager.getColor( "Button.disabledForeground" ) );	// TODO this seems to be a decent place to test the correct resolution of our default color values
            }
        // The baseline is textRect.y plus the font ascent. getTextShiftOffset moves the text
        // diagonally when the basic UI applies a pressed shift, and the displayed mnemonic
        // character is underlined.
        SwingUtil.drawStringUnderlineCharAt( c, g, text, mnemonicIndex, textRect.x + getTextShiftOffset(), textRect.y + fm.getAscent() + getTextShiftOffset() );
        }

    }
