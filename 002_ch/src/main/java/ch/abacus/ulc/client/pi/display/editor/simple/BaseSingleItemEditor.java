/*
 * Base for property editors that edit one value through a single Swing component. Each constructor
 * passes its text field, check box or combo box to BaseEditor and also keeps it in compEditor.
 * Subclasses reach that concrete control through getComponentEditor.
 */
package ch.abacus.ulc.client.pi.display.editor.simple;

import ch.abacus.ulc.client.pi.core.PropertyValueEditorInterface;
import ch.abacus.ulc.client.pi.display.editor.BaseEditor;
import ch.abacus.ulc.client.pi.display.editor.PiJCheckBox;
import ch.abacus.ulc.client.pi.display.editor.PiJComboBox;
import ch.abacus.ulc.client.pi.display.editor.PiJFormattedTextField;
import ch.abacus.ulc.client.pi.display.editor.PiJIntegerTextField;
import ch.abacus.ulc.client.pi.display.editor.PiJTextField;

import java.awt.Component;

public class BaseSingleItemEditor extends BaseEditor implements PropertyValueEditorInterface 
{
	protected boolean bModified = false;
	protected boolean bShouldSelect = false;
	/**
	 * Same component that was given to the superclass constructor; subclasses cast it to the type
	 * they constructed with.
	 */
	Component compEditor;

	public Component getComponentEditor()
	{
		return compEditor;
	}
	
	public BaseSingleItemEditor ( PiJFormattedTextField jTextField ) 
	{
		super ( jTextField );
		
		compEditor = jTextField;

	}
	
	public BaseSingleItemEditor ( PiJIntegerTextField jTextField ) 
	{
		super ( jTextField );
		
		compEditor = jTextField;

	}
	
	public BaseSingleItemEditor ( PiJTextField jTextField ) 
	{
		super ( jTextField );
		
		compEditor = jTextField;

	}
	
	public BaseSingleItemEditor ( PiJCheckBox jCheckBox ) 
	{
		super ( jCheckBox );
		
		compEditor = jCheckBox;

	}
	
	public BaseSingleItemEditor( PiJComboBox jComboBox ) 
	{
		super ( jComboBox );
		
		compEditor = jComboBox;

	}
	
	 /**
	  * Applies the flag through setReadOnly first, then through the superclass's handling.
	  */
	 public void setValueEditorReadOnly ( boolean bReadOnly )
     {
		 setReadOnly ( bReadOnly );
	    super.setValueEditorReadOnly ( bReadOnly );
     }	
	
}
