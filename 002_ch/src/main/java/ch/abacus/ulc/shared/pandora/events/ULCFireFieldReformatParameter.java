/*
 * Holds one field's reformat data and moves it to bytes and back with Java serialization. That
 * data is a name, an id, old and new parent ids, x, y, width, height, a dragged flag and a
 * connected-aligner string. As an Externalizable class, its serialized form is exactly what
 * writeExternal writes, and readExternal reads it back in the same order. The byte-array helpers
 * wrap this in an ObjectOutputStream and in a filtered ObjectInputStream that admits only this
 * class. The Universal getters and setters store and return the geometry values unchanged.
 */
package ch.abacus.ulc.shared.pandora.events;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ULCFireFieldReformatParameter implements Serializable, Externalizable {

	private String sName;
	private int id;
	private int oldParentId;
	private int newParentId;
	private int xMicrons;
	private int yMicrons;
	private int widthMicrons;
	private int heightMicrons;
	/**
	 * Package-private, so other classes in this package can read or set it directly.
	 */
	boolean bDragged;
	private String sConnectedAligner;

	/**
	 * Admits only this class; any other class in the stream is rejected, so createFromByteArray
	 * returns null for it.
	 */
	private static final ObjectInputFilter REFORMAT_CLASS_FILTER = ObjectInputFilter.Config.createFilter(
		ULCFireFieldReformatParameter.class.getName() + ";!*" );

	public ULCFireFieldReformatParameter( final String sName, final int id, final int iOldParentId, final int iNewParentId, final int xMicrons, final int yMicrons, final int widthMicrons, final int heightMicrons, final boolean isDragged, final String sConnectedAligner ) {
		this.sName = sName;
		this.id = id;
		oldParentId = iOldParentId;
		newParentId = iNewParentId;
		this.xMicrons = xMicrons;
		this.yMicrons = yMicrons;
		this.widthMicrons = widthMicrons;
		this.heightMicrons = heightMicrons;
		bDragged = isDragged;
		this.sConnectedAligner = sConnectedAligner;
	}

	/**
	 * Public no-argument constructor needed by Externalizable deserialization before readExternal
	 * fills the values.
	 */
	public ULCFireFieldReformatParameter() {
	}

	/**
	 * Copies all ten values; the two strings are shared references to immutable String objects.
	 */
	public ULCFireFieldReformatParameter( final ULCFireFieldReformatParameter reformatParameter ) {
		sName = reformatParameter.sName;
		id = reformatParameter.id;
		oldParentId = reformatParameter.oldParentId;
		newParentId = reformatParameter.newParentId;
		xMicrons = reformatParameter.xMicrons;
		yMicrons = reformatParameter.yMicrons;
		widthMicrons = reformatParameter.widthMicrons;
		heightMicrons = reformatParameter.heightMicrons;
		bDragged = reformatParameter.bDragged;
		sConnectedAligner = reformatParameter.sConnectedAligner;
	}
	
	/**
	 * Returns null when sName is null; the other arguments, including sConnectedAligner, are
	 * passed through unchecked.
	 */
	public static ULCFireFieldReformatParameter createULCFireFieldReformatParameter( final String sName, final int id, final int iOldParentId, final int iNewParentId, final int xMicrons, final int yMicrons, final int widthMicrons, final int heightMicrons, final boolean isDragged, final String sConnectedAligner ) {
		if ( sName != null) {
			return new ULCFireFieldReformatParameter( sName, id, iOldParentId, iNewParentId, xMicrons, yMicrons, widthMicrons, heightMicrons, isDragged, sConnectedAligner );
		}
		return null;
	}

	/**
	 * Returns null, after printing the stack trace, if writing fails.
	 */
	public byte[] getSerializedRepresentation() { // serialize the object
		ByteArrayOutputStream temp = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream;
		try {
			objectOutputStream = new ObjectOutputStream( temp );
			objectOutputStream.writeObject( this );
			objectOutputStream.flush();
			return temp.toByteArray();
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null when reading fails, including when the filter rejects a class, which surfaces
	 * as InvalidClassException.
	 */
	public static ULCFireFieldReformatParameter createFromByteArray( final byte[] data ) { // deserialize the data and recreate the ULCFireFieldReformatParameter
		ByteArrayInputStream temp = new ByteArrayInputStream( data );
		ObjectInputStream objectInputStream;
		try {
			objectInputStream = new ObjectInputStream( temp );
			objectInputStream.setObjectInputFilter( REFORMAT_CLASS_FILTER );
			return (ULCFireFieldReformatParameter)objectInputStream.readObject();
		} catch ( IOException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fixed layout: UTF name, then seven ints in the order id, old parent, new parent, x, y,
	 * width, height, then a boolean, then the UTF aligner; writeUTF rejects null, so both strings
	 * must be set.
	 */
	public void writeExternal( final ObjectOutput out ) throws IOException {
		out.writeUTF( sName );
		out.writeInt( id );
		out.writeInt( oldParentId );
		out.writeInt( newParentId );
		out.writeInt( xMicrons );
		out.writeInt( yMicrons );
		out.writeInt( widthMicrons );
		out.writeInt( heightMicrons );
		out.writeBoolean( bDragged );
		out.writeUTF( sConnectedAligner );
	}

	/**
	 * Must mirror writeExternal exactly, because reading a value in the wrong place shifts every
	 * value after it.
	 */
	public void readExternal( final ObjectInput in ) throws IOException, ClassNotFoundException {
		sName = in.readUTF();
		id = in.readInt();
		oldParentId = in.readInt();
		newParentId = in.readInt();
		xMicrons = in.readInt();
		yMicrons = in.readInt();
		widthMicrons = in.readInt();
		heightMicrons = in.readInt();
		bDragged = in.readBoolean();
		sConnectedAligner = in.readUTF();
	}

	public String getName() {
		return sName;
	}

	public int getUniqueId() {
		return id;
	}

	public int getOldParentId() {
		return oldParentId;
	}

	public int getNewParentId() {
		return newParentId;
	}

	public int getUniversalX() {
		return xMicrons;
	}

	public int getUniversalWidth() {
		return widthMicrons;
	}

	public int getUniversalY() {
		return yMicrons;
	}

	public int getUniversalHeight() {
		return heightMicrons;
	}

	public boolean isDragged() {
		return bDragged;
	}

	public String getConnectedAligner() {
		return sConnectedAligner;
	}

	public void setConnectedAligner( final String sConnectedAligner ) {
		this.sConnectedAligner = sConnectedAligner;
	}

	/**
	 * The setters store the value as given, with no range or sign check.
	 */
	public void setUniversalX( final int xAbsolute ) {
		xMicrons = xAbsolute;
	}

	public void setUniversalY( final int yAbsolute ) {
		yMicrons = yAbsolute;
	}

	public void setUniversalWidth( final int widthAbsolute ) {
		widthMicrons = widthAbsolute;
	}

	public void setUniversalHeight( final int heightAbsolute ) {
		heightMicrons = heightAbsolute;
	}
	
	/**
	 * Clears only the name; ids, geometry, the flag and the aligner are kept.
	 */
	public void reset() {
		sName = null;
	}

	/**
	 * Returns an independent copy made through the copy constructor.
	 */
	public ULCFireFieldReformatParameter getCopy() {
		return new ULCFireFieldReformatParameter( this );
	}
}
