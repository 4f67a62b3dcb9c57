/*
 * A function entry that carries its own option type, such as ClassMethod or ObjectMethod, and
 * lazily builds its FunctionOption with that type instead of CoreFunction.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata;

import ch.abacus.ulc.client.dc2.scripteditor.codesense.FunctionOption;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.Option;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.OptionType;

public class MetaMethod extends MetaFunction {
  private final OptionType m_optionType;

  public MetaMethod(String name, OptionType optionType) {
    super(name);
    this.m_optionType = optionType;
  }

  @Override
  public Option getOption() {
    if (m_option == null)
      m_option = new FunctionOption(getName(), m_optionType, getParams());
    return this.m_option;
  }
}
