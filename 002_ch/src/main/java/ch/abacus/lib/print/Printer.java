/*
 * A printer described by a name, a bin collection and a capabilities object, convertible to and
 * from a JSON string. serialize nests the bins and capabilities as their own serialized strings
 * under "bins" and "capabilities", and deserialize reads those keys back as strings and hands them
 * to fresh objects, so both directions rely on this nesting. Equality and the hash code use only
 * the name and the bins; capabilities take no part.
 */
package ch.abacus.lib.print;

import ch.abacus.java.HashCode;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Printer extends ULCSerializable<Printer>
{
	private String name = "";
	private Capabilities capabilities = new Capabilities();
	private Bins bins = new Bins();

	public static final String PRINTER_TRASH = "$trash$";
	public static final String PRINTER_NONE = "$none$";



	public void setName( String name )
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}


	public Bins getBins()
	{
		return bins;
	}
	
	public Capabilities getPrinterCapabilities()
	{
		return capabilities;
	}
	 
	@Override
	public boolean equals( Object o )
	{
		if( o instanceof Printer )
		{
			Printer p = (Printer)o;
			// Capabilities are left out, so two printers that differ only in capabilities compare
			// equal; hashCode hashes the same two fields, which keeps equals and hashCode
			// consistent.
			return name.equals( p.name ) && bins.equals( p.bins );
		}
		
		return false;
	}
	
	@Override
	public int hashCode()
	{
		int hc = HashCode.hash( 31, name );
		hc = HashCode.hash( hc, bins );
		return hc;
	}


	@Override
	public String serialize()
	{
		JSONObject ob = new JSONObject();

		try
		{
			ob.put( "name", name );
			ob.put( "bins", bins == null ? null : bins.serialize() );
			ob.put( "capabilities", capabilities == null ? null : capabilities.serialize() );
		}
		catch( JSONException e )
		{
			Logger.getLogger( "ch.abacus.print.Printing" ).log( Level.SEVERE, "Couldn't serialize Printer", e );
		}

		return ob.toString();
	}


	@Override
	public Printer deserialize( String serializedForm )
	{
		try
		{
			JSONObject ob = new JSONObject( serializedForm );
			name = safeString( ob, "name", "" );
			bins = new Bins().deserialize( safeString( ob, "bins", "" ) );
			capabilities = new Capabilities().deserialize( safeString( ob, "capabilities", "" ) );
		}
		catch( JSONException e )
		{
			// On malformed input this only logs, without the exception, and returns this object
			// with whichever fields were assigned before the failure.
			Logger.getLogger( "ch.abacus.print.Printing" ).log( Level.SEVERE, "Couldn't deserialize Printer '" + serializedForm + "'" );
		}

		return this;
	}


	@Override
	public String toString()
	{
		return name + ":" + bins.toString();
	}


	public boolean isSame( Printer other )
	{
		// Unlike equals, the bins are compared through Bins.isSame rather than Bins.equals.
		return name.equals( other.name ) && bins.isSame( other.bins );
	}

}
