/*
 * Syntax-tree node for a function, holding its name and parameter list, with the start position
 * passed to the base class. The end position is not a constructor argument; it stays 0 until
 * setEndPos is called, so callers must set it before relying on getEndPos.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaParameter;

import java.util.ArrayList;

public class FunctionNode extends SyntaxTreeNode {
    private final String m_name;
    private final ArrayList<MetaParameter> m_params;
    private int m_endPos;

    public FunctionNode(SyntaxTreeNode parentNode, String sName, ArrayList<MetaParameter> params, int iStartPos) {
        super(parentNode, iStartPos);
        m_name = sName;
        m_params = params;
    }

    public int getEndPos() {
        return m_endPos;
    }

    public void setEndPos(int iEndPos) {
        m_endPos = iEndPos;
    }

    public String getName() {
        return m_name;
    }

    public ArrayList<MetaParameter> getParams() {
        return m_params;
    }
}
