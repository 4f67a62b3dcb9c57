package ch.abacus.ulc.client.layout;

/** To be implemented by custom components that need to be scaled on the client side. */
public interface ULCCustomScaleableInterface 
{
    /**
     * Sets the scale to a new value. 
     * @param newScale the new value for the scale.
     * @param oldScale the former scale factor.
     */ 
	void scaleChanged(int newScale, int oldScale);
}
