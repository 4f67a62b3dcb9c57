package ch.abacus.ulc.shared.serialization;

/**
 * Types of objects that can be exchanged in a generic way between client and server.
 */
public interface AbaULCObjectType {

    /** Number. */
    public static final short ObjectType_AbaNumber = 1;

    /** Date. */
    public static final short ObjectType_AbaDate = 2;

    /** Date + Time. */
    public static final short ObjectType_AbaDateTime = 3;

    /** Time. */
    public static final short ObjectType_AbaTime = 4;
}
