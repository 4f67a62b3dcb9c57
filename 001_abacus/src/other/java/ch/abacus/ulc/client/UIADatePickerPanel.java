package ch.abacus.ulc.client;

import com.ulcjava.base.client.UIComponent;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A proxy for the DatePickerPanel UI component.
 */
public class UIADatePickerPanel extends UIComponent
{

	@Override
	protected Object createBasicObject( Object[] arguments )
	{
		Locale locale 		= Locale.getDefault();
		TimeZone timeZone 	= TimeZone.getDefault();

		// Locale and time zone are optional; a missing or null argument keeps the JVM default.
		if( arguments.length > 1 && arguments[1] != null )
		{
			locale =  (Locale)arguments[1];
		}

		if( arguments.length > 2 && arguments[2] != null )
		{
			timeZone = (TimeZone)arguments[2];
		}


		// The first argument must be a Long of epoch milliseconds; null fails on unboxing.
		return new DatePickerPanel( new Date( (Long)arguments[0] ), locale, timeZone );
	}

	@Override
	protected void preInitializeState()
	{
		super.preInitializeState();
		getBasicDatePickerPanel().addDateSelectionListener( date -> {
			// A cleared selection reaches the server as -1.
			updateStateULC( "selectedDate", date != null ? date.getTime() : -1L );
			fireActionPerformedULC( "dateSelected", 0 );
		} );
	}

	/**
	 * 
	 * @return return the basic date picker panel.
	 */
	public DatePickerPanel getBasicDatePickerPanel()
	{
		return ( DatePickerPanel )getBasicComponent();
	}

	/**
	 * Sets the selected date.
	 * 
	 * @param date The selected date in milliseconds.
	 */
	public void setSelectedDate( long date )
	{
		getBasicDatePickerPanel().setSelectedDate( new Date( date ) );
	}

}
