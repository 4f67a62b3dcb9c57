/*
 * Value kinds of property table rows, as returned by ObjectAccessor.rowClassType.
 */
package ch.abacus.ulc.client.pi;

public enum TablePropertyType {
    EUNKNOWN, ESTRING, EINT, EBOOLEAN, EPOINT, EMULTISELECT
}
