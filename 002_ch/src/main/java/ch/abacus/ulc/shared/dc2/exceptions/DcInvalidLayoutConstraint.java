/*
 * DcException subtype that can also record a constraint string, which getPropertyName returns; it
 * stays null when the one-argument constructor is used.
 */
package ch.abacus.ulc.shared.dc2.exceptions;

public class DcInvalidLayoutConstraint extends DcException {

  private String m_constraint;

  public DcInvalidLayoutConstraint(String sMessage) {
    super(sMessage);
  }

  public DcInvalidLayoutConstraint(String sConstraint, String sMessage) {
    this(sMessage);
    m_constraint = sConstraint;
  }

  public String getPropertyName() {
    return m_constraint;
  }
}
