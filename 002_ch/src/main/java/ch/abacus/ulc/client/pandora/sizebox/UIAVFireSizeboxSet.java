/*
 * Declares an empty class with no fields or methods.
 */
package ch.abacus.ulc.client.pandora.sizebox;

public class UIAVFireSizeboxSet { 
	
}
