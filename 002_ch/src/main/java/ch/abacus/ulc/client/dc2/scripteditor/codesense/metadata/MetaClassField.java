/*
 * Holds a class field name and the field completion option made from it at construction; only the
 * option is exposed.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata;

import ch.abacus.ulc.client.dc2.scripteditor.codesense.ClassFieldOption;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.Option;

public class MetaClassField {
  private final String m_name;
  private Option m_option;

  public MetaClassField(String sFieldName) {
    m_name = sFieldName;
    m_option = new ClassFieldOption(sFieldName);
  }

  public Option getOption() {
    return m_option;
  }
}
