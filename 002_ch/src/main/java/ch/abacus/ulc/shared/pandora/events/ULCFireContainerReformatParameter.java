/*
 * Carries a named container's reformat request, an ordered list of per-field parameters, and turns
 * it into bytes and back with Java serialization. Because the class is Externalizable, writeObject
 * and readObject route through writeExternal and readExternal. Those emit the name, the id, a
 * count and then each field object in list order. The count is cached in iFieldCount and kept in
 * step with the list by the constructor, setFields and getCopy; writeExternal and
 * getFireObjectCount use this cached value. Deserialization goes through a filter that admits only
 * this class and the field class, and the index-based getters and id lookups read straight from
 * the list.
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
import java.util.ArrayList;

public class ULCFireContainerReformatParameter implements Serializable, Externalizable {

	/**
	 * Starts as an empty list so that the no-argument constructor, used by Externalizable
	 * deserialization and by getCopy, can append to it.
	 */
	private ArrayList<ULCFireFieldReformatParameter> fields = new ArrayList<ULCFireFieldReformatParameter>( 0 );
	private int uniqueId;
	private String name;
	/**
	 * Number of entries writeExternal emits; recomputed from fields.size() whenever a list is
	 * assigned.
	 */
	private int iFieldCount = 0;

	/**
	 * The pattern accepts exactly the two reformat parameter classes and rejects every other class
	 * through the trailing !*; a rejected class makes readObject throw InvalidClassException,
	 * which is an IOException.
	 */
	private static final ObjectInputFilter REFORMAT_CLASS_FILTER = ObjectInputFilter.Config.createFilter(
		ULCFireContainerReformatParameter.class.getName() + ";" + ULCFireFieldReformatParameter.class.getName() + ";!*" );

	/**
	 * Keeps the caller's list object itself, so later changes by the caller show through
	 * getFields; fields must be non-null because size() is read first.
	 */
	public ULCFireContainerReformatParameter( final String sName, final int uniqueId, final ArrayList<ULCFireFieldReformatParameter> fields ) {
		this.iFieldCount = fields.size();
		this.fields = fields;
		name = sName;
		this.uniqueId = uniqueId;
	}

	public ULCFireContainerReformatParameter( final ULCFireContainerReformatParameter reformatParameter ) {
		name = reformatParameter.name;
		uniqueId = reformatParameter.uniqueId;
	}

	/**
	 * Public no-argument constructor required by Externalizable: deserialization creates the
	 * instance here and then calls readExternal.
	 */
	public ULCFireContainerReformatParameter() {
	}

	
	/**
	 * Recomputes iFieldCount so that writeExternal emits every entry of the new list.
	 */
	public void setFields( ArrayList<ULCFireFieldReformatParameter>fields ) {
		this.fields = fields;
		iFieldCount = this.fields.size();
	}

	public ArrayList<ULCFireFieldReformatParameter> getFields() {
		return fields;
	}

	/**
	 * Returns null, after printing the stack trace, if the stream reports an IOException.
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
	 * Returns null when the bytes cannot be read or name a class outside the filter; the filter
	 * has to be set before readObject for it to apply.
	 */
	static ULCFireContainerReformatParameter createFromByteArray( final byte[] data ) { // deserialize the data and recreate the ULCFireContainerReformatParameter
		ByteArrayInputStream temp = new ByteArrayInputStream( data );
		ObjectInputStream objectInputStream;
		ULCFireContainerReformatParameter objRead = null;
		try {
			objectInputStream = new ObjectInputStream( temp );
			objectInputStream.setObjectInputFilter( REFORMAT_CLASS_FILTER );
			objRead = (ULCFireContainerReformatParameter)objectInputStream.readObject();
		} catch ( IOException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		}
		return objRead;
	}

	/**
	 * Wire format, e.g. for two fields: UTF name, int id, int 2, then two field objects; writeUTF
	 * cannot write null, so name must be set.
	 */
	public void writeExternal( final ObjectOutput out ) throws IOException {
		out.writeUTF( name );
		out.writeInt( uniqueId );
		out.writeInt( iFieldCount );

		for ( int i = 0; i < iFieldCount; i++ )
			out.writeObject( fields.get( i ) );
	}

	/**
	 * Reads in exactly the order writeExternal wrote; each decoded field is appended to the list,
	 * which starts empty on a freshly constructed instance.
	 */
	public void readExternal( final ObjectInput in ) throws IOException, ClassNotFoundException {
		name = in.readUTF();
		uniqueId = in.readInt();
		iFieldCount = in.readInt();
		for ( int i = 0; i < iFieldCount; i++ ) {
			ULCFireFieldReformatParameter field = (ULCFireFieldReformatParameter)in.readObject();
			fields.add( field );
		}
	}

	/**
	 * Decodes a whole instance and copies its state in; on failure this object keeps its defaults:
	 * null name, id 0, count 0 and an empty list.
	 */
	public ULCFireContainerReformatParameter( final byte[] data ) {
		ByteArrayInputStream temp = new ByteArrayInputStream( data );
		ObjectInputStream objectInputStream;
		try {
			objectInputStream = new ObjectInputStream( temp );
			objectInputStream.setObjectInputFilter( REFORMAT_CLASS_FILTER );
			ULCFireContainerReformatParameter objRead = (ULCFireContainerReformatParameter)objectInputStream.readObject();
			name = objRead.name;
			uniqueId = objRead.uniqueId;
			iFieldCount = objRead.iFieldCount;
			fields = objRead.fields;
		} catch ( IOException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null instead of an instance when name or fields is null, which would otherwise fail
	 * in the constructor or in writeExternal.
	 */
	public static ULCFireContainerReformatParameter createULCFireContainerReformatParameter( final String name, final int id, final ArrayList<ULCFireFieldReformatParameter> fields ) {
		if ( fields != null && name != null ) {
			return new ULCFireContainerReformatParameter( name, id, fields );
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public int getUniqueId() {
		return uniqueId;
	}

	public int getFireObjectCount() {
		return iFieldCount;
	}

	/**
	 * Index-based accessors delegate to the field at position i; ArrayList.get throws
	 * IndexOutOfBoundsException outside 0 to size minus 1.
	 */
	public String getChildName( final int i ) {
		return fields.get( i ).getName();
	}

	public int getChildUniqueId( final int i ) {
		return fields.get( i ).getUniqueId();
	}

	public int getOldParentId( final int i ) {
		return fields.get( i ).getOldParentId();
	}

	public int getNewParentId( final int i ) {
		return fields.get( i ).getNewParentId();
	}

	public int getChildUniversalX( final int i ) {
		return fields.get( i ).getUniversalX();
	}

	public int getChildUniversalWidth( final int i ) {
		return fields.get( i ).getUniversalWidth();
	}

	public int getChildUniversalY( final int i ) {
		return fields.get( i ).getUniversalY();
	}

	public int getChildUniversalHeight( final int i ) {
		return fields.get( i ).getUniversalHeight();
	}

	public boolean isChildDragged( final int i ) {
		return fields.get( i ).isDragged();
	}
	
	/**
	 * Linear scan that returns the first field whose id matches, as the stored object itself, or
	 * null when none matches.
	 */
	public ULCFireFieldReformatParameter getChildInformation( final int uniqueIdentifier ) {
		int i = 0;
		for ( ULCFireFieldReformatParameter field : fields ) {
			if ( uniqueIdentifier == field.getUniqueId() ) {
				return field;
			}
			i++;
		}
		return null;
	}

	/**
	 * Index of the first matching id, or -1 when none matches; for ids [7, 9], asking for 9
	 * returns 1.
	 */
	public int findByUniqueId( final int uniqueIdentifier ) {
		int i = 0;
		for ( ULCFireFieldReformatParameter field : fields ) {
			if ( uniqueIdentifier == field.getUniqueId() ) {
				return i;
			}
			i++;
		}
		return -1;
	}

	/**
	 * Clears each field's name and then drops the list; afterwards, methods that touch fields
	 * throw NullPointerException until setFields is called.
	 */
	public void reset() {
		for ( ULCFireFieldReformatParameter field : fields ) {
			field.reset();
		}
		fields = null;
	}

	/**
	 * Deep copy: each field is duplicated through its own getCopy, so edits to the copy's fields
	 * leave this instance untouched; the count is taken from the new list.
	 */
	public ULCFireContainerReformatParameter getCopy() {
		ULCFireContainerReformatParameter returnValue = new ULCFireContainerReformatParameter();
		returnValue.name = name;
		returnValue.uniqueId = uniqueId;
		for ( ULCFireFieldReformatParameter field : fields ) {
			returnValue.fields.add( field.getCopy() );
		}
		returnValue.iFieldCount =  returnValue.fields.size();
		return returnValue;
	}

	
}
