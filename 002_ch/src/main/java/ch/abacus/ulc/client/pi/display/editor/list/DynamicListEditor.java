/*
 * Edits a string property through a combo box whose entries come from a constant list. The editor
 * keeps its own copy of the entries, hands it to the superclass and rebuilds the combo model from
 * it whenever entries are copied or added. Lookups match entries by equality or by translated
 * text. On commit, the chosen text is translated back to its constant through the provider's
 * constant group and stored as the property's single value.
 */
package ch.abacus.ulc.client.pi.display.editor.list;

import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.pi.display.renderer.DynamicCellRenderer;
import ch.abacus.ulc.shared.StringPropertyEntry;
import ch.abacus.ulc.shared.pi.provider.GenericTableDataProvider;
import ch.abacus.ulc.shared.pi.provider.structure.LightConstantGroup;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ListCellRenderer;

public class DynamicListEditor extends  EditableStringListEditor
{
	/**
	 * Source of table metadata for constant group lookups; until setProvider is called,
	 * getConstantGroup returns null.
	 */
	private GenericTableDataProvider provider;
	private String constantClassName;
	private String registeredName;
	private Font font;
	
	public DynamicListEditor(String sEditorName, String sConstantList, List<StringPropertyEntry> list)
	{
		super(list);
		constantClassName = sConstantList;
		registeredName = sEditorName;
		copyListToRefList(list);
	}
	
	private DynamicCellRenderer renderer;
	
	public void setListCellRenderer(final DynamicCellRenderer renderer)
	{
		this.renderer = renderer;
	}

	public DynamicListEditor(boolean lazyInitialization, List<StringPropertyEntry> list)
	{
		super(lazyInitialization, list, null);
		copyListToRefList(list);
	}

	public DynamicListEditor(boolean lazyInitialization, List<StringPropertyEntry> list, List<Icon> icons)
	{
		super(lazyInitialization, list, icons);
		copyListToRefList(list);		
	}
	
	/**
	 * The editor's own list of entries; getItemList hands out this same list, and
	 * copyListToRefList replaces it with a fresh copy.
	 */
	private ArrayList<StringPropertyEntry> RefList = new ArrayList<StringPropertyEntry>();
	
	public List<StringPropertyEntry> getItemList()
	{
		return RefList;
	}
	
	/**
	 * An entry is matched by equality. Anything else is compared with each entry's translated
	 * name, a String after trimming, so " Red " finds the entry translated as "Red". Returns -1
	 * when nothing matches.
	 */
	public int indexOf(Object value)
	{
		// if we have a StringPropertyEntry we might have the same stringproperty as already in the box
		// just different texts.
		// thats why we search there first for an exact match.
		if(value instanceof StringPropertyEntry)
		{
			return RefList.indexOf(value);
		}
		// then lets search for text too.
		if(value instanceof String)
		{
			value = ((String) value).trim();
		}
		for(int i = 0; i<RefList.size(); i++)
		{
			StringPropertyEntry element = RefList.get(i);
			if(element.getTranslatedName().equals(value))
			{
				return i;
			}
		}
		return -1;
	}	
	
	/**
	 * Builds a new renderer on every call, replacing one stored by setListCellRenderer, and
	 * applies the font last given to setFont.
	 */
	public ListCellRenderer getListCellRenderer()
	{
		renderer =  new DynamicCellRenderer(icons);
		if(this.font != null) renderer.setFont(this.font);
		return(renderer);
	}
	
	/**
	 * Swaps only the reference; neither the combo model nor the superclass list is rebuilt.
	 */
	public void refreshList(ArrayList<StringPropertyEntry> value)
	{
		RefList = value;
	}
	
	/**
	 * An unknown entry is added before the model is rebuilt, so the value can be found in the
	 * combo box.
	 */
	public void setValue(StringPropertyEntry value)
	{
		if(!RefList.contains(value))
		{
			RefList.add(value);
		}
		comboBox.setModel(new ComboboxConstantModel(getItemList()));
		super.setValue(value);
	}
	
	/**
	 * Null clears the selection. Otherwise the selection moves only when the value is found and
	 * differs from the current index; modify runs in every case.
	 */
	public void setValue(Object value)
	{
		if (value == null)
		{
			comboBox.setSelectedIndex(-1);
		} else
		{
			int iCurrentSelection = comboBox.getSelectedIndex ();
			// The cast requires a ComboboxConstantModel, as installed by copyListToRefList and
			// setValue(StringPropertyEntry).
			int iSelection = ((ComboboxConstantModel)comboBox.getModel()).getIndexOf (  value );
			if (iCurrentSelection != iSelection &&
			      iSelection != -1)
			{
				comboBox.setSelectedIndex ( iSelection );
			}
		}
		modify ();
	}
	
	/**
	 * Copies the entries, so adding to or removing from the caller's list does not change this
	 * editor. The model is rebuilt only once the combo box exists.
	 */
	public void copyListToRefList(List<StringPropertyEntry> listItems)
	{
		RefList = new ArrayList<StringPropertyEntry>();
		for(StringPropertyEntry seTmp : listItems)
		{
			RefList.add(seTmp);
		}
		super.setItemList(RefList);
		if(comboBox != null) comboBox.setModel(new ComboboxConstantModel(getItemList()));
	}

	public Icon getAbacusIcon()
	{
		return UIUtilities.getIconByID(Icons.ABACUS);
	}

	/**
	 * It gets the iconlist from the stringList since we are using a cell renderer now
	 * 
	 */
	public void prepareIconList()
	{
		// get all stringentries and fill a icon arraylist with all the abacus related icons.		
		ArrayList<Icon> icons = new ArrayList<Icon>();
		// Icons are built by index, one per entry: a String property starting with "aba" gets the
		// icon, and every other entry gets null, keeping both lists aligned.
		List<StringPropertyEntry> theConstantList = getItemList();
		for(StringPropertyEntry e :theConstantList)
		{
			if (e.getProperty() instanceof String) {
				String sPropKey = (String)e.getProperty();
				if(sPropKey.startsWith("aba"))
				{
					icons.add(getAbacusIcon());
				}
				else
				{
					icons.add(null);
				}
			}
			else
			{
				icons.add(null);
			}
			
		}
		
		super.setIconList(icons);
		// A renderer from setListCellRenderer or getListCellRenderer must exist before this call.
		renderer.setIconList(icons);
		return;
	}
	
	/**
	 * Returns null until both a provider and a constant group name are set.
	 */
	public LightConstantGroup getConstantGroup()
	{
		if(provider != null && constantClassName != null)
		{
			return provider.getTableMetadata().getConstantGroup(constantClassName);
		}
		return null;
	}
	
	public void setProvider(GenericTableDataProvider provider)
	{
		this.provider = provider;
	}
	
	public void setStringConstantGroup(String constantClassName)
	{
		this.constantClassName = constantClassName;
	}
	
	/**
	 * Kept so that renderers created later by getListCellRenderer get the same font.
	 */
	public void setFont(Font font)
	{
		this.font = font;
		if(this.comboBox != null)
		{
			comboBox.setFont(font);
		}
	}
	/**
	 * Maps displayed text back to its constant; non-String values and text with no match pass
	 * through unchanged. Needs the provider and the constant group name already set.
	 */
	public Object reverseConstant(Object value)
	{
		if(!(value instanceof String)) return value;
		String sValue = (String)value;
		String sMatch;
		LightConstantGroup constantClass = provider.getTableMetadata().getConstantGroup(constantClassName);
		sMatch = constantClass.translateToConstant(sValue);
		if(sMatch != null) sValue = sMatch;
		return sValue;
	}

	/**
	 * Stores the edited value, translated back to its constant, as the property's only value, then
	 * turns the continuation state off and ends editing.
	 */
	public void recordEdit ()
	{
		// we edit the property here!
		Object obj = getCellEditorValue();
		obj = reverseConstant(obj);
		property.getValues ().clear ();
		property.getValues ().add ( obj );
		table.getInspector ().getUlcClientTableObject ().setContinuationState ( false );
		fireEditingStopped ();
	}
}
