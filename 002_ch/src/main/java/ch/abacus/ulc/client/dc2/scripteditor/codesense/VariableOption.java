/*
 * A completion option of type Variable that also records whether the variable has local scope.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

public class VariableOption extends Option {
  private final boolean m_localScope;

  public VariableOption(String name, boolean bLocal) {
    super(name, OptionType.Variable);
    this.m_localScope = bLocal;
  }

  public boolean isLocalScope() {
    return this.m_localScope;
  }
}
