/*
 * Holds an axis orientation and turns numbers into label text by asking the registered listeners.
 * CoordSystem owns one axis per direction and calls translateValue both to measure labels and to
 * paint them, so a listener is asked several times per repaint.
 */
package ch.abacus.ulc.client.chart.approximatrix;

import ch.abacus.ulc.client.chart.approximatrix.event.TranslateValueListener;

import javax.swing.event.EventListenerList;

/**
 * One axis of a CoordSystem. Its labels are the values translated by the registered
 * TranslateValueListeners (the first listener's text counts); without a listener a value is shown
 * as its toString().
 */
public class Axis
{
	/**
	 * Values for orientation; the constructor stores any int without checking it against these.
	 */
	public static final int		X_AXIS		 = 0;
	public static final int		Y_AXIS		 = 1;

	private final int			orientation;
	private final EventListenerList listenerList = new EventListenerList();

	public Axis( final int orientation )
	{
		this.orientation = orientation;
	}

	public int getOrientation()
	{
		return orientation;
	}

	public void addTranslateValueListener( final TranslateValueListener l )
	{
		listenerList.add( TranslateValueListener.class, l );
	}

	public void removeTranslateValueListener( final TranslateValueListener l )
	{
		listenerList.remove( TranslateValueListener.class, l );
	}

	/**
	 * @return the label of the value; null stays null when no listener translates it.
	 */
	public String translateValue( final Number value )
	{
		final TranslateValueListener[] listeners = listenerList.getListeners( TranslateValueListener.class );
		if ( listeners.length > 0 )
		{
			// Listeners after the first are never asked; a null from this one is returned as is,
			// and CoordSystem then skips that label.
			return listeners[0].translateValue( value );
		}
		return value == null ? null : value.toString();
	}
}
