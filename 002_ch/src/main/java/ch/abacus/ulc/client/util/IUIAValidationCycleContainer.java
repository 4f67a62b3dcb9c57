package ch.abacus.ulc.client.util;

import java.util.HashMap;

/**
 * Interface for validation cycle containers.
 */

public interface IUIAValidationCycleContainer {

	/**
	 * Sends all UIAValidators for server validation.
	 * 
	 * @param pParams Hashmap with the parameters to set of the server validators.
	 */
	public void sendServerValidation(final HashMap<String, Object> pParams);

}
