/*
 * Combo box that registers the list editor's item and action listeners when built without items;
 * the item-array constructor registers neither.
 */
package ch.abacus.ulc.client.pi.display.editor.list;

import ch.abacus.ulc.client.pi.display.editor.PiJComboBox;

public class ListEditorComboBox extends PiJComboBox
{

	public ListEditorComboBox()
	{
		super();
		addItemListener(new ListEditorItemListener());	
		addActionListener(new ListEditorActionListener());
	}
	public ListEditorComboBox(Object[] items)
	{
		super(items);
	}
	
	public void setSelectedItem(Object anObject)
	{
		super.setSelectedItem(anObject);
	}
	public void setSelectedIndex(int anIndex)
	{
		super.setSelectedIndex(anIndex);
	}
	
}
