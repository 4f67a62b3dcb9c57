/*
 * A tree node with a fixed start offset, a parent and a child list created on first use; addChild
 * makes this node the child's parent, replacing whatever its constructor was given.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class SyntaxTreeNode {
    private SyntaxTreeNode       m_parentNode;
    private final int            m_startPos;
    private List<SyntaxTreeNode> m_children;

    public SyntaxTreeNode(SyntaxTreeNode parentNode, int iStartPos)
    {
        m_parentNode = parentNode;
        m_startPos = iStartPos;
    }

    public void addChild(SyntaxTreeNode child)
    {
        lazyCreateChildren();
        child.m_parentNode = this;
        m_children.add(child);
    }

    public SyntaxTreeNode getParent()
    {
        return m_parentNode;
    }

    @Nullable
    public List<SyntaxTreeNode> getChildren() {
    	// Creating the list first means a leaf returns an empty list, not null.
    	lazyCreateChildren();
    	return m_children;
    }

    public int getStartPos()
    {
        return m_startPos;
    }

    private void lazyCreateChildren() {
        if (m_children == null) {
            m_children = new ArrayList<SyntaxTreeNode>();
        }
    }
}
