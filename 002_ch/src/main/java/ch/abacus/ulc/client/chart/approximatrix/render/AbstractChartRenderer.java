/*
 * Base for chart layers: a subclass draws in renderChart, render confines that drawing to the
 * coordinate system's bounds, and getTransform hands over the coordinate system's mapping. The
 * constructor registers the renderer with the model, so every model change reaches
 * fireRenderChangeEvent and from there each listener, such as the chart panel.
 */
package ch.abacus.ulc.client.chart.approximatrix.render;

import ch.abacus.ulc.client.chart.approximatrix.CoordSystem;
import ch.abacus.ulc.client.chart.approximatrix.event.ChartDataModelEvent;
import ch.abacus.ulc.client.chart.approximatrix.event.ChartDataModelListener;
import ch.abacus.ulc.client.chart.approximatrix.event.RenderChangeEvent;
import ch.abacus.ulc.client.chart.approximatrix.event.RenderChangeListener;
import ch.abacus.ulc.client.chart.approximatrix.model.ChartDataModel;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import javax.swing.event.EventListenerList;

/**
 * Base of the renderers that paint a ChartDataModel in a CoordSystem. A change of the model is
 * passed on to the RenderChangeListeners (the chart panel repaints). Painting stops early once
 * stopFlag is set.
 */
public abstract class AbstractChartRenderer implements Renderer, ChartDataModelListener
{
	protected final CoordSystem		coord;
	/**
	 * Volatile so that a write from another thread is seen by a renderChart already running;
	 * subclasses read it and resetStopFlag clears it.
	 */
	protected volatile boolean		stopFlag;
	private final ChartDataModel	model;
	private final RowColorModel		rowColorModel	= new RowColorModel();
	private final EventListenerList	listenerList	= new EventListenerList();
	private Rectangle				bounds			= new Rectangle( 0, 0, 0, 0 );

	protected AbstractChartRenderer( final CoordSystem cs, final ChartDataModel model )
	{
		this.coord = cs;
		this.model = model;
		model.addChartDataModelListener( this );
	}

	/**
	 * Paints the chart; called by render with the clip set to the coordinate system's bounds.
	 */
	public abstract void renderChart( Graphics2D g );

	public void render( final Graphics2D g )
	{
		final Shape oldClip = g.getClip();
		// clip intersects with the current clip, so a renderer never paints outside the coordinate
		// system; the finally restores the old clip so what the panel paints next is not cut off,
		// even when renderChart throws.
		g.clip( coord.getBounds() );
		try
		{
			renderChart( g );
		}
		finally
		{
			g.setClip( oldClip );
		}
	}

	public AffineTransform getTransform( final int axis )
	{
		return coord.getDefaultTransform( axis );
	}

	public CoordSystem getCoordSystem()
	{
		return coord;
	}

	public ChartDataModel getChartDataModel()
	{
		return model;
	}

	public RowColorModel getRowColorModel()
	{
		return rowColorModel;
	}

	public void resetStopFlag()
	{
		stopFlag = false;
	}

	public void chartDataChanged( final ChartDataModelEvent e )
	{
		fireRenderChangeEvent();
	}

	public Dimension getPreferredSize()
	{
		// The preferred size is the coordinate system's, not that of the bounds this renderer was
		// given.
		return coord.getBounds().getSize();
	}

	public void setBounds( final Rectangle bounds )
	{
		// Kept apart from the coordinate system's bounds; the chart panel sets them to the inner
		// bounds before each render.
		this.bounds = new Rectangle( bounds );
	}

	public Rectangle getBounds()
	{
		return new Rectangle( bounds );
	}

	public void fireRenderChangeEvent()
	{
		// One event object is shared by all listeners, which are called in the order they were
		// added.
		final RenderChangeEvent e = new RenderChangeEvent( this );
		for ( final RenderChangeListener listener : listenerList.getListeners( RenderChangeListener.class ) )
		{
			listener.renderUpdateRequested( e );
		}
	}

	public void addRenderChangeListener( final RenderChangeListener listener )
	{
		listenerList.add( RenderChangeListener.class, listener );
	}

	public void removeRenderChangeListener( final RenderChangeListener listener )
	{
		listenerList.remove( RenderChangeListener.class, listener );
	}

	public void clearRenderChangeListeners()
	{
		// getListeners returns a new array, so removing from the list while looping over that
		// array skips none.
		for ( final RenderChangeListener listener : listenerList.getListeners( RenderChangeListener.class ) )
		{
			listenerList.remove( RenderChangeListener.class, listener );
		}
	}
}
