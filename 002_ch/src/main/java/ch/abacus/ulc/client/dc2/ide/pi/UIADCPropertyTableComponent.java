/*
 * Client-side property table that adds the validation-source check and answers false for every
 * target component without inspecting it.
 */
package ch.abacus.ulc.client.dc2.ide.pi;

import ch.abacus.ulc.client.IValidationSourceCheck;
import ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent;

import com.ulcjava.base.client.UIComponent;

/**
 * UI class for the DC property table component.
 */
public class UIADCPropertyTableComponent extends UIAClientServerPropertyTableComponent implements IValidationSourceCheck
{

	@Override
	public boolean validationCheck(UIComponent target)
	{
		return false;
	}

}
