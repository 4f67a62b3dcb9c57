/*
 * A page described as a size plus margin boundaries, serialized to JSON with the margins nested as
 * their own string under "margins" and the size as an object with integer "width" and "height".
 * PrintjobFilter treats both as native units, converting them with nativeToDevice.
 */
package ch.abacus.lib.print;

import java.awt.Dimension;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintjobPageDefinition extends ULCSerializable<PrintjobPageDefinition>
{
	private Boundaries margins = new Boundaries();
	private Dimension size = new Dimension();
	
	public PrintjobPageDefinition()
	{
	}
	
	/**
	 * Stores the given objects themselves, and the getters return them, so later changes to them
	 * show up here.
	 */
	public PrintjobPageDefinition( Dimension s, Boundaries b)
	{
		margins = b;
		size = s;
	}

	public Boundaries getMargins()
	{
		return margins;
	}
	
	public Dimension getSize()
	{
		return size;
	}

	public boolean isSame( PrintjobPageDefinition other )
	{
		// Dimension.equals compares width and height.
		return margins.isSame( other.margins ) && size.equals( other.size );
	}

	@Override
	public String serialize()
	{	
		JSONObject ob = new JSONObject();

		try
		{
			ob.put( "margins", margins.serialize() );
			JSONObject content = new JSONObject();
			content.put( "width", size.width );
			content.put( "height", size.height );
			ob.put( "size", content );
		}
		catch( JSONException e )
		{
			Logger.getLogger( "ch.abacus.print.Printing" ).log( Level.SEVERE, "Couldn't serialize PrintjobPageDefinition", e );
		}

		return ob.toString();
	}


	@Override
	public PrintjobPageDefinition deserialize( String serializedForm )
	{
		try
		{
			JSONObject ob = new JSONObject( serializedForm );
			margins = new Boundaries().deserialize( safeString( ob, "margins", "" ) );
			JSONObject content = safeObject( ob, "size" );
			// Writes into the existing Dimension rather than replacing it, so a Dimension passed
			// to the constructor or taken from getSize changes too; missing keys give 0.
			size.width = safeInt( content, "width", 0 );
			size.height = safeInt( content, "height", 0 );
		}
		catch( JSONException e )
		{
			Logger.getLogger( "ch.abacus.print.Printing" ).log( Level.SEVERE, "Couldn't deserialize PrintjobPageDefinition '" + serializedForm + "'", e );
		}

		return this;
	}



}
