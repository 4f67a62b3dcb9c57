// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.shared.internal.Anything;

/**
 * Drag or drop data of tree nodes: the tree, the node descriptions and their text.
 */
public class DnDTreeData extends DnDData {

    private final UIProxy fTree;
    private final int[][] fDescriptions;

    public DnDTreeData(UIProxy tree, int[][] descriptions, String textualRepresentation) {
        super(textualRepresentation);
        fTree = tree;
        fDescriptions = descriptions;
    }

    public int[][] getDescriptions() {
        return fDescriptions;
    }

    @Override
    public Anything toAnything() {
        Anything result = super.toAnything();
        result.put("componentOid", fTree.getId());
        result.put("descriptions", fDescriptions);
        return result;
    }
}
