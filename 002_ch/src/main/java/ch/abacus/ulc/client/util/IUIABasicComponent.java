package ch.abacus.ulc.client.util;

import com.ulcjava.base.client.UIComponent;

/**
 * Basic interface for any UIAComponent to support the component.
 */

public interface IUIABasicComponent {
	/**
	 * @return The internat UlcComponent of the UA component.
	 */
	public UIComponent getUIComponent();
}
