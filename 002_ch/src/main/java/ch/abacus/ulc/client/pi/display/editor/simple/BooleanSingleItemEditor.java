/*
 * Edits a boolean property with a check box, whose checked state is the editor's value.
 */
package ch.abacus.ulc.client.pi.display.editor.simple;

import ch.abacus.ulc.client.pi.display.editor.PiJCheckBox;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class BooleanSingleItemEditor extends BaseSingleItemEditor 
{
	
	/**
	 * The default value must not be null, since it is unboxed directly.
	 */
	public BooleanSingleItemEditor ( Boolean bDefaultValue )
	{
		super ( new PiJCheckBox () );

		JCheckBox editor = ( JCheckBox ) getComponentEditor ();
		editor.setSelected ( bDefaultValue.booleanValue () );
	}
	
	public BooleanSingleItemEditor ( )
	{
		super ( new PiJCheckBox () );

	}

	protected void initialize ( JComponent editor )
	{
		super.initialize ( editor );
	}


	/**
	 * Reads the check state of the component given at construction and returns it as a Boolean.
	 */
	public Object getCellEditorValue() 
	{
		JCheckBox editor = ( JCheckBox ) getComponentEditor ();

		return Boolean.valueOf ( editor.isSelected () );
	}

}
