/*
 * Client-side HipNode that accepts an AWT Color, splits it into components for the shared base,
 * and exposes the inherited link field as a key.
 */
package ch.abacus.ulc.client.hip.model;

import ch.abacus.ulc.shared.hip.model.generic.HipNode;

import java.awt.Color;

public class HipClientNode extends HipNode{
	
	public HipClientNode(int id, String name, String text, Color clr, int font, int shape, int border){
		super(id,name,text,clr.getRed(),clr.getGreen(),clr.getBlue(),clr.getAlpha(),font,shape,border);
	}

	public Object getKey() {
		return link;
	}

	public void setKey(Object obj) {
		this.link = obj;
	}



	
}
