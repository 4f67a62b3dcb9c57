/*
 * Holds a class constant name and the constant completion option made from it at construction;
 * only the option is exposed.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata;

import ch.abacus.ulc.client.dc2.scripteditor.codesense.ConstantOption;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.Option;

public class MetaConstant {
  private final String m_name;
  private Option m_option;

  public MetaConstant(String sConstantName) {
    m_name = sConstantName;
    m_option = new ConstantOption(sConstantName);
  }

  public Option getOption() {
    return m_option;
  }
}
