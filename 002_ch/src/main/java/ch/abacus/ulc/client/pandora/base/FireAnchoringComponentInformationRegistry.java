/*
 * Keeps anchoring information entries in a list, adding one per addComponent call without checking
 * for duplicates. Both lookups scan the list in insertion order and return the first match or
 * null: one compares the stored component with equals, the other compares component names.
 * removeComponent drops the entry the component lookup finds and then shrinks the list's backing
 * array.
 */
package ch.abacus.ulc.client.pandora.base;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;
import java.util.ArrayList;

public class FireAnchoringComponentInformationRegistry
	{
	ArrayList components = new ArrayList(0);
	  
	public void addComponent(UIComponent uiComp, Component comp)
		{
		components.add(new FireAnchoringComponentInformation(uiComp, comp));
		}

	public FireAnchoringComponentInformation getComponentInformation(Component comp)
		{
	    FireAnchoringComponentInformation compInfo = null;
	    for(int i=0; i<components.size(); i++)
	    	{
	    	compInfo = (FireAnchoringComponentInformation)components.get(i);
	        // A null argument matches nothing here, so the lookup then returns null.
	        if (compInfo.getComponent().equals(comp))
	    		return compInfo;
	    	}
	    return null;
	    }
	  
	public FireAnchoringComponentInformation getComponentInformationByName(String sName)
	    {
	    FireAnchoringComponentInformation compInfo = null;
	    for(int i=0; i<components.size(); i++)
	    	{
	        compInfo = (FireAnchoringComponentInformation)components.get(i);
	        // Components without a name never match and are skipped.
	        if (sName != null && sName.equals(compInfo.getComponent().getName()))
	    		return compInfo;
	    	}
	    return null;
	    }
	  
	public void removeComponent(Component comp)
		{
		FireAnchoringComponentInformation compInfo = getComponentInformation(comp);
		if (compInfo != null)
			{
			components.remove(compInfo);
			components.trimToSize();
			}
		}
	}
