/*
 * Hands a client UI component and its Swing component unchanged to the anchoring information base
 * class.
 */
package ch.abacus.ulc.client.pandora.base;

import ch.abacus.ulc.client.AnchoringComponentInformation;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;

public class FireAnchoringComponentInformation extends AnchoringComponentInformation {
	public FireAnchoringComponentInformation(UIComponent uiComp, Component comp){
		super(uiComp, comp);
	}
}
