/*
 * Carries a drag and drop operation from client to server as a byte array: the sender fills the
 * fields and calls getSerializedOutput, and the receiver passes the bytes to the byte-array
 * constructor. Java serialization drives the transfer, but because the class is Externalizable the
 * content is whatever writeExternal and readExternal produce, a fixed run of ints followed by a
 * counted list of selected ids. Decoding accepts only this class in the stream.
 */
package ch.abacus.ulc.shared.pandora.pipeline;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.logging.Logger;

/**
 * A class to pass drag and drop data from the ULC to the ULS, that only the ULS can resolve.
 *  base object is the object at which the drag started, ie: the first object that the drag intersected.
 *  typically a field.
 *  
 *  selectedObjects is the array of object IDs that are currently selected, by the id of the object.
 *  horizontalOffset is the drag thumb's horizontal offset from the top left corner of the 'base object'
 *  targetObject is the object directly underneath the drag thumb at the time of drop.
 */
public class ULCFireDragAndDropOperationData implements Serializable ,  Externalizable{
	int baseObject;
	int model;
	int band; // the band of the object where the drag operation was initiated
	int	section;
	/**
	 * Stored and returned as copies by its setter and getter, so no caller shares the array with
	 * this object.
	 */
	private int[] selectedObjects;
	private int horizontalOffset;
	private int targetObject;
	private int newAlignerPos;
	private int newAlignerType; // a ulsalignertype enumeration
	
	/**
	 * Builds a second instance through getSerializedInput and copies every field from it, since a
	 * constructor cannot itself become the decoded object.
	 */
	public ULCFireDragAndDropOperationData(byte[] dndOpDataAsStream) {
		// adopt data from stream:
		ULCFireDragAndDropOperationData objectFromClient = getSerializedInput(dndOpDataAsStream);
		this.baseObject = objectFromClient.getBaseObject();
		this.model = objectFromClient.getModel();
		this.band = objectFromClient.getBand();
		this.section = objectFromClient.getSection();
		this.setSelectedObjects(objectFromClient.getSelectedObjects());
		this.setHorizontalOffset(objectFromClient.getHorizontalOffset());
		this.targetObject = objectFromClient.getTargetObject();
		this.newAlignerPos = objectFromClient.getNewAlignerPos();
		this.newAlignerType = objectFromClient.getNewAlignerType();
	}
	/**
	 * Needed by Externalizable: readObject creates the instance through this public no-argument
	 * constructor, then fills it via readExternal.
	 */
	public ULCFireDragAndDropOperationData() {

	}
	public int getBaseObject() {
		return baseObject;
	}
	public void setBaseObject(int baseObject) {
		this.baseObject = baseObject;
	}
	public int getModel() {
		return model;
	}
	public void setModel(int model) {
		this.model = model;
	}
	public int getBand() {
		return band;
	}
	public void setBand(int band) {
		this.band = band;
	}
	public int getSection() {
		return section;
	}
	public void setSection(int section) {
		this.section = section;
	}
	public int[] getSelectedObjects() {
		int[] selectedObjectsReturned = new int[this.selectedObjects.length];
		System.arraycopy(this.selectedObjects, 0, selectedObjectsReturned, 0, this.selectedObjects.length); 
		return selectedObjectsReturned;
	}
	public final void setSelectedObjects(int[] selectedObjects) {
		int[] selectedObjectsSaved = new int[selectedObjects.length];
		System.arraycopy(selectedObjects, 0, selectedObjectsSaved, 0, selectedObjects.length);
		this.selectedObjects = selectedObjectsSaved;
	}
	public int getHorizontalOffset() {
		return horizontalOffset;
	}
	public final void setHorizontalOffset(int horizontalOffset) {
		this.horizontalOffset = horizontalOffset;
	}
	public int getTargetObject() {
		return targetObject;
	}
	public final void setTargetObject(int targetObject) {
		this.targetObject = targetObject;
	}
	public int getNewAlignerPos() {
		return newAlignerPos;
	}
	public void setNewAlignerPos(int newAlignerPos) {
		this.newAlignerPos = newAlignerPos;
	}
	public int getNewAlignerType() {
		return newAlignerType;
	}
	public void setNewAlignerType(int newAlignerType) {
		this.newAlignerType = newAlignerType;
	}
	/**
	 * The external serializable creating a representation as a stream of bytes for transport across boundary.
	 * @return the instance's representation in the shape of bytes, containing the internal components in each instance.
	 */
	
	public final byte[] getSerializedOutput() {
		ObjectOutputStream objectOutputStream;
		ByteArrayOutputStream temp = new ByteArrayOutputStream();
		try {
			objectOutputStream = new ObjectOutputStream(temp);
			// writeObject writes a class descriptor and then calls writeExternal for the content,
			// so changing writeExternal changes the byte format.
			objectOutputStream.writeObject(this);
			objectOutputStream.flush();
			return temp.toByteArray();
		} catch (IOException problem) {
			// An IOException is only logged, and the method returns null instead of throwing.
			Logger.getLogger(getClass().getSimpleName()).warning("getSerialRepresentation failed for dnd op" + problem);
		}
		return null;

	}
	
	/**
	 * External serializable getting a representation of this class as instance, given a stream of bytes.
	 * @param dataIn the supplied stream of data representing an instance of this class
	 * @return an instance of this class initialized from given stream of bytes/ knows about the inherent representation (a stream of bytes).
	 */
	public final ULCFireDragAndDropOperationData getSerializedInput(byte[] dataIn) {
    	ObjectInputStream objectInputStream;
    	ByteArrayInputStream temp = new ByteArrayInputStream(dataIn);
    	try {
			objectInputStream = new ObjectInputStream(temp) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Every class descriptor met in the stream is checked by name; anything but
					// this class raises InvalidClassException, which the IOException handler below
					// logs before returning null. The format needs nothing else, as writeExternal
					// writes only ints.
					if (!ULCFireDragAndDropOperationData.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "unexpected class in dnd op data");
					}
					return super.resolveClass(desc);
				}
			};
			// readObject constructs through the no-argument constructor and calls readExternal, so
			// the result is a fresh instance, not this one.
			ULCFireDragAndDropOperationData objectFromClient = (ULCFireDragAndDropOperationData) objectInputStream.readObject();
			return objectFromClient;
    	} catch (IOException problem) {
			Logger.getLogger(getClass().getSimpleName()).warning("getSerialRepresentation failed for dnd op" + problem);
		} catch (ClassNotFoundException problem) {
			Logger.getLogger(getClass().getSimpleName()).warning("getSerialRepresentation failed for dnd op" + problem);
		}
    	return null;
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Field order here is the wire format: baseObject, model, band, section, targetObject,
		// horizontalOffset, newAlignerPos, newAlignerType, then the id list; readExternal reads
		// exactly this sequence, so both must change together.
		out.writeInt(baseObject); 
		out.writeInt(model);
		out.writeInt(band);
		out.writeInt(section);
		out.writeInt(targetObject);
		out.writeInt(horizontalOffset);
		out.writeInt(newAlignerPos);
		out.writeInt(newAlignerType);
		
		// The list goes out as a count followed by each id, so selection {7, 9} becomes 2, 7, 9; a
		// null array is sent as count 0 and comes back as an empty array, not null.
		if (this.selectedObjects == null)
			out.writeInt(0);
		else {
			out.writeInt(selectedObjects.length);
			for (int id : this.selectedObjects)
				out.writeInt(id);
		}
	}
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.baseObject = in.readInt();
		this.model = in.readInt();
		this.band = in.readInt();
		this.section = in.readInt();
		this.targetObject = in.readInt();
		this.horizontalOffset = in.readInt();
		this.newAlignerPos = in.readInt();
		this.newAlignerType = in.readInt();
		// The array is sized from the count in the stream; a negative count makes the allocation
		// throw NegativeArraySizeException.
		int objCount = in.readInt();
		this.selectedObjects = new int[objCount];
		for (int i = 0; i < objCount; i++)
			this.selectedObjects[i] = in.readInt();
	}
}
