package ch.abacus.ulc.client.util;

/**
 * Empty interface to mark container that they are not validatables UIAValidators.
 * 
 * NOTE: !!! Objects that implements this interface, or extends from the container class must not contain any children,
 * that can be editors from the regula project funktions.
 * 
 * If they do that the accelerator key, and enable, disable from the editors doesn't work for the validators.
 */
public interface IUIANonValidationContainer {

}
