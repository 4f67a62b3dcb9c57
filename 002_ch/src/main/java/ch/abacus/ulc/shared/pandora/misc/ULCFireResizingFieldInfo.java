/*
 * Mutable holder pairing a field id with its physical x, width, y and height, with a getter and
 * setter per value and no checks on any of them.
 */
package ch.abacus.ulc.shared.pandora.misc;

public class ULCFireResizingFieldInfo
{
	int fieldId;
	int physX;
	int physWidth;
	int physY;
	int physHeight;
	
	/**
	 * Only sets the id; the four physical values stay at the int default of 0 until their setters
	 * are called.
	 */
	public ULCFireResizingFieldInfo (int fieldId) {this.fieldId = fieldId;}
	public ULCFireResizingFieldInfo (int fieldId, int physX, int physWidth, int physY, int physHeight)
	{
		this.fieldId = fieldId;
		this.physX = physX;
		this.physWidth = physWidth;
		this.physY = physY;
		this.physHeight = physHeight;
	}
	public int getFieldId ()
	{
		return fieldId;
	}
	public void setFieldId (int fieldId)
	{
		this.fieldId = fieldId;
	}
	public int getPhysX ()
	{
		return physX;
	}
	public void setPhysX (int physX)
	{
		this.physX = physX;
	}
	public int getPhysWidth ()
	{
		return physWidth;
	}
	public void setPhysWidth (int physWidth)
	{
		this.physWidth = physWidth;
	}
	public int getPhysY ()
	{
		return physY;
	}
	public void setPhysY (int physY)
	{
		this.physY = physY;
	}
	public int getPhysHeight ()
	{
		return physHeight;
	}
	public void setPhysHeight (int physHeight)
	{
		this.physHeight = physHeight;
	}
}
