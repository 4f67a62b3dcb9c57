/*
 * Makes the string list editor's combo box editable, so text can be typed as well as picked, and
 * lets callers blank the typed text.
 */
package ch.abacus.ulc.client.pi.display.editor.list;

import ch.abacus.ulc.shared.StringPropertyEntry;

import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTextField;

public class EditableStringListEditor extends BaseStringListEditor
{
	public EditableStringListEditor(List<StringPropertyEntry> list)
	{
		super(list);
	}

	/**
	 * Same as the three-argument form, with no icons.
	 */
	public EditableStringListEditor(boolean lazyInitialization, List<StringPropertyEntry> list)
	{
		super(lazyInitialization, list, null);
	}

	public EditableStringListEditor(boolean lazyInitialization, List<StringPropertyEntry> list, List<Icon> icons)
	{
		super(lazyInitialization, list, icons);		
	}
	
	public void initialized()
	{
		super.initialized();
		comboBox.setEditable(true);
	}
	
	
	/**
	 * clearEditor
	 * Clears the text of the combo box editor component.
	 */
	
	public void clearEditor()
	{
		// Only a JTextField editor component is cleared; any other editor component is left
		// unchanged.
		Component comp = comboBox.getEditor().getEditorComponent();
		if(comp instanceof JTextField)
		{
			((JTextField)comp).setText("");
		}
	}
}
