/*
 * Callback handed a validation string when a validation completes.
 */
package ch.abacus.ulc.client;

public interface IValidationCompletion {
  public void validationCompletion(String sValidation);
}
