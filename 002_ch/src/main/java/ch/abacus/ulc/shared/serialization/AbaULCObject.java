package ch.abacus.ulc.shared.serialization;

import java.io.Serializable;

/**
 * Abacus ULC object that represents a generic data object in remoting.
 * 
 */
public final class AbaULCObject implements Serializable {

    /** Object type. */
    private short type;

    /** Object value. */
    private Object value;

    /**
     * Constructor for AbaULCObject.
     * 
     * @param type Number that represents the type
     * @param value The value of the object
     */
    public AbaULCObject(short type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Returns the type.
     * 
     * @return short
     */
    public short getType() {
        return type;
    }

    /**
     * Returns the value.
     * 
     * @return Object
     */
    public Object getValue() {
        return value;
    }

    /**
     * Verifies if two objects are equal.
     * 
     * @param obj Object to be compared with
     * @return true if equal
     */
    @Override
    public final boolean equals(Object obj) {
        // The instanceof check rejects null and other types before delegating, so only this
        // overload is null-safe.
        return (obj instanceof AbaULCObject) && equals((AbaULCObject) obj);
    }
    
    /**
     * Verifies if two objects are equal.
     * 
     * @param ulcObj Object to be compared with
     * @return true if equal
     */
    public boolean equals(AbaULCObject ulcObj) {
        // Two objects are equal when the types match and the values are both null or equal by
        // equals(). A null argument throws NullPointerException here.
        if ( value != null && ulcObj.getValue() != null) {
            return value.equals(ulcObj.getValue()) && type == ulcObj.getType();
        } else {
            return value == ulcObj.getValue() && type == ulcObj.getType();
        }
    }
    
    /**
     * Returns the hash code.
     * 
     * @return int
     */
    @Override
    public int hashCode() {
        // Consistent with equals. For example, type 2 with a null value gives 246, and a non-null
        // value adds its own hash.
        int hashCode = 123 * type;

        if(value != null) {
            hashCode += value.hashCode();
        }

        return hashCode;
    }

    /**
     * Returns the string of the value.
     * 
     * @return String
     */
    @Override
    public String toString() {
        // Formats as "type:value". With a null value the text is "3:NullValue".
        if (value != null) {
            return type + ":" + value.toString();
        } else {
            return type + ":NullValue";
        }
    }
}
