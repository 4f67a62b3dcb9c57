/*
 * Checked exception base that carries a message and, optionally, the exception that caused it.
 */
package ch.abacus.ulc.shared.dc2.exceptions;

public class DcException extends Exception {
  public DcException(String sMessage) {
    super(sMessage);
  }

  public DcException(String sMessage, Exception e) {
    super(sMessage, e);
  }
}
