package ch.abacus.ulc.client;

import com.ulcjava.base.client.UIComponent;

/**
 * Interface for objects that can validate if an ULCComponent having the Validator set is a valid source to use the validator.
 */
public interface IValidationSourceCheck
{
	/**
	 * Used for the check if a component is a valid source to use an annotation controller
	 * 
	 * @param source In most cases it will be the source, on which an action was performed (eg. button click or menu click). In case the
	 * validator has no ULCComponent as source (eg. NodeEvent) this might be null.
	 * 
	 * @return true, if the ULCComponent is a valid source to use the validator.
	 */
	boolean validationCheck(UIComponent source);

}
