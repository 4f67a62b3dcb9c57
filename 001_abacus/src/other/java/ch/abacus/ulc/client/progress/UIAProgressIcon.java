/*
 * ULC client half that creates a ProgressIcon as its basic component and, on dispose, calls that
 * icon's dispose to stop its animation timer.
 */
package ch.abacus.ulc.client.progress;

import com.ulcjava.base.client.UIComponent;

public final class UIAProgressIcon extends UIComponent
{
	@Override
	protected Object createBasicObject(Object[] arguments)
	{
		return new ProgressIcon();
	}

	@Override
	public void dispose()
	{
		((ProgressIcon)getBasicComponent()).dispose();
	}
}
