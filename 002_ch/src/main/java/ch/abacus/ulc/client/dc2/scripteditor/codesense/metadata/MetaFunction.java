/*
 * Holds a core function's name, its parameter list and its completion option.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata;

import ch.abacus.ulc.client.dc2.scripteditor.codesense.FunctionOption;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.Option;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.OptionType;

import java.util.List;

public class MetaFunction {
  private String m_name;
  private List<MetaParameter> m_params;
  protected Option m_option;

  public MetaFunction(String sName) {
    this.m_name = sName;
  }

  public void setParams(List<MetaParameter> params) {
    m_params = params;
  }
  /**
   * @return Returns the name.
   */
  public String getName() {
    return m_name;
  }
  /**
   * @return Returns the params.
   */
  public List<MetaParameter> getParams() {
    return m_params;
  }

  /**
   * The option is built on the first call from the parameters set at that moment and then cached,
   * so setParams must come first. Subclasses override this to make their own kind of option.
   */
  public Option getOption() {
    if (m_option == null)
      this.m_option = new FunctionOption(m_name, OptionType.CoreFunction, m_params);
    return this.m_option;
  }

}
