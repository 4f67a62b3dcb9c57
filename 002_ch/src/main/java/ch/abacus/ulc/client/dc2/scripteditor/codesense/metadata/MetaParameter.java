/*
 * Describes one parameter: its name, an optional help text, and optional parallel lists of allowed
 * values, their display texts and help infos.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata;

import java.util.List;

public class MetaParameter {
  private String m_name;
  private String m_help;
  private List<String> m_values;
  private List<String> m_displayValues;
  private List<String> m_helpInfos;

  public MetaParameter(String sName) {
    m_name = sName;
  }

  /**
   * The three lists are replaced together, and any of them may be null. All three stay null until
   * this is called.
   */
  public void setValues(List<String> values, List<String> displayValues, List<String> helpInfos) {
    this.m_values = values;
    this.m_displayValues = displayValues;
    this.m_helpInfos = helpInfos;
  }

  public String getHelp() {
    return m_help;
  }

  public void setHelp(String sHelp) {
    this.m_help = sHelp;
  }

  public String getName() {
    return m_name;
  }

  public List<String> getDisplayValues() {
    return m_displayValues;
  }

  public List<String> getHelpInfos() {
    return m_helpInfos;
  }

    public List<String> getValues() {
        return m_values;
    }
}
