/*
 * Shows an image inside a border-layout pane and reports the pane's size to the server. init
 * creates the image on demand and adds its component to the pane. The zoom accessors act only once
 * the image exists, and getZoomFactor returns -1 before that. Every paint registers the pane with
 * the session as an owner of pending requests, and addPendingRequests sends a graphResized event
 * only when the width or height differs from the last size sent.
 */
package ch.abacus.ulc.client.graph;

import ch.abacus.ulc.client.UIABorderLayoutPane;
import ch.abacus.ulc.client.image.UIAImage;

import com.ulcjava.base.client.IPendingRequestsOwner;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Dimension;
import java.awt.Graphics;

public class UIANewGraph extends UIABorderLayoutPane {

	// image component
	private UIAImage mUIAImage;
	/**
	 * Last size sent to the server; it stays null until the first report, so that first call
	 * always sends.
	 */
	private Dimension mLastLabelSize;
	
	@Override
	public void init(Anything anything) {
		super.init(anything);
		getUIAImage().init(anything);
		getBasicGraph().add(getUIAImage().getBasicComponent());
	}
	
	@Override
	protected Object createBasicObject(Object[] arguments) {
		return new BasicGraph();
	}

	private BasicGraph getBasicGraph() {
		return (BasicGraph) getBasicObject();
	}

	/**
	 * Created on first use, so setSingleImage also works before init.
	 */
	private UIAImage getUIAImage() {
		if (null == mUIAImage) {
			mUIAImage = new UIAImage();
			mUIAImage.setText("");
		}
		return mUIAImage;
	}

    public void setSingleImage(String downloadURL) {
    	getUIAImage().setSingleImage(downloadURL);
    }

	public void setZoomFactor(int zoomFactor) {
		if (null != mUIAImage) {
			mUIAImage.setZoomFactor(zoomFactor);
		}
	}
	
	public int getZoomFactor() {
		if (null != mUIAImage) {
			return mUIAImage.getZoomFactor();
		}
		return -1;
	}
	
	private class BasicGraph extends UIABorderLayoutPane.BasicBorderLayoutPane implements IPendingRequestsOwner {

		public BasicGraph() {
			super();
		}
		
	    @Override
		public void paint(Graphics g) {
	    	// Registration repeats on every paint, so the size check runs again after each
	    	// repaint.
	    	getSession().addPendingRequestsOwner(this);
			super.paint(g);
		}
	    
	    // notifies the server when the component size has changed
	    public void addPendingRequests() {
	    	int labelWidth = getWidth();
	    	int labelHeight = getHeight();
	        if (null != mLastLabelSize) {
	        	// For example, after 400x300 has been sent, a repaint at 400x300 sends nothing,
	        	// while one at 410x300 sends a new event.
	        	if ((labelWidth == mLastLabelSize.getWidth()) && (labelHeight == mLastLabelSize.getHeight())) {
	        		return;
	        	}
	        }
	        mLastLabelSize = new Dimension(labelWidth, labelHeight);
	        fireEventULC("ulcGraphComponent", "graphResized", new Object[] {new Integer(labelWidth), new Integer(labelHeight)});	    	
	    }
	}
	
}
