/*
 * Declares a registry of anchoring component information keyed by AWT display components. Entries
 * are added from a UIComponent and its display component, looked up by display component or by
 * name, and removed one at a time or all at once. A fresh registry can be created, and getPane
 * gives the linked client-server linkage.
 */
package ch.abacus.ulc.client.pandora.comm;

import ch.abacus.ulc.client.pandora.base.FireAnchoringComponentInformation;
import ch.abacus.ulc.client.pandora.base.FireAnchoringComponentInformationRegistry;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;

public interface UIAFireComponentRegistryManager
{

 	public FireAnchoringComponentInformation getDesignComponentInformation(Component obDisplayObject);

    public FireAnchoringComponentInformationRegistry createComponentRegistry();
    
    public void addComponentInformation(UIComponent m, Component displayObj);

    public void removeComponentInformation(Component obj);

    public FireAnchoringComponentInformationRegistry removeAllComponentInformation();

    public FireAnchoringComponentInformation getComponentInformationByName(String name);

    public UIAFireClientServerLinkage getPane();
  }
