package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.Alignment;

import java.awt.Cursor;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds information about correlating an edge enum type with an alignment type and cursor.
 *
 */
enum Edge {
    /**
     * The alignment is null on the axis an edge does not move. N and S have no X alignment, and W
     * and E have no Y alignment.
     */
    NW(Alignment.X.LEFT, Alignment.Y.TOP, Cursor.NW_RESIZE_CURSOR),
    N(null, Alignment.Y.TOP, Cursor.N_RESIZE_CURSOR),
    NE(Alignment.X.RIGHT, Alignment.Y.TOP, Cursor.NE_RESIZE_CURSOR),
    W(Alignment.X.LEFT, null, Cursor.W_RESIZE_CURSOR),
    E(Alignment.X.RIGHT, null, Cursor.E_RESIZE_CURSOR),
    SW(Alignment.X.LEFT, Alignment.Y.BOTTOM, Cursor.SW_RESIZE_CURSOR),
    S(null, Alignment.Y.BOTTOM, Cursor.S_RESIZE_CURSOR),
    SE(Alignment.X.RIGHT, Alignment.Y.BOTTOM, Cursor.SE_RESIZE_CURSOR);

    @Nullable
    private final Alignment.X alignmentX;
    @Nullable
    private final Alignment.Y alignmentY;
    private final int predefinedCursor;

    Edge(@Nullable final Alignment.X alignmentX, @Nullable final Alignment.Y alignmentY, final int predefinedCursor) {
        this.alignmentX = alignmentX;
        this.alignmentY = alignmentY;
        this.predefinedCursor = predefinedCursor;
    }

    @Nullable
    public Alignment.X alignmentX() {
        return this.alignmentX;
    }

    @Nullable
    public Alignment.Y alignmentY() {
        return this.alignmentY;
    }

    @Nonnull
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(this.predefinedCursor);
    }

    /**
     * Test if point - given as x y within a square of width and height - lies on an edge.
     * @param supported the supported edges
     * @param width dimension of test
     * @param height dimension of test
     * @param size relative size of edge/corner (for test)
     * @param overlap how far may a hit lie beyond the bounds
     * @param x point to test
     * @param y point to test
     * @return {@link Edge} -- if x y lies within a test
     */
    @Nullable
    public static Edge ofHit(@Nullable final Set<Edge> supported, final int width, final int height, final int size, final int overlap, final int x, final int y) {
        if (supported == null || supported.isEmpty()) {
            return null;
        }
        // Three bands per axis: [overlap−size, overlap), a centered band of width size, and
        // [width−overlap, width−overlap+size). For example, width 100, size 8, overlap 4 gives
        // −4..3, 46..53 and 96..103.
        boolean w0 = x >= -size + overlap && x < overlap; // left part visible
        boolean w1 = x >= (width - size) / 2 && x < (width - size) / 2 + size; // center
        boolean w2 = x >= width - overlap && x < width - overlap + size; // right part visible
        if (!w0 && !w1 && !w2) {
            return null;
        }

        boolean h0 = y >= -size + overlap && y < overlap; // upper part visible
        boolean h1 = y >= (height - size) / 2 && y < (height - size) / 2 + size; // vertical center
        boolean h2 = y >= height - overlap && y < height - overlap + size; // lower part visible
        // && binds tighter than ||. The center-center cell is the body, not a handle.
        if (!h0 && !h1 && !h2 // outside y test
                || !w0 && w1 && !w2 && !h0 && h1 && !h2) { // test is in center
            return null;
        }

        // Bands can overlap on small components, so the order decides. Corners are tried before
        // the sides. An unsupported match falls through to the next one; for example, a point in
        // w0, w1 and h0 gives N when NW is not supported.
        if (w0 && h0 && supported.contains(NW)) {
            return NW;
        }
        if (w0 && h1 && supported.contains(W)) {
            return W;
        }
        if (w0 && h2 && supported.contains(SW)) {
            return SW;
        }
        if (w1 && h0 && supported.contains(N)) {
            return N;
        }
        if (w1 && h2 && supported.contains(S)) {
            return S;
        }
        if (w2 && h0 && supported.contains(NE)) {
            return NE;
        }
        if (w2 && h1 && supported.contains(E)) {
            return E;
        }
        if (w2 && h2 && supported.contains(SE)) {
            return SE;
        }
        return null; // hit not in supported edges
    }
}
