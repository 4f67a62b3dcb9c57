/*
 * Vertical flow pane whose addComponent override does nothing, so components added to it never
 * enter its Swing component tree.
 */
package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.client.UIAVerticalFlowLayoutPane;

import com.ulcjava.base.client.UIComponent;

public class UISTGComponentDepot extends UIAVerticalFlowLayoutPane
{
	@Override
	protected void addComponent(final UIComponent component, final Object constraints, final int index)
	{
		// Don't add to component hierarchy
	}
}
