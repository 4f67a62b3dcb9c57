/*
 * Represents a path of objects as a chain of nodes, where each node keeps its last component and a
 * link to the parent node, and the root's parent is null. A path can be built from a single
 * object, from an array, or by appending a child to an existing path. The length is computed on
 * demand and remembered. Equality checks the lengths first and then compares components from the
 * last one back to the root; the hash comes from the component array.
 */
package ch.abacus.ulc.shared.cubetable.internal;

/**
 * <b>not threadsafe</b>
 * 
 */
public class DimensionPath
{
    private DimensionPath parent;

    private Object child;

    /**
     * Holds -1 until getPathCount first runs on a non-root node; after that it keeps the computed
     * length.
     */
    private int pathCount = -1;

    public DimensionPath(final DimensionPath path, final Object child)
    {
        this.parent = path;

        this.child = child;
    }

    /**
     * Builds the chain by peeling off the last element recursively: {a, b, c} gives child c, whose
     * parent is built from {a, b}, whose parent in turn is the root holding a. The array needs at
     * least one element.
     */
    public DimensionPath(final Object[] path)
    {
        this.child = path[path.length - 1];

        if (path.length > 1)
        {
            final Object[] parentP = new Object[path.length - 1];

            System.arraycopy(path, 0, parentP, 0, path.length - 1);

            this.parent = new DimensionPath(parentP);
        }
    }

    public DimensionPath(final Object path)
    {
        this.child = path;
        this.parent = null;
    }

    public Object getLastPathComponent()
    {
        return this.child;
    }

    public int getPathCount()
    {
        // A root always has length 1 and does not cache it; any other node caches its parent's
        // count plus one, so a->b->c gives 3.
        if (this.parent == null)
        {
            return 1;
        }
        if (this.pathCount == -1)
        {
            this.pathCount = this.parent.getPathCount() + 1;
        }
        return this.pathCount;
    }

    public DimensionPath pathByAddingChild(final Object child)
    {
        return new DimensionPath(this, child);
    }

    public DimensionPath getParentPath()
    {
        return this.parent;
    }

    public Object[] getObjects()
    {
        final Object[] objects = new Object[getPathCount()];

        DimensionPath path = this;

        final int count = getPathCount();

        // Fills the array from its end: this node's component goes to index count-1, then each
        // step moves to the parent, so the root lands at index 0.
        for (int i = count; i > 0; i--)
        {
            objects[i - 1] = path.getLastPathComponent();

            path = path.parent;
        }
        return objects;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj instanceof DimensionPath)
        {
            final DimensionPath path = (DimensionPath) obj;

            // Matching lengths let equals2 walk both parent chains in step, so both chains reach
            // their roots at the same time.
            if (path.getPathCount() == getPathCount())
            {
                return equals2(path);
            }
        }
        return false;
    }

    private boolean equals2(final DimensionPath path)
    {
        if (path.getLastPathComponent().equals(getLastPathComponent()))
        {
            if (this.parent != null)
            {
                return getParentPath().equals2(path.getParentPath());
            }

            return true;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Equal paths yield arrays with equal elements in the same order, so this hash agrees with
        // equals.
        return java.util.Arrays.hashCode(getObjects());
    }

    @Override
    public String toString()
    {
        // Only the last component is shown, not the whole path.
        return "" + getLastPathComponent();
    }
}
