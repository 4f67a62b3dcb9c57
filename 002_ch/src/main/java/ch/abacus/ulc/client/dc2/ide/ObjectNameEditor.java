/*
 * Property editor for a Java-identifier-style name, typed in a text field whose document blocks
 * non-identifier characters. The delegate remembers the value it was last given. On read it
 * returns the typed text only if that text is a complete valid name, and otherwise returns the
 * remembered value.
 */
package ch.abacus.ulc.client.dc2.ide;

import ch.abacus.ulc.client.pi.core.PropertyValueEditorInterface;
import ch.abacus.ulc.client.pi.display.editor.BaseEditor;
import ch.abacus.ulc.client.pi.display.editor.EditorDelegate;

import java.awt.Component;

import javax.swing.JTextField;

public class ObjectNameEditor extends BaseEditor implements PropertyValueEditorInterface
{
	protected boolean bModified = false;
	protected boolean bReadOnly = false;
	protected boolean bShouldSelect = false;

	JTextField compEditor = new JTextField();
	private String m_initialValue;

	public ObjectNameEditor()
	{
		DCTextFieldFilter doc = new DCTextFieldFilter(DCTextFieldFilter.FilterType.ObjectName);
		compEditor.setDocument(doc);
		delegate = new EditorDelegate(this)
		{
			public void setValue(Object value)
			{
				m_initialValue = (String)value;
				compEditor.setText(m_initialValue);
			}

			// Deleting text is not filtered, so the field can end up empty: clearing "foo" leaves
			// "", which fails validation, so "foo" is returned.
			public Object getValue()
			{
				String sCurrentValue = compEditor.getText();
				if (!isValidObjectName(sCurrentValue))
				{
					sCurrentValue = m_initialValue;
				}
				return sCurrentValue;
			}
		};
		initialize(compEditor);
	}

	public Component getComponentEditor()
	{
		return compEditor;
	}

	public void setValueEditorReadOnly(boolean bReadOnly)
	{
		this.bReadOnly = bReadOnly;
		super.setValueEditorReadOnly(bReadOnly);
	}

	private boolean isValidObjectName(String sName)
	{
		if(sName == null || sName.length() == 0)
		{
			return false;
		}
		if(! Character.isJavaIdentifierStart(sName.charAt(0)))
		{
			return false;
		}
		for(int i=0; i< sName.length(); i++)
		{
			if(!Character.isJavaIdentifierPart(sName.charAt(i)))
			{
				return false;
			}
		}
		return true;
	}

}
