/*
 * Keeps a ULC designer scroll pane's scroll position in step with its designer, with the server
 * and with the other panes registered with that designer. The outer proxy builds a Swing scroll
 * pane whose custom scroll bars and viewport carry two kinds of listener. Bar listeners move the
 * view and store the origin in the designer. The viewport listener calls doSlaves and sends new
 * positions to the server through invokeULC. The scroll origin itself lives in the designer, keyed
 * by this pane, so the scroll helpers write it there first and then move the bars with
 * scrollUpdate. A master pane also forces a minimum preferred width, refits the designer and
 * switches project updates off while its viewport is resized.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireBandPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireCompactContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIScrollPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UIAFireDesignerScrollPane extends UIScrollPane
{
    /*
     * classes:
     */
    public static class UIAVFireDesignerScrollPaneBarListener implements AdjustmentListener
    {
        /**
         * Adjustment listener on the custom scroll bars; it holds the designer and outer pane
         * passed in when the bars are created and drops them in releaseEverything.
         */
        UIAFireDesigner     designer;
        volatile UIAFireDesignerScrollPane pane;
        public UIAVFireDesignerScrollPaneBarListener(UIAFireDesigner designer, UIAFireDesignerScrollPane pane)
        {
            this.designer = designer;
            this.pane = pane;
        }

        /**
         * Starts from the designer's stored origin, replaces the coordinate of the moved bar with
         * the event value and moves the view. A vertical change on a pane with
         * verticalNotifications set stops after moving the view. Horizontal changes, and vertical
         * ones without that flag, go on to the master check. That check writes the origin back
         * only when the pane has a visual object whose viewport holds at least one component.
         */
        @Override
        public void adjustmentValueChanged(AdjustmentEvent e)
        {
            Point pt = designer.getFireScrollOrigin(pane);

            if (e.getSource() instanceof JScrollBar)
            {
                JScrollBar scrollBar = (JScrollBar) e.getSource();
                if (scrollBar.getOrientation() == JScrollBar.HORIZONTAL)
                {
                    pt.x = e.getValue();
                    pane.scroll(null, pt.x, pt.y);
                }
                else if (scrollBar.getOrientation() == JScrollBar.VERTICAL)
                {
                    pt.y = e.getValue();
                    // With verticalNotifications on, the vertical origin is not written to the
                    // designer here; the early return skips the master update below.
                    if (pane.verticalNotifications == true)
                    {
                        pane.scroll(null, pt.x, pt.y);
                        return;
                    }
                }
            }

            //master always wins. Designer knows this so we tell it 
            // and let the pane being updated know that as well.
            if (pane != null && pane.isMaster())
            {
            	// Only a master pane stores the new origin in the designer; other panes only move
            	// their own view.
            	if (pane.scrollPaneVisualObject != null)
            	{
            		if (pane.scrollPaneVisualObject.getViewport( )!= null &&
                   			pane.scrollPaneVisualObject.getViewport().getComponentCount( ) != 0 )
            		{
            			designer.setFireScrollOrigin(pane, pt.x, pt.y);
            		}
            	}
            }

        }
        /**
         * Nulls both references; the listener stays on its bar, and a later event would then fail
         * on the null designer.
         */
        public void releaseEverything()
        {
            designer = null;
            pane = null;
        }
    }
    /**
     * Viewport listener that forwards each new view position to the designer's slaves and to the
     * server.
     */
    public class UIAVFireDesignerScrollPaneChangeListener implements ChangeListener
    {
        /**
         * Last position seen, so repeated change events for the same position are ignored.
         */
        Point ptLastPoint = new Point(0,0); 
        /*
         * This event fires when user moves the position of the visible rectangle by dragging the mouse
         * in the window.
         */
        
        @Override
        public void stateChanged(ChangeEvent e)
        {
            // Runs for every viewport change, including size changes. Only a moved view position,
            // compared with ptLastPoint, leads to any work.
            if (e.getSource() instanceof JViewport)
            {
                JViewport viewPort = (JViewport) e.getSource();
                if (viewPort != null)
                {
                	Point ptPosition = viewPort.getViewPosition( );
                	if (! ptPosition.equals(ptLastPoint ) )
                	{
                		if (viewPort.getView( ) instanceof UIAVFireDesignerPanel)
                		{
                			// Propagates the position to the panes that follow this one before
                			// anything is reported to the server.
                			fireDesigner.doSlaves(ptPosition.x, ptPosition.y );
                			
                			boolean fireDesignerBeingLayedOut = fireDesigner.isBeginLayedOut( );
                			
                			// While fit is running, the designer is flagged as being laid out, and
                			// positions produced by that layout are not sent to the server.
                			if (! fireDesignerBeingLayedOut )
                			{
                				// tell the server only about positions it does not know yet
                				if( ptPosition.x != savedServerX ||
    			    				ptPosition.y != savedServerY )
                				{
                		    		
                		    		// Packs x and y as boxed ints for the server-side
                		    		// setScrollPositionsFromClient call. Only positions that
                		    		// differ from savedServerX and savedServerY are sent, and
                		    		// those saved values are updated after the call.
                		    		Object[ ] params = new Object[ 2 ];
                		    		params[ 0 ] = ptPosition.x;
                		    		params[ 1 ] = ptPosition.y;
                		            if ( uiaScrollPane != null )
                		            	uiaScrollPane.invokeULC( "setScrollPositionsFromClient", params );
                		            
        		    				savedServerX = ptPosition.x;
        		    				savedServerY = ptPosition.y;
        		    			}
                			}
                		}
                		// Updated even when the view is not a designer panel, so the next event is
                		// compared with this position.
                		ptLastPoint = ptPosition;
                	}
                	
                }

            }
        }
    }
    
    /**
     * Scroll bar that records whether setValue is in progress. Swing fires adjustment events
     * synchronously inside setValue, so bar listeners see isSettingValue return true for changes
     * made by code.
     */
    public static class UIAVFireDesignerScrollBar extends JScrollBar
    {
    	boolean bSettingValue = false;
    	/**
    	 * The flag is set before and cleared after the call; an exception thrown from a listener
    	 * would leave it true.
    	 */
    	public void setValue(int value)
    	{
    		bSettingValue = true;
    		super.setValue(value);
    		bSettingValue = false;
    	}
        public UIAVFireDesignerScrollBar()
        {
        }
        public void releaseEverything()
        {
        	
        }
		public boolean isSettingValue() {
			return bSettingValue;
		}
    }
    
    /**
     * Swing side of the proxy. It uses a custom layout and viewport, always shows both scroll
     * bars, and adds the custom bars lazily on the first qualifying setSize.
     */
    public class UIAVFireDesignerScrollPane extends UIScrollPane.BasicScrollPane
    {
        boolean bInitialized = false;
        private boolean marginControl;
        UIAVFireScrollPaneLayout layout;

        public UIAVFireDesignerScrollPane()
        {
            // The enclosing proxy is passed to the base class, and this object becomes the outer
            // scrollPaneVisualObject straight away.
            super(UIAFireDesignerScrollPane.this);
            scrollPaneVisualObject = this;

        	layout = new UIAVFireScrollPaneLayout();

            setBorder(BorderFactory.createEmptyBorder());

            setLayout(layout);

            setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_ALWAYS);
            setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);

        }
        public void setViewportView(Component component)
        {
        	super.setViewportView( component );
        }
        public void setSize(Dimension d)
        {
        	super.setSize( d );
        }
        public UIAFireDesigner getDesigner()
        {
            return fireDesigner;
        }
        public void setLocation(int x, int y)
        {
            super.setLocation(x, y);
        }
        public void add(Component comp, Object constraints, int index)
        {
            super.add(comp, constraints, index);
        }
        public void add(Component comp, Object constraints)
        {
            super.add(comp, constraints);
        }
        public Component add(Component comp, int index)
        {
            return super.add(comp, index);
        }
        public Component add(String name, Component comp)
        {
            return super.add(name, comp);
        }
        public Component add(Component comp)
        {
            return super.add(comp);
        }
        public void setLocation(Point p)
        {
            super.setLocation(p);
        }
        public void setBounds(Rectangle r)
        {
        	super.setBounds( r );
        }
        public void setBounds(int x, int y, int width, int height)
        {
        	super.setBounds( x, y, width, height );
        }
        /**
         * Looks for the designer's visual component, either through fireDesigner or by walking up
         * the parent chain to the first UIAVFireDesigner, and asks it to fit this pane. When
         * neither path finds one, nothing happens.
         */
        public void fit( )
        {
            java.awt.Component fireDesignerVisualComponent = null;
            UIAFireDesigner designer = fireDesigner;
            
            if( fireDesigner == null )
			{
				// retrieve the fire designer. Take the safe approach: look it up
				// via the container
	        	Container container = this;
	        	
	        	while (container != null )
	        	{
	        		if( container instanceof UIAVFireDesigner )
	        		{
	        			fireDesignerVisualComponent = (java.awt.Component)container;
	        			designer = (UIAFireDesigner )(((UIAVFireDesigner )container).getPane( ));
	        			break;
	        		}
	
	        		container = container.getParent( );
	        	}
			}
            else
            {
            	fireDesignerVisualComponent = fireDesigner.getBasicObject( );
            }

            if (fireDesignerVisualComponent != null)
            {
            	// The being-laid-out flag brackets the fit call, so the viewport change listener
            	// does not report positions to the server that come only from layout.
            	designer.setBeingLayedOut(true);
            	
                ((UIAVFireDesigner)fireDesignerVisualComponent).fit( this );
                
            	designer.setBeingLayedOut(false);
            }

        }
        /**
         * For a master pane, widths below 5000 are raised to 5000 before the size is applied, and
         * the designer is refitted. For example (1200, 800) becomes (5000, 800). The caller's
         * Dimension object is changed in place, and the outer setPreferredSize stores the same
         * object in saveDim.
         */
        public void setPreferredSize(Dimension preferredSize)
        {

            if (isMaster())
            {
            	if( preferredSize.width < 5000 )
            		preferredSize.width = 5000;
                super.setPreferredSize(preferredSize);
                fit( );
            }
            else
            {
                super.setPreferredSize(preferredSize);
            }
        }
        public void initializeEventDispatcherScrollBars()
        {
            // Guards against a second set of bars and listeners, since setSize calls this on every
            // resize.
            if (bInitialized == false)
            {
                bInitialized = true;

                JScrollBar vertScrollBar = new UIAVFireDesignerScrollBar();
                setVerticalScrollBar(vertScrollBar);

                JScrollBar horzScrollBar = new UIAVFireDesignerScrollBar();
                horzScrollBar.setOrientation( JScrollBar.HORIZONTAL );
                setHorizontalScrollBar( horzScrollBar );

                // The viewport listener is added only here, so positions are not forwarded or sent
                // before the first qualifying setSize.
                viewport.addChangeListener(new UIAVFireDesignerScrollPaneChangeListener());

                if (getVerticalScrollBar() != null)
                {
                    getVerticalScrollBar().setUnitIncrement(10);
                    getVerticalScrollBar().setBlockIncrement(50);
                    // Each listener captures fireDesigner as it is at this moment. A designer set
                    // later through setDesigner is not seen by these listeners.
                    getVerticalScrollBar().addAdjustmentListener(new UIAVFireDesignerScrollPaneBarListener(fireDesigner, uiaScrollPane));
                }
                if (getHorizontalScrollBar() != null)
                {
                    // The horizontal range becomes 0 to 10000 with 10-pixel unit steps and
                    // 50-pixel block steps, the same steps as the vertical bar.
                    getHorizontalScrollBar().setMaximum(0);
                    getHorizontalScrollBar().setMaximum(10000);
                    getHorizontalScrollBar().setUnitIncrement(10);
                    getHorizontalScrollBar().setBlockIncrement(50);
                    getHorizontalScrollBar().addAdjustmentListener(new UIAVFireDesignerScrollPaneBarListener(fireDesigner, uiaScrollPane));
                }
            }
        }
        /**
         * Removes every adjustment listener, of any type, from the custom bars. From the viewport
         * it removes only this file's change listeners, so other viewport listeners stay in place.
         */
        public void removeListeners()
        {
        	JScrollBar scrBar = getVerticalScrollBar( );
        	if (scrBar != null && scrBar instanceof UIAVFireDesignerScrollBar )
        	{
        		AdjustmentListener[ ] adjustmentListeners;
        		adjustmentListeners = ((UIAVFireDesignerScrollBar)scrBar).getAdjustmentListeners( );
        		for (AdjustmentListener adjustmentListener : adjustmentListeners)
        		{
        			scrBar.removeAdjustmentListener( adjustmentListener );
        		}
        	}
        	scrBar = getHorizontalScrollBar( );
        	if (scrBar != null && scrBar instanceof UIAVFireDesignerScrollBar )
        	{
        		AdjustmentListener[ ] adjustmentListeners;
        		adjustmentListeners = ((UIAVFireDesignerScrollBar)scrBar).getAdjustmentListeners( );
        		for (AdjustmentListener adjustmentListener : adjustmentListeners)
        		{
        			scrBar.removeAdjustmentListener( adjustmentListener );
        		}
        	}

        	ChangeListener[ ] changeListeners = viewport.getChangeListeners();
        	for (ChangeListener changeListener : changeListeners)
        	{
        		if (changeListener instanceof UIAVFireDesignerScrollPaneChangeListener )
        		{
                    viewport.removeChangeListener( changeListener );
        		}
        	}
        }

        /*
         * The viewport is only resized once the pane's parent is known to be the designer.
         */
        public void setSize(int width, int height)
        {
            // The viewport is resized only under a designer parent and with a view present. On a
            // master pane, project updates are switched off around the resize and switched back on
            // afterwards.
            if (getParent() != null && getParent() instanceof UIAVFireDesigner)
            {
                Component view = getView();
                if (view != null)
                {
                	if( isMaster( ) )
                		turnOffProjectUpdates( );

                	getViewport().setSize(width, height);

                	if( isMaster( ) )
                		turnOnProjectUpdates( );
		        }
            }

            // Custom bars are installed lazily here. Only master panes and panes with
            // verticalNotifications get them, which also decides which panes get the listeners.
            if( verticalNotifications || isMaster( ))
            	initializeEventDispatcherScrollBars();
            
            super.setSize(width, height);
        }
        
        public void setViewport(JViewport viewport)
        {
            super.setViewport(viewport);
            this.viewport = viewport;
        }
        
        /**
         * JScrollPane calls this while it is being constructed, so the viewport is a
         * UIAVFireJViewport from the start.
         */
        @Override
        protected JViewport createViewport()
        {
            viewport = new UIAVFireJViewport( this );
            return viewport;
        }
        public UIAFireDesignerScrollPane getScrollPane()
        {
            return uiaScrollPane;
        }
        /**
         * Moves both bars, which fires the bar listeners while isSettingValue is true, and then
         * repaints the designer panel view. The vertical bar is set before the horizontal one.
         */
        public void scrollUpdate(int x, int y)
        {
            if (getVerticalScrollBar() != null)
            {
                getVerticalScrollBar().setValue(y);
            }
            if (getHorizontalScrollBar() != null)
            {
                getHorizontalScrollBar().setValue(x);
            }
            if (getView() != null && getView() instanceof UIAVFireDesignerPanel)
            {
            	UIAVFireDesignerPanel designerPanel = (UIAVFireDesignerPanel) getView();
                if (designerPanel != null)
                {
                    designerPanel.repaint();
                }
            }
        }
		public void releaseEverything() 
		{
			// The bar listeners must be released before removeListeners drops them from the bars,
			// because after that they can no longer be reached through getAdjustmentListeners.
			if (viewport instanceof UIAVFireJViewport)
			{
				((UIAVFireJViewport)viewport).releaseEverything();
			}
        	if (getVerticalScrollBar() != null && getVerticalScrollBar() instanceof UIAVFireDesignerScrollBar)
        	{
        		UIAVFireDesignerScrollBar scrollBar = (UIAVFireDesignerScrollBar) getVerticalScrollBar();
        		AdjustmentListener[] listeners = scrollBar.getAdjustmentListeners( );
        		for( AdjustmentListener listener : listeners )
        		{
        			if (listener instanceof UIAVFireDesignerScrollPaneBarListener)
        				((UIAVFireDesignerScrollPaneBarListener)listener).releaseEverything( );
        		}
        		scrollBar.releaseEverything( );
        	}
        	if (getHorizontalScrollBar() != null && getHorizontalScrollBar() instanceof UIAVFireDesignerScrollBar)
        	{
        		UIAVFireDesignerScrollBar scrollBar = (UIAVFireDesignerScrollBar) getHorizontalScrollBar();
        		AdjustmentListener[] listeners = scrollBar.getAdjustmentListeners( );
        		for( AdjustmentListener listener : listeners )
        		{
        			if (listener instanceof UIAVFireDesignerScrollPaneBarListener)
        				((UIAVFireDesignerScrollPaneBarListener)listener).releaseEverything( );
        		}
        		scrollBar.releaseEverything( );
        	}
        	removeListeners( );
        	
        	layout.releaseEverything( );
		}
		
		public Point getOrigin()
		{
            return getFireScrollOrigin( );
		}
		/**
		 * Returns the basic object of the outer component field set through setContainer, not the
		 * viewport's view. The result is null until setContainer has been called.
		 */
		public Component getView()
		{
			if( component != null )
				return (Component )(component.getBasicObject( ));
			return null;
		}
		/**
		 * True only while the custom horizontal bar is inside its own setValue, for example during
		 * scrollUpdate.
		 */
		public boolean isScrollingHorz()
		{
			JScrollBar scrBar = getHorizontalScrollBar();
        	if (scrBar instanceof UIAVFireDesignerScrollBar && 
        		((UIAVFireDesignerScrollBar)scrBar).isSettingValue( ) )
        		return true;
			return false;
		}
		public boolean isScrollingVert()
		{
			JScrollBar scrBar = getVerticalScrollBar();
        	if (scrBar instanceof UIAVFireDesignerScrollBar && 
    	    		((UIAVFireDesignerScrollBar)scrBar).isSettingValue( ) )
        		return true;
			return false;
		}
		public boolean isMaster() 
		{
			return master;
		}
        public void setMarginControl(boolean marginControl )
        {
        	this.marginControl = marginControl;
        }
		public boolean isMarginControl( )
        {
	        return marginControl;
        }
		/**
		 * Master only, and it assumes the outer component is a UIAFireDesignerPanel. It switches
		 * updates back on for the project that the designer holds for that panel;
		 * turnOffProjectUpdates is its counterpart.
		 */
		public void turnOnProjectUpdates( )
		{
			if (isMaster( ) )
			{
				UIAFireDesignerPanel designerPanel = (UIAFireDesignerPanel) component;
		    	UIAFireDesigner designer = designerPanel.getDesigner( );
		    	if (designer != null )
		    	{
		    		UIAFireProjectRegistryEntry project = designer.getProject(designerPanel);
		    		if (project != null )
		    			project.setEnableUpdates( true );
		    	}
			}
		}
		public void turnOffProjectUpdates( )
		{
			if (isMaster( ) )
			{
				UIAFireDesignerPanel designerPanel = (UIAFireDesignerPanel) component;
		    	UIAFireDesigner designer = designerPanel.getDesigner( );
		    	if (designer != null )
		    	{
		    		UIAFireProjectRegistryEntry project = designer.getProject(designerPanel);
		    		if (project != null )
		    			project.setEnableUpdates( false );
		    	}
			}
		}
    }
    /**
     * Last preferred size given to the proxy, applied to each new visual object in
     * createBasicObject. It starts at (0,0).
     */
    private Dimension saveDim = new Dimension(0,0);
    protected Object createBasicObject(Object[] objects)
    {
    	UIAVFireDesignerScrollPane scrollPaneVisualObject = new UIAVFireDesignerScrollPane();

        if (saveDim != null)
        {
        	scrollPaneVisualObject.setSize(saveDim);
            scrollPaneVisualObject.setPreferredSize(saveDim);
        }
        return scrollPaneVisualObject;
    }
    
    //set fireScrollPane inside panel.
    @Override 
    protected void addComponent(UIComponent uiComponent, Object object, int i)
    {
        // The project's stored origin is read before the component is added. Once the panel has
        // been told about this pane, a master pane writes that origin into the designer. Without a
        // designer or project the origin stays (0,0).
        Point ptOrigin = new Point(0,0);
        if (uiComponent instanceof UIAFireDesignerPanel)
        {
            UIAFireDesignerPanel designerPanel = (UIAFireDesignerPanel) uiComponent;
            UIAFireDesigner designer = designerPanel.getDesigner( );
            if (designer != null )
            {
            	UIAFireProjectRegistryEntry project = designer.getProject(designerPanel);
            	if (project != null )
            	{
            		ptOrigin = project.getProjectOrigin( );
            	}
            }
        }
        
        super.addComponent(uiComponent, object, i);
        
        if (uiComponent instanceof UIAFireDesignerPanel)
        {
            UIAFireDesignerPanel designerPanel = (UIAFireDesignerPanel) uiComponent;
            designerPanel.setScrollPane(this);
            // The check goes through the panel's scroll pane, which the line above has just set to
            // this proxy.
            if (designerPanel.getScrollPane().isMaster())
            {
                setFireScrollOrigin(ptOrigin.x, ptOrigin.y);
            }
        }
    }
    /**
     * The size is forwarded to the visual object when one exists and is also kept in saveDim for a
     * visual object created later.
     */
    public void setPreferredSize(Dimension dimension)
    {
        super.setPreferredSize(dimension);
        if (scrollPaneVisualObject != null)
        	scrollPaneVisualObject.setPreferredSize(dimension);
        saveDim = dimension;
    }

    /**
     * Plain integer holders behind getFireScrollOriginX/Y; the designer-held origin used by the
     * scroll helpers is kept separately.
     */
    private int originY = 0;
    private int originX = 0;
    
	/**
	 * 
	 * @param rectTestOutside this is the rectangle that contains rectTestInside, e.g. the scroll pane dimensions
	 * @param rectTestInside this is the rectangle that is being tested to be inside rectTestOutside
	 * @return true if rectTestInside lies completely within rectTestOutside
	 */
	public boolean includes(Rectangle rectTestOutside, Rectangle rectTestInside)
	{
		// Edges count as inside. With outside (0,0,100,100), the inside rectangle (90,10,10,10)
		// gives 90+10=100, which is not greater than 100, so the result is true; at x=91 the
		// result is false.
		if ( rectTestInside.x < rectTestOutside.x )
			return false;
		if ( rectTestInside.y < rectTestOutside.y )
			return false;
		if ( rectTestInside.x + rectTestInside.width > rectTestOutside.x + rectTestOutside.width )
			return false;
		if ( rectTestInside.y + rectTestInside.height > rectTestOutside.y + rectTestOutside.height )
			return false;
		return true;
	}
	/**
	 * Scrolls to the object with the given id using no extra offset.
	 */
	public void scrollTo( String sUniqueId )
	{
		scrollTo( sUniqueId, 0, 0 );
	}
	/**
	 * Distinct bit values: 0, 1, 2, 4 and 8.
	 */
	public static final int SCROLL_NONE = 0;
	public static final int SCROLL_LEFT = 1;
	public static final int SCROLL_RIGHT = 2;
	public static final int SCROLL_UP = 4;
	public static final int SCROLL_DOWN = 8;

    /**
     * The origin is held by the designer for each pane. Without a designer the result is a fresh
     * (0,0).
     */
    public Point getFireScrollOrigin()
    {
    	UIAFireDesigner designer = getDesigner( );
    	if( designer == null )
    		return new Point( 0, 0 );
    	Point pt = designer.getFireScrollOrigin( this );
    	return pt;
    }
    public boolean isMaster()
    {
    	return master;
    }
    /*
     * finds the designer through this scroll pane
     */
    public UIAFireDesigner getDesigner()
    {
        // An explicitly set designer wins. Otherwise only the visual object's direct parent is
        // checked, unlike fit, which walks the whole parent chain.
        if (fireDesigner != null)
        {
            return fireDesigner;
        }
        
        if (scrollPaneVisualObject != null)
        {
            Container parent = scrollPaneVisualObject.getParent( );
            if( parent != null &&
            	parent instanceof UIAVFireDesigner )
            {
            	return (UIAFireDesigner )(((UIAVFireDesigner )parent).getPane( ));
            }
        }
        return null;
    }
	/**
	 * Last position sent to the server by the viewport listener; it starts at (0,0), so a first
	 * position of (0,0) is not sent.
	 */
	int savedServerX = 0;
    int savedServerY = 0;
    /**
     * Does nothing when no designer can be found.
     */
    public void setFireScrollOrigin(int x, int y )
    {
    	UIAFireDesigner designer = getDesigner( );
    	if( designer != null )
    	{
    		designer.setFireScrollOrigin( this, x, y );
    	}
    }
    public Dimension getViewSize()
    {
        return scrollPaneVisualObject.getSize( );
    }
    
    public void doDebugScrollPanes( )
    {
		UIAFireDesigner fireDesigner = getDesigner( );
		fireDesigner.doDebugScrollPanes( );
    }
    /**
     * Steps up 10 pixels, with the result clamped at 0. The origin is stored first and the bars
     * are then moved with scrollUpdate. scrollDown steps 10 pixels the other way without clamping.
     */
    public void scrollUp()
    {
        if (scrollPaneVisualObject != null)
        {
            Point ptLocation = getFireScrollOrigin();
            ptLocation.y -= 10;
            if (ptLocation.y < 0)
            {
                ptLocation.y = 0;
            }
            setFireScrollOrigin(ptLocation.x, ptLocation.y);
            scrollPaneVisualObject.scrollUpdate(ptLocation.x, ptLocation.y);
        }
    }
    public void scrollDown()
    {
        if (scrollPaneVisualObject != null)
        {
            Point ptLocation = getFireScrollOrigin( );
            ptLocation.y += 10;
            setFireScrollOrigin(ptLocation.x, ptLocation.y);
            scrollPaneVisualObject.scrollUpdate(ptLocation.x, ptLocation.y);
        }
    }
    public int scrollLeft()
    {
        if (scrollPaneVisualObject != null)
        {
            Point ptLocation = getFireScrollOrigin();
            int oldX = ptLocation.x;
            
            ptLocation.x -= 10;
            if (ptLocation.x < 0)
            {
                ptLocation.x = 0;
            }
            setFireScrollOrigin(ptLocation.x, ptLocation.y);
            scrollPaneVisualObject.scrollUpdate(ptLocation.x, ptLocation.y);
            // Returns the distance actually moved. For example, from x=4 the pane goes to 0 and
            // the method returns 4.
            return oldX - ptLocation.x;
        }
        return 0;
    }
    public int scrollRight()
    {
        if (scrollPaneVisualObject != null)
        {
            Point ptLocation = getFireScrollOrigin( );
            
            int oldX = ptLocation.x;
            
            ptLocation.x += 10;
            setFireScrollOrigin(ptLocation.x, ptLocation.y);
            scrollPaneVisualObject.scrollUpdate(ptLocation.x, ptLocation.y);
            
            // No clamp is applied, so while a visual object exists the result is always 10.
            return ptLocation.x - oldX;
        }
        return 0;
    }
    UIAFireDesignerScrollPane uiaScrollPane;
    /**
     * With a null object, the view is moved to (-x,-y) so that the point (x,y) shows at the top
     * left. Otherwise the object's first visual is brought into view: its absolute rectangle is
     * shifted by (x,y) and compared with the visible area, and a new origin is computed only for
     * the axes that fall outside.
     */
    public void scroll( UIAFireObject obj, int x, int y )
    {
    	if( obj == null )
    	{
    		if (scrollPaneVisualObject != null)
    		{
    			
    			scrollPaneVisualObject.getView( ).setLocation( -x, -y );
    		}
    	}
    	else
    	{
	        if (scrollPaneVisualObject != null)
	        {
	        	UIAVFireDisplayObject panel = obj.getVisualObject( 0 );
	        	if( panel != null )
	        	{
		    		Point ptPanelAbsolute = panel.getAbsolutePoint( );
		    		Dimension dimPanel = panel.getSize( );;
		    		Rectangle rectPanelAbsolute = new Rectangle( ptPanelAbsolute.x, ptPanelAbsolute.y, dimPanel.width, dimPanel.height );
		    		JViewport view = scrollPaneVisualObject.getViewport( );
		    		Dimension dimView = scrollPaneVisualObject.getSize( );
		    		Point ptView = view.getViewPosition( );
		    		int xNew = ptView.x;
		    		boolean bScroll = false;
		    		int yNew;
		    		
		    		rectPanelAbsolute.x += x;
		    		rectPanelAbsolute.y += y;
	
		    		int xDisp = 0;
		    		// Fields narrower than 80 pixels add their own width as extra room on the
		    		// right edge, so a 30-pixel field is scrolled until 60 pixels past its left
		    		// edge are visible.
		    		if( obj.isField( ) && dimPanel.width < 80 )
		    			xDisp = dimPanel.width;
		    		Dimension dimVertScrollBarSize = scrollPaneVisualObject.getVerticalScrollBar( ).getSize( );
		    		Dimension dimHorzScrollBarSize = scrollPaneVisualObject.getHorizontalScrollBar( ).getSize( );
		    		
	                // ignore the request while the designer has no valid size yet
                    int designerHeight = getDesigner( ).getBasicObject( ).getHeight();
                    // A negative designer height stops the request before any geometry is used.
                    if( designerHeight < 0 )
	                	return;

	    	    	UIAVFireMarginControl marginControl = (UIAVFireMarginControl) getDesigner( ).getMarginControl( ).getBasicObject( );
	    	    	int marginHeight = marginControl.getHeight( );
	                
                    
                    // visible height: designer height minus margin and horizontal scroll bar
                    dimView.height = designerHeight - marginHeight - dimHorzScrollBarSize.height;
	    			// The visible area is the designer height minus the margin control height and
	    			// the horizontal bar height, and the pane width minus the vertical bar width.
	    			dimView.width -= dimVertScrollBarSize.width;

	    			// For line panels the horizontal target comes from the caret x converted to a
	    			// total visual offset. For example, with the view at x=200, width 600 and an
	    			// offset of 900, the new x is 900-600=300.
	    			if( panel instanceof UIAVFireLinePanel )
	    			{
	    				
	    				UIAFireObject pane = panel.getPane( );
	    				rectPanelAbsolute.x = getDesigner( ).getCaretPosition( ).x;
	    				int xPos = getDesigner( ).getCaretPosition( ).x;
	    				int totalOffset = pane.getTotalHorizontalVisualOffset( null, null, null, xPos );
	    				xNew = ptView.x;
	    				if( totalOffset < ptView.x )
	    				{
	    					// the new position should be at the left side of the scrolling pane
	    					xNew = 0;
	    					if( totalOffset > ptView.x + dimView.width)
	    						xNew = totalOffset - dimView.width;
	    					bScroll = true;
	    				}
	    				else if( totalOffset > ptView.x + dimView.width )
	    				{
	    					xNew = totalOffset - dimView.width;
	    					bScroll = true;
	    				}
	    			}
	    			else if( rectPanelAbsolute.x < ptView.x )
	    			{
	    				// A target left of the view scrolls fully left to 0, unless the target
	    				// plus xDisp still falls beyond the right edge.
	    				xNew = 0;
	    				if( rectPanelAbsolute.x + xDisp > ptView.x + dimView.width )
	    					xNew = rectPanelAbsolute.x + xDisp - dimView.width;
	    				bScroll = true;
	    			}
	    			else if( !(panel instanceof UIAVFireCompactContainerPanel) && !(panel instanceof UIAVFireSectionPanel)
	    					&& !(panel instanceof UIAVFireBandPanel) )
	    			{
	    				// Ordinary panels must show their right edge. For example, a view at x=0
	    				// with width 500 and a panel spanning 450 to 550 gives a new x of 50.
	    				if( rectPanelAbsolute.x + rectPanelAbsolute.width + xDisp > ptView.x + dimView.width )
	    				{
	    					xNew = rectPanelAbsolute.x + rectPanelAbsolute.width + xDisp - dimView.width;
	    					bScroll = true;
	    				}
	    			}
	    			else if( rectPanelAbsolute.x + xDisp > ptView.x + dimView.width ) // container panels: only their left edge has to be visible
	    			{
	    				// Compact container, section and band panels only need their left edge,
	    				// plus xDisp, to be visible.
	    				xNew = rectPanelAbsolute.x + xDisp - dimView.width;
	    				bScroll = true;
	    			}
		    			
		    		yNew = ptView.y;
		    		// Vertically, a top edge above the view aligns that top edge with the view. A
		    		// bottom edge below the view aligns the bottom instead: with the view at
		    		// y=100, height 400 and a panel at y=450 with height 80, the new y is
		    		// 530-400=130.
		    		if( rectPanelAbsolute.y < ptView.y )
		    		{
		    			yNew = rectPanelAbsolute.y;
		    			bScroll = true;
		    		}
		    		else if( rectPanelAbsolute.y + dimPanel.height > ptView.y + dimView.height )
		    		{
		    			yNew = rectPanelAbsolute.y + dimPanel.height - dimView.height;
		    			bScroll = true;
		    		}
		    		// Nothing is stored or moved when the object already fits on both axes.
		    		if( bScroll )
		    		{
		    			setFireScrollOrigin( xNew, yNew );
		    			scrollPaneVisualObject.scrollUpdate(xNew, yNew);
		    		}
	        	}
	        }
    	}
    }
    public void scrollTo(String sUniqueId, int x, int y )
    {
    	UIAFireDesigner designer = getDesigner( );
    	if( designer != null )
    	{
    		// The id "0" only stores (x,y) as the origin in the designer and does not move the
    		// bars. Any other id is parsed as an integer, so a non-numeric id throws
    		// NumberFormatException.
    		if( sUniqueId.equals("0") )
    		{
	    		setFireScrollOrigin( x, y );
    		}
	    	else
	    	{
				UIAFireObject obj = designer.getReportDisplayer( ).getObjectRepository( ).getObject( Integer.parseInt( sUniqueId ) );
	            scroll( obj, x, y );
	    	}
    	}
    }
	/**
	 * Switches both bars of the visual object to appear only when needed; it requires the visual
	 * object to exist.
	 */
	public void setSlave( UIAFireDesignerScrollPane slave )
	{
		scrollPaneVisualObject.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		scrollPaneVisualObject.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
	}

	public void slaveTerminate( String slaveName )
	{
	}

	/**
	 * Role flags set from outside. Of these three, only master changes the behaviour shown here;
	 * the slave flags are only stored and returned.
	 */
	private boolean master = false;
	private boolean verticalSlave = false;
	private boolean horizontalSlave = false;
	public UIAFireDesigner fireDesigner;
	public UIAFireDesignerPanel fireDesignerPanel;
	public UIAVFireDesignerScrollPane scrollPaneVisualObject;
	private String key;
	/**
	 * Container set through setContainer. getView and the project-update methods read it, and a
	 * master pane casts it to UIAFireDesignerPanel.
	 */
	public UIComponent component;
	/**
	 * Decides whether vertical bar moves stop at moving the view and whether the custom bars are
	 * installed on setSize.
	 */
	private boolean verticalNotifications = false;
    
	public void setVerticalNotifications( boolean dispatch )
	{
		verticalNotifications = dispatch;
	}
    public void setMaster( boolean bMaster )
    {
        master = bMaster;
    }
    public void setVerticalSlave( boolean bScroll )
    {
    	verticalSlave = bScroll;
    }
    public void setHorizontalSlave( boolean bScroll )
    {
    	horizontalSlave = bScroll;
    }
	public boolean isVerticalNotifications()
	{
		return verticalNotifications;
	}
    /**
     * Registers this pane with the designer under the current key, so setKey has to be called
     * first.
     */
    public void setDesigner(UIAFireDesigner designer )
	{
    	fireDesigner = designer;
		fireDesigner.registerScrollSlave( key, this );
	}
    public void setDesignerPanel(UIAFireDesignerPanel designerPanel )
	{
    	fireDesignerPanel = designerPanel;
	}
	/**
	 * Releases the visual object's listeners, layout and viewport, then drops the references to
	 * the visual object, designer and designer panel.
	 */
	public void releaseEverything() 
	{
		if( scrollPaneVisualObject != null )
		{
			scrollPaneVisualObject.releaseEverything( );
			scrollPaneVisualObject = null;
		}
		fireDesigner = null;
		fireDesignerPanel = null;
	}
	public void setKey(String key)
	{
		this.key = key;
	}
	public String getKey()
	{
		return key;
	}
	public void setContainer(UIComponent component)
	{
		this.component = component;
	}
	@Override
	protected void postInitializeState() 
	{
        super.postInitializeState();
    }
	/**
	 * A master pane returns its container; other panes return the panel given through
	 * setDesignerPanel.
	 */
	public UIAFireDesignerPanel getFireDesignerPanel()
	{
		if( isMaster( ) )
			return (UIAFireDesignerPanel )(component);
		return fireDesignerPanel;
	}
	public int getFireScrollOriginY() 
	{
		return originY;
	}
	public void setFireScrollOriginY( int y )
	{
		originY = y;
	}
	public int getFireScrollOriginX() 
	{
		return originX;
	}
	public void setFireScrollOriginX( int x )
	{
		originX = x;
	}
	public boolean isHorizontalSlave()
	{
		return horizontalSlave;
	}
	public boolean isVerticalSlave() 
	{
		return verticalSlave;
	}
	public int handleScrolling(Point ptSearchLocation, UIAVFireDisplayObject dragPanel) 
	{
		int returnValue = SCROLL_NONE;
		// Drag near the top, within two thirds of the dragged panel's height, scrolls up. For a
		// 30-pixel panel the threshold is y<20. A drag whose point plus half the panel height
		// passes the view height scrolls down.
		if( ptSearchLocation.y < dragPanel.getSize( ).height * 2 / 3 )
			scrollUp( );
		else if( ptSearchLocation.y + dragPanel.getSize( ).height / 2 > getViewSize( ).height )
			scrollDown( );

		// Within 10 pixels of the edge left of the vertical bar, the pane scrolls right and the
		// method returns a negative distance. For example, a view 800 pixels wide with a 16-pixel
		// bar scrolls right at x>774. For x<10 the pane scrolls left and the method returns the
		// positive distance moved. In all other cases it returns SCROLL_NONE.
		if( ptSearchLocation.x + 10 > getViewSize( ).width - getBasicScrollPane( ).getVerticalScrollBar( ).getSize( ).width )
			// scroll right
			returnValue = - scrollRight( );			
		else if( ptSearchLocation.x < 10 )
			// scroll left
			returnValue = scrollLeft( );			
	
		return returnValue;
	}
	public UIAFireDesignerScrollPane( )
	{
		// The self-reference is what the inner listeners use to call the server and what the bar
		// listeners are given.
		uiaScrollPane = this;
	}
}
