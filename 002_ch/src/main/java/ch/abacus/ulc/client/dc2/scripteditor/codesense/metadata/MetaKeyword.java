/*
 * Wraps a keyword completion option created at construction, either from the keyword alone or from
 * a name plus a separate display name.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata;

import ch.abacus.ulc.client.dc2.scripteditor.codesense.KeywordOption;

public class MetaKeyword {

  private KeywordOption m_keywordOption;

  public MetaKeyword(String sKeyword) {
    m_keywordOption=new KeywordOption(sKeyword);
  }

  public MetaKeyword(String name, String displayName) {
    m_keywordOption = new KeywordOption(name, displayName);
  }

  /**
   * @return Returns the keywordOption.
   */
  public KeywordOption getOption() {
    return m_keywordOption;
  }

}
