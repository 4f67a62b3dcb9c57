/*
 * Carries reformat data for a set of containers: the container entries in targets, and a flat list
 * of all their field entries that the index getters and id lookups read. fields is always derived
 * from targets by getFieldsInternal, so any path that replaces or extends targets must call it
 * before fields are read. Serialization writes only the targets, and reading rebuilds fields. The
 * byte array methods wrap this in standard Java object streams.
 */
package ch.abacus.ulc.shared.pandora.events;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class ULCFireContainerCollectionReformatParameters implements Serializable, Externalizable
{		
	private ArrayList<ULCFireContainerReformatParameter> targets = new ArrayList<ULCFireContainerReformatParameter>(0);
	private ArrayList<ULCFireFieldReformatParameter> fields = new ArrayList<ULCFireFieldReformatParameter>(0);
	private int iTargetCount = 0;
	
	/**
	 * Externalizable needs a public no-argument constructor; deserialization calls it before
	 * readExternal fills the lists.
	 */
	public ULCFireContainerCollectionReformatParameters()
	{
		super();
	}
	
	/**
	 * Adds each target's getCopy result rather than the target itself, then rebuilds fields from
	 * those copies.
	 */
	public ULCFireContainerCollectionReformatParameters(ULCFireContainerCollectionReformatParameters resizingInfo)
	{
		ArrayList<ULCFireContainerReformatParameter> targetsToCopy = resizingInfo.targets;
		for (ULCFireContainerReformatParameter targetToCopy : targetsToCopy)
		{
			ULCFireContainerReformatParameter target = targetToCopy.getCopy();
			targets.add(target);
		}
		getFieldsInternal();
	}

	/**
	 * Does not rebuild fields; call getFieldsInternal after the last addTarget and before using
	 * the index getters.
	 */
	public void addTarget(ULCFireContainerReformatParameter target)
	{
		targets.add(target);
	}
	
	/**
	 * writeObject ends up in writeExternal, so only the count and the targets are written; returns
	 * null if writing fails.
	 */
	public byte[] getSerializedRepresentation()
	{
		ByteArrayOutputStream temp = new ByteArrayOutputStream();
		try
		{
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(temp);
			objectOutputStream.writeObject(this);
			objectOutputStream.flush();
			return temp.toByteArray();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * readObject builds the instance with the no-argument constructor and runs readExternal, which
	 * already rebuilds fields; the call here rebuilds the same list again. Returns null on any
	 * read or class failure.
	 */
	public static ULCFireContainerCollectionReformatParameters createFromByteArray(byte[] data)
	{
		ByteArrayInputStream temp = new ByteArrayInputStream(data);
		ObjectInputStream objectInputStream;
		try
		{
			objectInputStream = new ObjectInputStream(temp);
			ULCFireContainerCollectionReformatParameters returnValue = (ULCFireContainerCollectionReformatParameters) objectInputStream.readObject();
			returnValue.getFieldsInternal();
			return returnValue;
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		} 
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		return null;
	}


	
	////////////
	// Externalizable support
	///////////
	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// readExternal relies on this order: the count first, then exactly that many targets.
		out.writeInt(targets.size());
		for (ULCFireContainerReformatParameter target : targets)
		{
			out.writeObject(target);
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{		
		iTargetCount = in.readInt();
		for (int i = 0; i < iTargetCount; ++i)
		{
			ULCFireContainerReformatParameter target = (ULCFireContainerReformatParameter) in.readObject();
			targets.add(target);
		}
		getFieldsInternal();
	}
	//////////

	public ULCFireContainerCollectionReformatParameters(byte[] data)
	{
		// Takes over the lists of a freshly read instance; if reading fails, the empty lists from
		// the field initializers remain.
		ByteArrayInputStream temp = new ByteArrayInputStream(data);
		ObjectInputStream objectInputStream;
		try
		{
			objectInputStream = new ObjectInputStream(temp);
			ULCFireContainerCollectionReformatParameters objRead = (ULCFireContainerCollectionReformatParameters) objectInputStream.readObject();
			this.iTargetCount = objRead.iTargetCount;
			this.targets = objRead.targets;
			this.fields = objRead.fields;
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		} 
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a null list; an empty list gives a collection with zero fields.
	 */
	public static ULCFireContainerCollectionReformatParameters createULCFireContainerCollectionReformatParameters(ArrayList<ULCFireContainerReformatParameter> targets)
	{
		if (targets != null)
		{
			ULCFireContainerCollectionReformatParameters collection = new ULCFireContainerCollectionReformatParameters();
			for (ULCFireContainerReformatParameter target : targets)
			{
				collection.addTarget(target);
			}
			//Do not delete this line, it makes sure the arraylist of fields in the itemCollection object has been properly initialized!
			collection.getFieldsInternal();
			return collection;
		}
		return null;
	}

	public int getFireObjectCount()
	{
		// fields is null only after reset, and every other getter here would then throw
		// NullPointerException.
		if (fields == null)
		{
			return 0;
		}
		else
		{
			return fields.size();
		}
	}
	
	/**
	 * Index i runs over all fields in target order, and within a target in its field order; with
	 * two targets holding 3 and 2 fields, i = 4 is the second field of the second target.
	 */
	public String getChildName(int i)
	{
		return fields.get(i).getName();
	}

	public int getChildUniqueId(int i)
	{
		return fields.get(i).getUniqueId();
	}
	
	public int getOldParentId(int i)
	{
		return fields.get(i).getOldParentId();
	}
	
	public int getNewParentId(int i)
	{
		return fields.get(i).getNewParentId();
	}

	public int getChildUniversalX(int i)
	{
		return fields.get(i).getUniversalX();
	}

	public int getChildUniversalWidth(int i)
	{
		return fields.get(i).getUniversalWidth();
	}

	public int getChildUniversalY(int i)
	{
		return fields.get(i).getUniversalY();
	}

	public int getChildUniversalHeight(int i)
	{
		return fields.get(i).getUniversalHeight();
	}

	public String getChildConnectedAligner(int i)
	{
		return fields.get(i).getConnectedAligner();
	}

	public boolean isChildDragged(int i)
	{
		return fields.get(i).isDragged();
	}
	
	/**
	 * A linear search that returns the position of the first field with that id, usable with the
	 * index getters, or -1.
	 */
	public int findByUniqueId(int uniqueIdentifier)
	{
		int i = 0;
		for (ULCFireFieldReformatParameter field : fields)
		{
			if (uniqueIdentifier == field.getUniqueId())
			{
				return i;
			}
			i++;
		}
		return -1;
	}
	

	/**
	 * Replaces the entry only in the flat list, which getFieldsInternal built as a new list; the
	 * targets' own lists are untouched, so a later rebuild brings back their entries.
	 */
	public boolean setChildInformation(int uniqueIdentifier, ULCFireFieldReformatParameter fieldReformatParameter)
	{
		int i = 0;
		for (ULCFireFieldReformatParameter field : fields)
		{
			if (uniqueIdentifier == field.getUniqueId())
			{
				fields.set(i, fieldReformatParameter);
				return true;
			}
			i++;
		}
		return false;
	}
	
	public ULCFireFieldReformatParameter getChildInformation(int uniqueIdentifier)
	{
		int i = 0;
		for (ULCFireFieldReformatParameter field : fields)
		{
			if (uniqueIdentifier == field.getUniqueId())
			{
				return field;
			}
			i++;
		}
		return null;
	}
	
	
	
	// Rebuilds the flat list of fields from all targets.
	public ArrayList<ULCFireFieldReformatParameter> getFieldsInternal()
	{
		// A new list each time, so a list handed out earlier is not updated by later rebuilds.
		ArrayList<ULCFireFieldReformatParameter> fields = new ArrayList<ULCFireFieldReformatParameter>(0);
		for (ULCFireContainerReformatParameter target : targets)
		{
			ArrayList<ULCFireFieldReformatParameter> fieldsInTarget = target.getFields();
			for (ULCFireFieldReformatParameter field : fieldsInTarget)
			{
				fields.add(field);
			}
		}
		this.fields = fields;
		return fields;
	}
	
	public ArrayList<ULCFireFieldReformatParameter> getFields()
	{
		return fields;
	}
	
	/**
	 * Afterwards both lists are null, so addTarget, the getters, getCopy and a second reset throw
	 * NullPointerException; only getFireObjectCount still answers.
	 */
	public void reset()
	{
		for (ULCFireContainerReformatParameter target : targets)
		{
			target.reset();
		}
		targets = null;
		for (ULCFireFieldReformatParameter field : fields)
		{
			field.reset();
		}
		fields = null;
	}
	
	/**
	 * Copies each target through its getCopy; setTargets then sets the count and rebuilds fields
	 * for the copy.
	 */
	public ULCFireContainerCollectionReformatParameters getCopy()
	{
		ArrayList<ULCFireContainerReformatParameter> targets = new ArrayList<ULCFireContainerReformatParameter>(0);
		for (ULCFireContainerReformatParameter target : this.targets)
		{
			targets.add(target.getCopy());
		}
		ULCFireContainerCollectionReformatParameters copy = new ULCFireContainerCollectionReformatParameters();
		copy.setTargets(targets);
		return copy;
	}

	/**
	 * Keeps the given list itself, not a copy of it.
	 */
	private void setTargets(ArrayList<ULCFireContainerReformatParameter> targets)
	{
		this.targets = targets;
		iTargetCount = targets.size();
		//Do not delete this line, it makes sure the arraylist of fields in the itemCollection object has been properly initialized!
		getFieldsInternal();
	}
	
}
