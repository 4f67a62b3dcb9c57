/*
 * Unchecked exception for a combo box that cannot show its popup; it adds nothing to
 * IllegalStateException.
 */
package ch.abacus.ulc.client.util;

public class ComboBoxCannotShowPopupException extends IllegalStateException {

}
