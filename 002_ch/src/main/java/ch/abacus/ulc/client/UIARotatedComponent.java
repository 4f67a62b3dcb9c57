/*
 * Wraps a Swing component in a panel that draws it turned by a quarter or half turn and lets it
 * take part in drag and drop. createBasicObject builds a BasicRotatedComponent around the wrapped
 * component's Swing peer. The panel paints that peer into an offscreen image under a rotated
 * Graphics2D transform. It also maps each mouse point back into the peer's unrotated coordinates
 * before re-dispatching the event. When the wrapped component is a UILabel, postInitializeState
 * moves the label's drag settings here, and setTransferHandler installs a gesture recognizer,
 * listeners and a DropTarget on the panel. The drop listener and paint share
 * mDragUnderFeedbackRect to outline the panel during a drag.
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UILabel;
import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.DefaultDragGestureRecognizer;
import com.ulcjava.base.client.dnd.DefaultDragSourceListener;
import com.ulcjava.base.client.dnd.DnDLabelData;
import com.ulcjava.base.client.dnd.DragImage;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

public class UIARotatedComponent extends UIContainer  {

	private boolean mDragEnabled = false;
	private UITransferHandlerAdapter mTransferHandlerAdapter;
	/**
	 * Last drop location seen by RotatedDropTargetListener, compared so the feedback outline is
	 * only rebuilt and repainted when the location changes.
	 */
	private java.awt.Point mLastLocation;
	/**
	 * Outline drawn by BasicRotatedComponent.paint while a drag hovers over the panel; set by
	 * updateInsertionLocation and cleared by restoreComponentState.
	 */
	private java.awt.Rectangle mDragUnderFeedbackRect;

	/**
	 * Consulted by the panel's mouse handlers; when it is a DefaultDragGestureRecognizer, events
	 * it blocks are not forwarded to the wrapped component.
	 */
	private DragGestureRecognizer mDragGestureRecognizer;

	private DnDMouseInputAdapter mDnDMouseInputAdapter;

	public UIARotatedComponent() {
 		super();

		mDragEnabled = false;
		mTransferHandlerAdapter = null;
		mLastLocation = null;
		mDragUnderFeedbackRect = null;
		mDragGestureRecognizer = null;

		mDnDMouseInputAdapter = null;
    }

	/**
	 * Empty listener that is registered on the panel for mouse and motion events; the field keeps
	 * the instance so setTransferHandler can remove it before adding a new one.
	 */
	private static class DnDMouseInputAdapter extends MouseInputAdapter {}

	@Override
	protected Object createBasicObject(Object[] arguments) {
    	// arguments[0] is the component to rotate and arguments[1] its orientation as a
    	// SwingConstants value; comp is kept because postInitializeState and the drag-and-drop
    	// listeners read it later.
    	comp = (UIComponent)arguments[0];
    	return new BasicRotatedComponent((JComponent)comp.getBasicComponent(), (Integer)arguments[1]);
    }

	@Override
	protected void postInitializeState() {
		super.postInitializeState();

		// DnD, make Rotated Component DnD ready

		if (comp instanceof UILabel) {
			UILabel label = (UILabel)comp;

			// Drag handling moves from the label to this container: the label's drag flag and
			// transfer handler are copied here and then drag is switched off on the label, so only
			// the rotated panel starts drags.
			setDragEnabled(label.getDragEnabled());
            setTransferHandler(label.getTransferHandlerAdapter());

			label.setDragEnabled(false);
		}
	}

	private UIComponent comp;

    /**
     * Panel that sizes the wrapped component to its unrotated shape, paints it through an image
     * under a rotation, and translates mouse events into it.
     */
    public class BasicRotatedComponent extends JPanel {

        private final JComponent mComponent;
        private int mOrientation;

        public BasicRotatedComponent(JComponent component, int orientation) {
            mComponent = component;
            setOpaque(false);
            mOrientation = orientation;
            // Any property change of the wrapped component triggers a repaint, because the panel
            // shows a snapshot of it rather than the live component.
            mComponent.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    updateView();
                }
            });

            // DnD, setup

            enableInputMethods(true);
            // Registering a listener, even an empty one, turns on mouse events for this panel, so
            // the processMouseEvent override below gets called.
            addMouseListener(new MouseInputAdapter() {
            });
        }

        // DnD, setup
        @Override
        protected void processMouseEvent(java.awt.event.MouseEvent event) {
			// While the gesture recognizer claims an event as part of a drag, the wrapped
			// component must not receive it.
			if (mDragGestureRecognizer instanceof DefaultDragGestureRecognizer)
            {
				if (((DefaultDragGestureRecognizer)mDragGestureRecognizer).isBlockingMouseEvent(event))
					return;
            }
	        processMouseInputEvent(event);
        }

		private void processMouseInputEvent(java.awt.event.MouseEvent e){
			java.awt.event.MouseEvent me = e;
			java.awt.Point p = convertEventPoint(e.getPoint());

			// The event is rebuilt with the wrapped component as source and the point converted
			// into its unrotated coordinates, then dispatched straight to it.
			me = new java.awt.event.MouseEvent(mComponent,me.getID(),me.getWhen(),me.getModifiers(),p.x,p.y,me.getClickCount(),me.isPopupTrigger(),me.getButton());
			mComponent.dispatchEvent(me);
		}

        @Override
        protected void processMouseMotionEvent(MouseEvent event)
        {
			if (mDragGestureRecognizer instanceof DefaultDragGestureRecognizer)
            {
            	if (((DefaultDragGestureRecognizer)mDragGestureRecognizer).isBlockingMouseEvent(event))
            		return;
            }
			processMouseInputEvent(event);
        }

        @Override
        protected void processEvent(AWTEvent e) {
            // The wrapped component is a child only while one event is processed and is removed
            // afterwards, so between events paint draws it only through getImage; the repaint
            // shows whatever the event changed.
            add(mComponent);
            super.processEvent(e);
            remove(mComponent);

            repaint();
        }

        public JComponent getComponent() {
            return mComponent;
        }

        public int getOrientation() {
            return mOrientation;
        }

        public void setOrientation(int orientation) {
            mOrientation = orientation;
            updateView();
        }

        public void updateView() {
            repaint();
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension d = mComponent.getPreferredSize();
            // A quarter turn swaps the axes; for example a label preferring 80 by 20 makes this
            // panel prefer 20 by 80. TOP, BOTTOM and any other value keep the size.
            if(mOrientation == SwingConstants.LEFT || mOrientation == SwingConstants.RIGHT) {
                return new Dimension(d.height, d.width);
            } else {
                return d;
            }
        }

        @Override
        public void paint(final Graphics g) {
            Rectangle bounds = getBounds();
            Graphics2D g2d = (Graphics2D)g;
            // The transform is applied first, the component is resized to the unrotated bounds,
            // and its image is drawn at the rotated origin. The transform is then undone so the
            // feedback outline below is drawn in plain panel coordinates.
            change(g2d, bounds);
            setComponentBounds(bounds);
            g.drawImage(getImage(), 0, 0, this);
            undoChange(g2d, bounds);

            if (mDragUnderFeedbackRect != null)
       		{
       			g.setColor(Color.gray);
       			g.drawRect(mDragUnderFeedbackRect.x, mDragUnderFeedbackRect.y, mDragUnderFeedbackRect.width, mDragUnderFeedbackRect.height);
       		}
        }

        private Image getImage() {
            // Snapshot at the component's current size, which paint sets through
            // setComponentBounds just before; BufferedImage needs both dimensions positive.
            BufferedImage img = new BufferedImage(mComponent.getWidth(), mComponent.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
            Graphics g = img.getGraphics();
            mComponent.paint(g);
            return img;
        }

        private void change(Graphics2D g2d, Rectangle bounds) {
            // Maps unrotated component coordinates onto the panel. For LEFT a component point (x,
            // y) lands at (y, height - x), so text reads bottom to top; BOTTOM gives (width - x,
            // height - y); RIGHT gives (width - y, x). Any other orientation leaves the transform
            // untouched.
            switch(mOrientation) {
                case SwingConstants.LEFT:
                    g2d.translate(0, bounds.height);
                    g2d.rotate(-Math.PI/2.0);
                    break;
                case SwingConstants.BOTTOM:
                    g2d.translate(bounds.width, bounds.height);
                    g2d.rotate(Math.PI);
                    break;
                case SwingConstants.RIGHT:
                    g2d.translate(bounds.width, 0);
                    g2d.rotate(Math.PI/2.0);
                    break;
            }
        }

        private void undoChange(Graphics2D g2d, Rectangle bounds) {
            // Inverts change by applying the opposite rotation first and the opposite translation
            // second; the reverse order would leave the Graphics offset.
            switch(mOrientation) {
                case SwingConstants.LEFT:
                    g2d.rotate(Math.PI/2.0);
                    g2d.translate(0, -bounds.height);
                    break;
                case SwingConstants.BOTTOM:
                    g2d.rotate(-Math.PI);
                    g2d.translate(-bounds.width, -bounds.height);
                    break;
                case SwingConstants.RIGHT:
                    g2d.rotate(-Math.PI/2.0);
                    g2d.translate(-bounds.width, 0);
                    break;
            }
        }

        @Override
        public void setBounds(Rectangle bounds) {
            super.setBounds(bounds);
            setComponentBounds(bounds);
        }

        /**
         * The wrapped component always sits at the origin with the unrotated size, width and
         * height swapped for LEFT and RIGHT.
         */
        private void setComponentBounds(Rectangle bounds) {
            switch (mOrientation) {
                case SwingConstants.LEFT:
                case SwingConstants.RIGHT:
                    mComponent.setBounds(0, 0, bounds.height, bounds.width);
                    break;
                default:
                    mComponent.setBounds(0, 0, bounds.width, bounds.height);
            }
        }

        @Override
        public AccessibleContext getAccessibleContext() {
            return mComponent.getAccessibleContext();
        }

		/**
		 * Inverse of the mapping in change, from panel to component coordinates. Example for LEFT
		 * on a 20 by 80 panel: panel point (5, 70) becomes (80 - 70, 5) = (10, 5). For other
		 * orientations the same Point instance is returned.
		 */
		private java.awt.Point convertEventPoint(java.awt.Point p){

			java.awt.Point result = p;

            java.awt.Dimension dim  = getSize();

			switch (mOrientation) {
				case SwingConstants.LEFT:
					result = new java.awt.Point(dim.height-p.y, p.x);
					break;
				case SwingConstants.BOTTOM:
					result = new java.awt.Point(dim.width-p.x, dim.height-p.y);
					break;
				case SwingConstants.RIGHT:
					result = new java.awt.Point(p.y, dim.width-p.x);
					break;
			}

			return result;
		}
    }

	/**
	 * Wires drag and drop onto the panel. A fresh empty mouse adapter replaces the previous one,
	 * so listeners do not pile up on repeated calls. The listeners and recognizer are then built
	 * and a DropTarget is installed. mTransferHandlerAdapter must be set before the create methods
	 * run, because they read it, and it must be non-null, since its actions are queried.
	 */
	void setTransferHandler(UITransferHandlerAdapter transferHandlerAdapter) {

		if (mDnDMouseInputAdapter != null) {
			getBasicComponent().removeMouseListener(mDnDMouseInputAdapter);
			getBasicComponent().removeMouseMotionListener(mDnDMouseInputAdapter);
		}

		mDnDMouseInputAdapter = new DnDMouseInputAdapter();
		getBasicComponent().addMouseListener(mDnDMouseInputAdapter);
		getBasicComponent().addMouseMotionListener(mDnDMouseInputAdapter);

		mTransferHandlerAdapter = transferHandlerAdapter;

		AbstractDropTargetListener dropTargetListener = createDropTargetListener();

		AbstractDragSourceListener dragSourceListener = createDragSourceListener();

		AbstractDragGestureListener dragGestureListener = createDragGestureListener(dragSourceListener);

		// Stored so the panel's mouse handlers can ask whether it blocks an event.
		mDragGestureRecognizer = createDragGestureRecognizer(dragGestureListener);

		getBasicComponent().setDropTarget(new DropTarget(getBasicComponent(),
        		mTransferHandlerAdapter.getTargetActions(), dropTargetListener));
	}

    protected DragGestureRecognizer createDragGestureRecognizer(AbstractDragGestureListener dragGestureListener)
    {
        return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), getBasicComponent(), mTransferHandlerAdapter.getSourceActions(), dragGestureListener);
    }

	protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
        return new RotatedDragGestureListener(dragSourceListener);
	}

	protected AbstractDragSourceListener createDragSourceListener() {
		return new DefaultDragSourceListener(mTransferHandlerAdapter.getSourceActions());
	}

	protected AbstractDropTargetListener createDropTargetListener() {
    	return new RotatedDropTargetListener(mTransferHandlerAdapter);
	}

	void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean getDragEnabled() {
    	return mDragEnabled;
	}

    /**
     * Lets a drag start from any point on the panel, gated only by the drag flag copied from the
     * label.
     */
    public class RotatedDragGestureListener extends AbstractDragGestureListener
    {
        public RotatedDragGestureListener(AbstractDragSourceListener dragSourceListener)
        {
            super(dragSourceListener, UIARotatedComponent.this.getSession());
        }

        protected IDnDData createDragData()
        {
       		// The casts require comp to be a UILabel; the data carries the label and its current
       		// text.
       		return new DnDLabelData((UILabel)comp, ((UILabel.BasicLabel)comp.getBasicComponent()).getText());
        }

        protected DragImage createDragImage(java.awt.Point dragOrigin) {
        	BasicRotatedComponent rComp =  (BasicRotatedComponent)UIARotatedComponent.this.getBasicComponent();
        	// The drag origin is converted into unrotated component coordinates and negated for
        	// the image offset; for LEFT on a 20 by 80 panel an origin of (5, 70) gives (-10, -5).
        	// The image is the unrotated snapshot.
        	Point p = rComp.convertEventPoint(dragOrigin);

        	p.x = -p.x;
        	p.y = -p.y;

        	return new DragImage(rComp.getImage(), p);
   		}

        @Override
        public boolean isDragEnabled()
        {
            return UIARotatedComponent.this.getDragEnabled();
        }

       @Override
       public boolean isDragPossibleAt(java.awt.Point dragOrigin) {
    	   return true;
       }

       @Override
       public boolean isInSelection(java.awt.Point dragOrigin) {
    	   return true;
       }
    }

	/**
	 * Shows drop feedback by outlining the whole panel and clears it when the drag ends; nothing
	 * is saved beforehand because only the outline changes.
	 */
	public class RotatedDropTargetListener extends AbstractDropTargetListener {

		public RotatedDropTargetListener(UITransferHandlerAdapter transferHandlerAdapter) {
			super(transferHandlerAdapter);
		}

		protected void saveComponentState(Component component)
        {
        }

		protected void restoreComponentState(Component component)
        {

            mDragUnderFeedbackRect = null;
       		UIARotatedComponent.this.getBasicComponent().repaint();
    	}

		protected void restoreComponentStateForDrop(Component component) {
			restoreComponentState(component);
	    }

        protected void updateInsertionLocation(Component component, java.awt.Point location)
        {
       		if (!location.equals(mLastLocation))
       		{
       			// Subtracting one keeps the right and bottom edges inside the panel, since
       			// drawRect covers width plus one pixels.
       			mDragUnderFeedbackRect = new Rectangle(0,0,UIARotatedComponent.this.getBasicComponent().getWidth()-1, UIARotatedComponent.this.getBasicComponent().getHeight()-1);
                UIARotatedComponent.this.getBasicComponent().repaint();
       		}

            mLastLocation = location;
        }

		protected IDnDData createDropData(DropTargetDropEvent event) {
			// Drop data is built the same way as drag data, from this label and its text.
			return new DnDLabelData((UILabel)comp, ((UILabel.BasicLabel)comp.getBasicComponent()).getText());
    	}
   	}
}
