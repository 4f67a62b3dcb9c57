/*
 * Caches Group and Property objects under string keys for one table component. getGroup resolves a
 * dotted name into a parent and a child, builds missing groups from the provider's table metadata,
 * and links each metadata group back to its new Group. Properties are stored and looked up by a
 * composite key of class name, property key, type and constant class. WeakHashMap holds its keys
 * weakly, so an entry can disappear once nothing else references its key string. After
 * releaseEverything every field is null and any further call throws NullPointerException, while
 * clear only empties the caches.
 */
package ch.abacus.ulc.client.pi.core;

import ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent;
import ch.abacus.ulc.shared.pi.provider.GenericTableDataProvider;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyGroup;

import java.util.WeakHashMap;

public class PropertyFactory
{
    private UIAClientServerPropertyTableComponent	clientComponent;
    private WeakHashMap<String, Group>				m_groups	= new WeakHashMap<String, Group>(129);
    private WeakHashMap<String, Property>			m_properties= new WeakHashMap<String, Property>(1027);

    public PropertyFactory(UIAClientServerPropertyTableComponent clientComponent)
    {
        super();
        this.clientComponent = clientComponent;
        // This replaces the map built at the field declaration, so the capacity of 129 applies
        // only to maps created by clear.
        m_groups = new WeakHashMap<String, Group>();
    }

    GenericTableDataProvider getProvider()
    {
        return clientComponent.getProvider();
    }

    public void releaseEverything()
    {
        clientComponent = null;
        m_groups = null;
        m_properties = null;
    }

    public enum PropertyIds
    {
        Dummy
    };

    /**
     * A name without a dot is looked up in m_groups and created and cached if missing. For "A.B",
     * group A is resolved first, creating it if needed, and its children are then scanned for one
     * named "B". Only the first two segments are used, so "A.B.C" also resolves to child "B" of
     * "A". A new subgroup is not put into m_groups and gets no skip-sort flag, so repeated lookups
     * go through the parent's child scan.
     */
    public Group getGroup(String sGroup, boolean bSkipSort)
    {
        Group group = m_groups.get(sGroup);
        if (group == null)
        {
            String[] sGroups = sGroup.split("\\.");
            if (sGroups.length == 1) // This group does not have a parent
            {
                // The metadata lookup uses the full name and may return null; the Group is then
                // built without metadata and no back link is set.
                LightPropertyGroup propertyGroup = this.getProvider().getTableMetadata().getPropertyGroup(sGroup);
                group = new Group(null, sGroup, null, null, propertyGroup);
                if (propertyGroup != null)
				{
					propertyGroup.setGroupObject(group);
				}
                group.setSkipSort(bSkipSort);
                m_groups.put(sGroup, group);
            }
            else
            {
                Group parentGroup = getGroup(sGroups[0], bSkipSort);
                Groups groups = parentGroup.getGroups();
                for (int iGroup = 0; iGroup < groups.size(); iGroup++)
                {
                    Group childGroup = groups.get(iGroup);
                    if (childGroup.getName().equals(sGroups[1]))
                    { // the subgroup already exists
                        return childGroup;
                    }
                }
                LightPropertyGroup propertyGroup = this.getProvider().getTableMetadata().getPropertyGroup(sGroup);
                group = new Group(parentGroup, sGroups[1], null, null, propertyGroup);
                if (propertyGroup != null)
				{
					propertyGroup.setGroupObject(group);
				}
            }
        }
        return group;
    }

    public boolean groupExists(String sGroupName)
    {
        Group group = m_groups.get(sGroupName);
        return group != null;
    }

    public void addGroup(Group group, String sGroupName)
    {
        this.addGroup(group, sGroupName, false);
    }

    /**
     * This always builds a new Group and overwrites any group cached under the same name.
     */
    public void addGroup(Group group, String sGroupName, boolean bSkipSort)
    {
        LightPropertyGroup propertyGroup = this.getProvider().getTableMetadata().getPropertyGroup(sGroupName);
        Group groupNew = new Group(group, sGroupName, "", null, propertyGroup);
        if (propertyGroup != null)
		{
			propertyGroup.setGroupObject(groupNew);
		}
        groupNew.setSkipSort(bSkipSort);
        m_groups.put(sGroupName, groupNew);
    }

    public Property getProperty(String sClassName, String sPropertyName, String type, String constantNames)
    {
        String sKey = makeKey(sClassName + "|" + sPropertyName, type, constantNames);
        return m_properties.get(sKey);
    }

    /**
     * The key must match the one getProperty builds, so callers of getProperty must pass
     * prop.getType().toString() as the type.
     */
    public void addProperty(String sClassName, Property prop)
    {
        String sKey = makeKey(sClassName + "|" + prop.getKey(), prop.getType().toString(), prop.getConstantClassName());
        m_properties.put(sKey, prop);
    }

    /**
     * For example, "Button|text", "StringType" and a null constant class give
     * "Button|text|StringType|null", because concatenating null yields the text "null".
     */
    private String makeKey(String sName, String sType, String sConstants)
    {
        return sName + "|" + sType + "|" + sConstants;
    }

    /**
     * Unlike releaseEverything, this keeps the client component, so the factory stays usable.
     */
    public void clear()
    {
        m_groups = new WeakHashMap<String, Group>(129);
        m_properties = new WeakHashMap<String, Property>(1027);
    }

    /**
     * This caches an existing Group as it is, without touching metadata or its skip-sort flag.
     */
    public void setGroup(String sPropertyGroupName, Group group)
    {
        m_groups.put(sPropertyGroupName, group);
    }

}
