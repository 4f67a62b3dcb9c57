/*
 * Inherits all behaviour of UIAIntegerDataType unchanged, adding no fields or methods.
 */
package ch.abacus.ulc.client.util;

public class UIAAbaNumberIntDataType extends UIAIntegerDataType {

}
