/*
 * Transparent panel that accepts drag-and-drop for the report designer and shows alignment guides
 * while dragging. The constructor installs a transfer handler and a drop listener, then creates
 * four snap lines on the pane itself. During a drag, callers move or hide the left and right lines
 * through updateX and look up the display object under the cursor through findPanel.
 * finishDragging or eraseSnapGrid hides the guides at the end. releaseEverything detaches the drop
 * listener and clears the report view, which findPanel needs, so it belongs at the end of the
 * pane's use.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.base.UIAVFireAnchoringLayoutPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.listener.UIAVFireDropListener;
import ch.abacus.ulc.client.pandora.listener.UIAVFireTransferHandler;

import com.ulcjava.base.client.dnd.DnDTreeData;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.TooManyListenersException;

import javax.swing.SwingUtilities;

public class UIAVFireSnapPane extends UIAVFireAnchoringLayoutPanel
{
    /**
     * Fields kept at -1, the same value updateX treats as no line.
     */
    int    oldX1   = -1;
    int    oldX2   = -1;
    int    oldY    = -1;

    private UIAVFireDropListener dropListener;
    private UIAVFireTransferHandler transferHandler;

    Object transferData;

    private UIAFireReportView reportView;
    
    UIAVFireSnapLine leftLine;
    UIAVFireSnapLine rightLine;
    UIAVFireSnapLine topLine;
    UIAVFireSnapLine bottomLine;

    public UIAVFireSnapPane(UIAFireReportView reportView, ULCAnchoringLayoutManager mgr)
    {
        super(reportView, mgr);

	this.reportView = reportView;

	iLayer = 97;
	this.transferHandler = new UIAVFireTransferHandler(this);
	this.setTransferHandler(transferHandler);

	try 
	{
	    this.dropListener = new UIAVFireDropListener(this);
	    getDropTarget().addDropTargetListener( this.dropListener); 
	}
	catch(TooManyListenersException e)
	{
	    UIAFireDesigner.getLogger().info(this.getClass().getSimpleName() + " has TooManyListernersException " + e);
	}

	this.setOpaque(false);

	leftLine   = new UIAVFireSnapLine(this,  UIAVFireSnapLine.LEFT);
	rightLine  = new UIAVFireSnapLine(this, UIAVFireSnapLine.RIGHT);
	topLine    = new UIAVFireSnapLine(this,   UIAVFireSnapLine.TOP);
	bottomLine = new UIAVFireSnapLine(this,   UIAVFireSnapLine.BOTTOM);
    }

    public void updateX(int lineX, int y, int lineY2, int lineX2, int yTab, int lineY2Tab)
    {
	// A coordinate of -1 hides a line; otherwise the line is 1 pixel wide and spans both ends
	// inclusively. For example, y=10 and lineY2=20 give a height of 11.
	if (lineX != -1) 
	{
	    if (!leftLine.isVisible())
	    {
		leftLine.setVisible(true);
	    }
	    leftLine.setSize(1, lineY2 - y + 1); // +1 To stretch to the last pixel
	    leftLine.setLocation(lineX, y);
	}
	else
	{
	    leftLine.setVisible(false);
	}
	if (lineX2 != -1)
	{
	    if (!rightLine.isVisible())
	    {
		rightLine.setVisible(true);
	    }
	    // The right line has its own vertical span (yTab to lineY2Tab), separate from the left
	    // line's.
	    rightLine.setSize(1, lineY2Tab - yTab + 1); // +1 To stretch to the last pixel
	    rightLine.setLocation(lineX2, yTab);
	}
	else
	{
	    rightLine.setVisible(false);
	}
    }
    
    // top and bottom snap lines are not drawn
    public void updateY(int y, boolean bNewPosition)
    {
    }
    
    
    public UIAVFireDisplayObject findPanel(Point pt) 
    {
	UIAVFireReportView reportViewVisualObject = reportView.getBasicObject();
	
	if (reportViewVisualObject != null)
        {
	    UIAVFireReportMainObject reportObject = reportViewVisualObject.getMainReportPanel();
	    // Returns the deepest component at the point inside the main report panel, but only if it
	    // is a display object; anything else, or no report view, gives null.
	    Component comp = SwingUtilities.getDeepestComponentAt(reportObject, pt.x, pt.y);

	    if(comp instanceof UIAVFireDisplayObject)
            {
	        UIAVFireDisplayObject o = (UIAVFireDisplayObject) comp;
		return o;
	    }
	}
	return null;
    }

    public UIAVFireDisplayObject findPanel(DropTargetDragEvent e) 
    {
        Point location = e.getLocation();
	return findPanel(location);
    }

    public UIAVFireDisplayObject findPanel(DropTargetDropEvent e) 
    {
        Point location = e.getLocation();
	return findPanel(location);
    }

    public void releaseEverything()
    {
	if (dropListener != null)
	{
	    getDropTarget().removeDropTargetListener(dropListener);
	    dropListener.releaseEverything();
	    dropListener = null;
	}
	reportView = null;
    }

    public Object getTransferData()
    {
	// Tree drag data is converted on first read and stored back, so later calls return the
	// converted Anything directly.
	if (transferData instanceof DnDTreeData) 
	{
	    DnDTreeData data = (DnDTreeData)transferData;
	    
	    Anything any = data.toAnything();
	    transferData = any;
	}
	return transferData;
    }
    public void finishDragging()
    {
	leftLine.setVisible(false);
	rightLine.setVisible(false);
	topLine.setVisible(false);
	bottomLine.setVisible(false);
    }
	
    public void setTransferData(Object o)
    {
	transferData = o;
    }

    public void eraseSnapGrid()
    {
        // Passing -1 for both x coordinates hides the left and right lines through updateX; all
        // four lines are then hidden explicitly.
        this.updateX(-1, 0, 0, -1, 0, 0);
	leftLine.setVisible(false);
	rightLine.setVisible(false);
	topLine.setVisible(false);
	bottomLine.setVisible(false);
    }
}
