/*
 * Inherits all behaviour of UIALongDataType unchanged, adding no fields or methods.
 */
package ch.abacus.ulc.client.util;

public class UIAAbaNumberLongDataType extends UIALongDataType {

}
