/*
 * An ordered list of Printer objects addressed by name, serialized as a JSON object whose
 * "content" array holds each printer's own serialized string. addPrinter works as get-or-create,
 * so names added through it stay unique, while deserialize appends to the current list rather than
 * replacing it.
 */
package ch.abacus.lib.print;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Printers extends ULCSerializable<Printers> implements Iterable<Printer>
{

	private List<Printer> list = new ArrayList<Printer>();

	@Override
	public Iterator<Printer> iterator()
	{
		return list.iterator();
	}

	public Printer addPrinter( String printer )
	{
		for( int i = 0; i < list.size(); i++ )
		{
			// Names are compared exactly, so "A" and "a" are different printers; the existing
			// instance is returned, so changes to it alter the stored printer.
			if( get( i ).getName()
					.equals( printer ) )
			{
				return get( i );
			}
		}

		Printer result = new Printer();
		result.setName( printer );
		list.add( result );
		return result;
	}

	public Printer get( String name )
	{
		for( int i = 0; i < size(); i++ )
		{
			if( get( i ).getName()
					.equals( name ) )
			{
				return get( i );
			}
		}
		// No printer with that exact name.
		return null;
	}

	public Printer get( int index )
	{
		return list.get( index );
	}

	public void clear()
	{
		list.clear();
	}

	public int size()
	{
		return list.size();
	}

	@Override
	public String serialize()
	{
		JSONObject ob = new JSONObject();

		try
		{
			JSONArray content = new JSONArray();
			for( Printer printer : list )
			{
				content.put( printer.serialize() );
			}
			ob.put( "content", content );
		}
		catch( JSONException e )
		{
			Logger.getLogger( "ch.abacus.print.Printing" )
					.log( Level.SEVERE, "Couldn't serialize Printers", e );
		}

		return ob.toString();
	}

	@Override
	public Printers deserialize( String serializedForm )
	{
		try
		{
			JSONObject ob = new JSONObject( serializedForm );
			// Each array element must be a string that Printer.deserialize parses; printers added
			// before a failing element stay in the list.
			JSONArray content = safeArray( ob, "content" );
			for( int i = 0; i < content.length(); i++ )
			{
				Printer printer = new Printer().deserialize( content.getString( i ) );
				// Appends to the existing content; call clear first to replace it.
				list.add( printer );
			}


		}
		catch( JSONException e )
		{
			Logger.getLogger( "ch.abacus.print.Printing" ).log( Level.SEVERE, "Couldn't deserialize Printers '" + serializedForm + "'" );
		}

		return this;
	}

}
