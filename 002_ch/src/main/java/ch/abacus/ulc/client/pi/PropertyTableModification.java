/*
 * Immutable record of one requested change to the property table metadata: a numeric code naming
 * the kind of change and three string parameters whose meaning depends on that code.
 */
package ch.abacus.ulc.client.pi;

public class PropertyTableModification {
    private String sParam1 = null, sParam2 = null, sParam3 = null;
    /**
     * Starts as UNDEFINED, but the only constructor always overwrites it.
     */
    private int code = UNDEFINED;

    static final int UNDEFINED = 0;
    /**
     * Codes pair add-or-edit with remove for classes, fields, constant groups and constant pairs;
     * property groups have only an edit code.
     */
    static final int ADD_EDIT_CLASS = 1;
    static final int REMOVE_CLASS = 2;
    static final int ADD_EDIT_FIELD = 3;
    static final int REMOVE_FIELD = 4;
    static final int ADD_EDIT_CONSTANT_GROUP = 5;
    static final int REMOVE_CONSTANT_GROUP = 6;
    static final int ADD_EDIT_CONSTANT_PAIR = 7;
    static final int REMOVE_CONSTANT_PAIR = 8;
    static final int EDIT_PROPERTY_GROUP = 9;

    public String getParam1() {
        return sParam1;
    }

    public String getParam2() {
        return sParam2;
    }

    public int getCode() {
        return code;
    }

    public PropertyTableModification(int code, String sParam1, String sParam2, String sParam3) {
        this.code = code;
        this.sParam1 = sParam1;
        this.sParam2 = sParam2;
        this.sParam3 = sParam3;
    }

    public String getParam3() {
        return sParam3;
    }
}
