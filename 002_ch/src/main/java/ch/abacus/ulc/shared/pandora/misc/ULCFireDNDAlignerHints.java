/*
 * Carries an integer list of aligned objects, an aligner name and a position, and turns them into
 * a byte array and back. getSerializedRepresentation writes the object through Java serialization,
 * which calls writeExternal because the class is Externalizable. createFromByteArray reads it
 * back: the public no-arg constructor runs first, then readExternal fills the fields. On an
 * IOException either conversion prints the stack trace and returns null, so callers must check for
 * null.
 */
package ch.abacus.ulc.shared.pandora.misc;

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
import java.util.ArrayList;

public class ULCFireDNDAlignerHints implements Serializable, Externalizable {
    ArrayList<Integer> objectsAligned;

    int alignerPos = 0;

    String alignerName = "";

    /**
     * Externalizable deserialization needs this public no-arg constructor. objectsAligned stays
     * null until readExternal or the setter fills it.
     */
    public ULCFireDNDAlignerHints() {
        ;
    }

    public ArrayList<Integer> getObjectsAligned() {
        return objectsAligned;
    }

    public void setObjectsAligned(ArrayList<Integer> objectsAligned) {
        this.objectsAligned = objectsAligned;
    }

    public int getAlignerPos() {
        return alignerPos;
    }

    public void setAlignerPos(int alignerPos) {
        this.alignerPos = alignerPos;
    }

    public String getAlignerName() {
        return alignerName;
    }

    public void setAlignerName(String alignerName) {
        this.alignerName = alignerName;
    }

    /**
     * Keeps the given list by reference, so later changes by the caller show up here and in the
     * serialized bytes. alignerXOffset is stored as alignerPos.
     */
    public ULCFireDNDAlignerHints(ArrayList<Integer> objectsSelectedWithSameAligner,
                                  String alignerToUse,
                                  int alignerXOffset) {
        this.objectsAligned = objectsSelectedWithSameAligner;
        this.alignerName = alignerToUse;
        this.alignerPos = alignerXOffset;
    }

    public byte[] getSerializedRepresentation() {
        ByteArrayOutputStream temp = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(temp);
            objectOutputStream.writeObject(this);
            // ObjectOutputStream buffers block data, so without this flush toByteArray could
            // return a truncated stream.
            objectOutputStream.flush();
            return temp.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after an IOException, including one from writeExternal, such as a name too long
        // for writeUTF. A null objectsAligned throws NullPointerException instead, which is not
        // caught here.
        return null;
    }

    public static ULCFireDNDAlignerHints createFromByteArray(byte data[]) {
        ByteArrayInputStream temp = new ByteArrayInputStream(data);
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(temp) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Only this class's own descriptor is accepted; any other class in the stream
                    // fails with InvalidClassException, which is caught below as an IOException.
                    // This works because readExternal reads only ints and a UTF string, so no
                    // ArrayList or Integer descriptor ever appears.
                    if (!ULCFireDNDAlignerHints.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in aligner hints data");
                    }
                    return super.resolveClass(desc);
                }
            };
            ULCFireDNDAlignerHints returnValue = (ULCFireDNDAlignerHints) objectInputStream.readObject();
            return returnValue;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // The layout is the element count, each element as an int, the name as modified UTF-8,
        // then the position, and readExternal must read in this same order. A null list or a null
        // element throws NullPointerException.
        out.writeInt(objectsAligned.size());
        for (int objectAligned : objectsAligned) {
            out.writeInt(objectAligned);
        }
        out.writeUTF(alignerName);
        out.writeInt(alignerPos);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int objectCount = in.readInt();
        // A fresh list replaces any earlier one, and a count of zero gives an empty list, not
        // null.
        objectsAligned = new ArrayList<Integer>();
        for (int i = 0; i < objectCount; i++) {
            objectsAligned.add(in.readInt());
        }
        alignerName = in.readUTF();
        alignerPos = in.readInt();
    }
}
