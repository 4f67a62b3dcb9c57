/*
 * Records how one object id relates to its parent: the oid, a packed parent id, a sequence number
 * and optional baggage. readMappingsFrom reads records in bulk from a ULC object stream and stops
 * at the first negative oid. Each mapping can be rendered as a text line or as an XML fragment.
 * The packed parent id holds the parent oid in its low 32 bits and a class hash in its high 32
 * bits; when the parent oid is zero, the class hash is shown instead.
 */
package ch.abacus.ulc.shared.uitest;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;

import com.ulcjava.base.shared.IObjectInputStream;

import java.io.IOException;
import java.util.Collection;

public final class OidMapping
	extends Baggage
{
	public static final int NO_PARENT_OID = 0;
	public static final int SESSION_OID   = 1;

	/**
	 * An immutable instance with the known oids for a session.
	 * Must not be modified!
	 */
	@Reviewed( "CR-ATK-183")
	public static final OidMapping SESSION_MAPPING = new OidMapping( SESSION_OID, 0, 0, null);


	private static final long serialVersionUID = 6704607109459353408L;

	public final int   oid;
	public final long parentId; // lower 4 bytes parentOid, upper 4 bytes class hash
	public final int    sequenceNr;

	public OidMapping ( int _oid, long _parentId,  int _sequenceNr, Object _baggage )
	{
		super ( _baggage );

		this.oid         = _oid;
		this.parentId    = _parentId;
		this.sequenceNr  = _sequenceNr;
	}

	public int parentOid()
	{
		// Casting to int keeps the low 32 bits; for example, parentId 0x0000000500000007 gives
		// parent oid 7 and class hash 5.
		return (int) this.parentId;
	}

	private int classHash()
	{
		return (int) (this.parentId >>> 32);
	}

	@Override
	public String toString()
	{
		StringBuilder  sb = new StringBuilder();
		sb.append ( this.oid ).append ( " from " );

		final int parentOid =  parentOid();
		if ( parentOid == 0 )
		{
			// root of this class
			sb.append ( "class " ).append ( classHash() );
		}
		else
		{
			sb.append ( parentOid );
		}
		
		sb.append ( "#" ).append ( this.sequenceNr );

		if ( null != baggage  )
		{
			sb.append ( ": " ).append ( this.baggage );
		}

		return sb.toString();
	}

	public CharSequence toXmlString()
	{
		StringBuilder  sb = new StringBuilder();
		sb.append ( "<oid id=\"" ).append ( this.oid ).append ( "\"" );

		final int parentOid =  parentOid();
		if ( parentOid == 0 )
		{
			// root of this class
			sb.append ( " classhash=\"" ).append ( classHash() );
		}
		else
		{
			sb.append ( " parentoid=\"" ).append ( parentOid );
		}

		sb.append ( "\" seqnr=\"" ).append ( this.sequenceNr ).append ( "\"" );

		if ( null == this.baggage )
		{
			sb.append ( "/>" );
		}
        else
		{
			sb.append ( ">\n\t<baggage>" ).append ( this.baggage ).append ( "</baggage></oid>" );
		}

		return sb.toString();
	}

	/**
	 * Reads mappings until a negative oid is found.
	 */
	public static OidMapping[] readMappingsFrom
	(
		final IObjectInputStream _in
	)
	throws IOException
	{
		final Collection<OidMapping> maps = New.collection();
		for
		(
			int oid = _in.readInt();
			oid >= 0;
			oid = _in.readInt()
		)
		{
			// After the oid, each record holds a long parent id, an int sequence number, and a
			// boolean flag; when the flag is set, one serialized object follows.
			final long parentId = _in.readLong();
			final int  sequenceNr = _in.readInt();
			final Object baggage = readBaggage (_in);
			maps.add ( new OidMapping ( oid, parentId, sequenceNr, baggage ) );
		}
		return maps.toArray ( new OidMapping[maps.size()] );
	}

	private static Object readBaggage (final IObjectInputStream	_in)
		throws IOException
	{
		return _in.readBoolean() ? _in.readObject() : null;
	}
}
