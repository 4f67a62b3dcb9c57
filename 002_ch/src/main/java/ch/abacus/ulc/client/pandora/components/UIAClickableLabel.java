/*
 * Turns a label into a source of click and drag-release events. The Swing label built by the
 * superclass gets this object as its mouse and motion listener. Clicks and releases are forwarded
 * through fireEventULC, and every other mouse callback does nothing.
 */
package ch.abacus.ulc.client.pandora.components;

import ch.abacus.ulc.client.UIALabel;

import com.ulcjava.base.client.UILabel;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class UIAClickableLabel extends UIALabel implements MouseListener, MouseMotionListener
{

    private UILabel.BasicLabel label;

    //--- methods -----------------------------------------------------------------------------------------------------

    @Override
    protected Object createBasicObject(Object[] args)
    {
        // The built label is kept so that mouseReleased can read its location. The listeners are
        // attached once, when the basic object is created.
        label = (UILabel.BasicLabel) super.createBasicObject(args);
        label.addMouseListener(this);
        label.addMouseMotionListener(this);
        return label;
    }

    //--- MouseListener -----------------------------------------------------------------------------------------------

    @Override
    public void mouseClicked(MouseEvent e)
    {
        fireEventULC("Clicked", "clickedAction", new Object[] { e.getButton(), e.getClickCount() });
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // not in use
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        // Sends the button, the click count and an x position in the parent's coordinates, found
        // by adding the label's x, with y fixed at 0. For example, a label at x 120 released at
        // local x 15 sends (135, 0).
        fireEventULC("Dragged", "draggedAction", new Object[] { e.getButton(), e.getClickCount(), new Point(label.getLocation().x + e.getPoint().x, 0) });
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        // not in use
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        // not in use
    }

    //--- MouseMotionListener -----------------------------------------------------------------------------------------

    @Override
    public void mouseDragged(MouseEvent e)
    {
        // not in use
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        // not in use
    }
}
