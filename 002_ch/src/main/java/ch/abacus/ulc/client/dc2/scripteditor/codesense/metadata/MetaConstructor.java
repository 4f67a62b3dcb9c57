/*
 * A method entry for a class constructor, named after its class. Its completion option is a
 * ConstructorOption built on first request from that name and the parameters.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata;

import ch.abacus.ulc.client.dc2.scripteditor.codesense.ConstructorOption;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.Option;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.OptionType;

public class MetaConstructor extends MetaMethod {
  public MetaConstructor(String sClassName) {
    super(sClassName,OptionType.Constructor);
  }

  @Override
  public Option getOption() {
    if (m_option == null)
      this.m_option = new ConstructorOption(getName(), getParams());
    return this.m_option;
  }
}
