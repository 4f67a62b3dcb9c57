/*
 * Holds one aligner's settings: its own id, its owner's id, a total length in percent and in hlu,
 * a percent flag, a global flag, an alignment and the ids of objects attached to it. The stream
 * form is written and read by hand through Externalizable, so writeExternal and readExternal must
 * keep the same field order. Deserialization uses the public no-argument constructor before
 * readExternal fills the fields.
 */
package ch.abacus.ulc.shared.pandora.aligner;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * for each column with unique identifier, total width and align information is stored
 */
public class ULCFireAlignerSettings implements Serializable, Externalizable {
	
	private static final long serialVersionUID = -6268401714155229497L;
	int uniqueIdentifier;                     // objects own unique id
	int ownerUniqueIdentifier;                // id of this object's owner 
	int xPct;                                 // total length in percent
	int xPos;                                 // total length in hlu
	boolean bPct;
	boolean bGlobal;
	FireAlignment alignment;
	ArrayList<Integer> objectsAssociatedWithAligner = new ArrayList<Integer>();
	
	public ULCFireAlignerSettings(int uniqueIdentifier,int ownerUniqueIdentifier,
			                      int xPct,int xPos,boolean bPct,boolean bGlobal,FireAlignment alignment) {
		this.uniqueIdentifier = uniqueIdentifier;
		this.ownerUniqueIdentifier = ownerUniqueIdentifier;
		this.xPct = xPct;
		this.xPos = xPos;
		this.bPct = bPct;
		this.bGlobal = bGlobal;
		this.alignment = alignment;
	}

	public ULCFireAlignerSettings() {
	}
	
	public int getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	public int getOwnerUniqueIdentifier() {
		return ownerUniqueIdentifier;
	}
	public int getPct() {
		return xPct;
	}
	public int getPos() {
		return xPos;
	}
	public boolean isPct() {
		return bPct;
	}
	public boolean isGlobal() {
		return bGlobal;
	}
	public FireAlignment getAlignment() {
		return alignment;
	}
	
	/**
	 * Duplicates are kept, and ids stay in call order, which is the order writeExternal emits
	 * them.
	 */
	public void addObject(int objId) {
		objectsAssociatedWithAligner.add(objId);
	}
	
	/**
	 * Returns a fresh list with the same ids in the same order, so callers cannot add to or remove
	 * from the stored list through it.
	 */
	public ArrayList<Integer> getObjectsAssociatedWithAligner() {
		ArrayList<Integer> copy = new ArrayList<Integer>(0);
		for (Integer objId:objectsAssociatedWithAligner) {
			copy.add(objId);
		}
		return copy;
	}

	/**
	 * alignment must be set here. An instance from the no-argument constructor that has not been
	 * read yet would throw NullPointerException. The id count is written before the ids so
	 * readExternal knows how many to read.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(uniqueIdentifier);
		out.writeInt(ownerUniqueIdentifier);
		out.writeInt(xPct);
		out.writeInt(xPos);
		out.writeBoolean(bPct);
		out.writeBoolean(bGlobal);
		out.writeInt(alignment.getAlignment());
		out.writeInt(objectsAssociatedWithAligner.size());
		for (Integer objAssociatedWithAlignerID:objectsAssociatedWithAligner)  {
			out.writeInt(objAssociatedWithAlignerID);
		}
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		uniqueIdentifier = in.readInt(); 
		ownerUniqueIdentifier = in.readInt();
		xPct = in.readInt();
		xPos = in.readInt();
		bPct = in.readBoolean();
		// For example, reading xPct 40 and xPos 1200 with bPct true leaves xPos at 40, so getPos
		// then returns the percent value.
		if (bPct) {
			xPos = xPct; // workaround: in percent mode xPos takes the percent value
		}
		bGlobal = in.readBoolean();
		int iAlignment = in.readInt();
		alignment = new FireAlignment(iAlignment);
		int objCount = in.readInt();
		// The list is replaced rather than appended to, so any ids present before the read are
		// dropped.
		objectsAssociatedWithAligner = new ArrayList<Integer>(0);
		for (int i = 0; i < objCount; i++) {
			int objAssociatedWithAlignerId = in.readInt();
			objectsAssociatedWithAligner.add(objAssociatedWithAlignerId);
		}
	}
}
