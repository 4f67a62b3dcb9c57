/*
 * Names what is selected in a graph: nothing, a cell or an edge, each with a stable int ID.
 */
package ch.abacus.ulc.shared.graph;

import javax.annotation.Nonnull;

public enum GraphSelectionType {

    None(0),
    Cell(1),
    Edge(2);

    public final int ID;

    private GraphSelectionType(int aID) {
        ID = aID;
    }

    @Nonnull
    public static GraphSelectionType from(int aID) {
        // Linear search over values; an unknown ID such as 3 throws.
        for (GraphSelectionType v : values()) if( aID == v.ID ) return v;
        throw new IllegalArgumentException("GraphSelectionType for ID="+aID+" not supported!");
    }

}
