package ch.abacus.ulc.client.grid.renderer.util;

import java.awt.Dimension;

import javax.swing.border.Border;

/**
 * Lets a caller size the field and read its border and preferred size, and correct its text
 * without notifying the model.
 */
public interface MultilineBasicObjectInterface
{

	/**
	 * Set the text value of this field, but don't call into the model. 
	 *
	 * It is used in cases where a validator wants to correct a field for the user.
	 * 
	 * @param s the string to put into the field.
	 */
	public abstract void setValidText(String s);


	public abstract void setSize(int width, int height);


	public abstract Dimension getPreferredSize();
	
	
	public abstract Border getBorder();

}
