/*
 * Lets a component rescale itself instead of having its font scaled.
 */
package ch.abacus.ulc.client.vnc.ui.layout;

public interface LocalCustomScalableInterface {

	public void scaleChanged(int newScale, int oldScale);
	
}
