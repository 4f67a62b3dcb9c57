/*
 * Holds a list of UIAVHipFont objects and a reference to the hypergraph control given at
 * construction; it declares no methods.
 */
package ch.abacus.ulc.client.hip.ui;

import ch.abacus.ulc.client.hip.UIAHypergraphControl;

import java.util.ArrayList;

//##########################################################################################
public class UIAVHipFontRegistry
	{
	ArrayList<UIAVHipFont>	fonts = new ArrayList<UIAVHipFont>();
	private UIAHypergraphControl hypergraph;

	public UIAVHipFontRegistry(UIAHypergraphControl uiaHypergraphControl)
		{
		hypergraph = uiaHypergraphControl;
		}
}
