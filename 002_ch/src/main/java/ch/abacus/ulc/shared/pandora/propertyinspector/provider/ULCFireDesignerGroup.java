package ch.abacus.ulc.shared.pandora.propertyinspector.provider;

import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyGroup;

import java.util.ArrayList;

/*provides a group model sent to client or creates a new group of subgroups and properties*/
public class ULCFireDesignerGroup
{
	private String						name;
	private String						hint;
	private boolean						folded;
	private ULCFireDesignerGroup		parent;
	/**
	 * Filled by child constructors, so a child registers itself in its parent's list.
	 */
	private ArrayList<ULCFireDesignerGroup>	groups	= new ArrayList<ULCFireDesignerGroup>();
	private String						editorName;
	private LightPropertyGroup			lightGroup;
	private String						helper;
	private int							id;
	/**
	 * Stays -1 until setIcon is called; id stays 0 until setId is called.
	 */
	private int							iconId = -1;

	/**
	 * Returns the fully qualified editor name, i.e.
	 * ch.abacus.ulc.client.pi.display.editor.form.BooleanCheckBoxEditor
	 * 
	 * @return the editor name
	 */
	public String getEditorName()
	{
		return this.editorName;
	}

	/**
	 * Sets the fully qualified name of the editor used for this group in the
	 * PI, i.e.
	 * ch.abacus.ulc.client.pi.display.editor.form.BooleanCheckBoxEditor
	 * 
	 * @param editorName
	 *            the fully qualified editor name
	 */
	public void setEditorName(String editorName)
	{
		this.editorName = editorName;
	}

	/**
	 * Creates a group with the given parent, name, hint, editor and helper
	 * class.
	 * 
	 */
	public ULCFireDesignerGroup(ULCFireDesignerGroup parent, String name,
			String hint, String editorName, String helperClass)
	{
		// adding this grp to the parent, if not null
		if (parent != null)
		{
			parent.groups.add(this);
		}

		this.parent = parent;

		this.name = name;
		this.hint = hint;
		this.editorName = editorName;
		this.helper = helperClass;
	}

	/**
	 * Writes the same field as setEditorName, so the two setters overwrite each other.
	 */
	public void setEditor(String editorName)
	{
		this.editorName = editorName;
	}

	public String getEditor()
	{
		return editorName;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getHint()
	{
		return this.hint;
	}

	public void setHint(String hint)
	{
		this.hint = hint;
	}

	public boolean isFolded()
	{
		return this.folded;
	}

	public void setFolded(boolean folded)
	{
		this.folded = folded;
	}

	public ULCFireDesignerGroup getParent()
	{
		return this.parent;
	}

	/**
	 * Changes only this reference. Neither the old nor the new parent's child list is updated.
	 */
	public void setParent(ULCFireDesignerGroup parent)
	{
		this.parent = parent;
	}

	/**
	 * Returns null when the group was created without a name.
	 */
	@Override
	public String toString()
	{
		return this.name;
	}

	public LightPropertyGroup getLightGroup()
	{
		return this.lightGroup;
	}

	public void setLightGroup(LightPropertyGroup lGrp)
	{
		this.lightGroup = lGrp;
	}

	public void setHelperClass(String sHelperClass)
	{
		this.helper = sHelperClass;
	}

	public String getHelperClass()
	{
		return helper;
	}

	public int getID()
	{
		return id;
	}

	public int getIcon()
	{
		return iconId;
	}

	public void setIcon(int iIconIndex)
	{
		this.iconId = iIconIndex;
	}

	public void setId(int id)
	{
		this.id = id;
	}

}
