/*
 * A one-pixel-wide coloured strip placed on a snap pane to show where a dragged element will
 * align. The constructor registers the strip with the pane under its orientation and puts it on
 * layer 98, above the pane. It stays hidden until the pane sizes and shows it. When it paints, it
 * takes its fill colour from the pane's client data bank.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLayeredPane;
import javax.swing.border.EmptyBorder;

public class UIAVFireSnapLine extends JLayeredPane 

{
    int orientation;

    public static final int LEFT   = 0;
    public static final int RIGHT  = 1;
    public static final int TOP    = 2;
    public static final int BOTTOM = 3;


    public UIAVFireSnapLine(UIAVFireSnapPane snapPane, int orientation)
    {
	super();

	setMinimumSize(new Dimension(0, 0));
	setBorder(new EmptyBorder(0,0,0,0));

	this.orientation = orientation;

	setVisible(false);
	setOpaque(true);

	snapPane.add(String.valueOf(orientation), this);  	

	// Layer 98 keeps the line above the pane's own content layer, which the pane sets to 97.
	snapPane.setLayer(this, 98);
    }

    // the background is taken from the snap line color of the parent pane
    protected void paintComponent(Graphics g)
    {
	Container parent = this.getParent();
	Color color = Color.blue;
	if (parent != null)
	{
	    // The parent is assumed to be a snap pane; with no parent the line falls back to blue.
	    UIAVFireSnapPane snapPane = (UIAVFireSnapPane)parent;
	    color = snapPane.getClientDataBank().getColor(ULCFireColorConstants.SNAP_LINE_COLOR); 
	}
	this.setBackground(color);

        super.paintComponent(g);
    }

}
