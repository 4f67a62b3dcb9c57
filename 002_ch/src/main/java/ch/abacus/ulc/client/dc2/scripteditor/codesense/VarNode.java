/*
 * Records a local variable found in script text: its name, its trimmed initializer and a type name
 * guessed from how the initializer begins.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

public class VarNode extends SyntaxTreeNode {
  private final String m_identifier;    // local var name
  private final String m_initializer;   // initializer
  private String m_dataType;            // extract type name for constructor calls

  public VarNode(SyntaxTreeNode parentNode, String sIdentifier, String sInitializer, int iPos) {
    super(parentNode, iPos);
    this.m_identifier = sIdentifier;
    // A null initializer leaves both the initializer and the data type null.
    if (sInitializer != null) {
      this.m_initializer = sInitializer.trim();
      setDataType(this.m_initializer);
    } else
      this.m_initializer = null;
  }

  /**
   * A leading quote gives String, exactly true or false gives Boolean, and a leading new gives the
   * constructed type name; any other initializer leaves the type null.
   */
  private void setDataType(String sInitializer) {
    if (sInitializer.startsWith("\"") || sInitializer.startsWith("'"))
      m_dataType = "String";
    else if (sInitializer.equals("true") || sInitializer.equals("false"))
      m_dataType = "Boolean";
    else if (sInitializer.startsWith("new")) {
      StringBuffer dataTypeBuffer = new StringBuffer(32);
      // Starts at index 4, just past "new" and one separator. Identifier characters and dots are
      // kept, whitespace is skipped, and any other character ends the name, so "new
      // java.util.Date()" yields java.util.Date.
      for (int i = 4; i < sInitializer.length(); i++) {
        char c = sInitializer.charAt(i);
        if (Character.isJavaIdentifierPart(c) || c == '.')
          dataTypeBuffer.append(c);
        else if (!Character.isWhitespace(c))
          break;
      }
      m_dataType = dataTypeBuffer.toString();
    }
  }

  /**
   * @return the name of the variable.
   */
  public String getName() {
    return m_identifier;
  }

  /**
   * @return the className of the variable.
   */
  public String getDataType() {
    return m_dataType;
  }

    public String getInitializer() {
        return m_initializer;
    }
}
