/*
 * An immutable-style path of dimension members, linked from the last component back to the root
 * through parent references. Length is computed once through the parents and cached. Equality and
 * hashing both follow the full component sequence.
 */
package ch.abacus.ulc.shared.cubetable.internal;

public class DimensionPath {

	private DimensionPath parent;

	private Object child;

	/**
	 * Cached length, where -1 means not yet computed. Roots return 1 without caching.
	 */
	private int pathCount = -1;

	public DimensionPath(DimensionPath path, Object child) {
		parent = path;
		this.child = child;
	}

	/**
	 * Builds the parent chain recursively from the prefix, so ["a","b","c"] gets child "c" and a
	 * parent built from ["a","b"]. The array must not be empty.
	 */
	public DimensionPath(Object[] path) {
		this.child = path[path.length - 1];
		if (path.length > 1) {
			Object[] parentP = new Object[path.length - 1];
			System.arraycopy(path, 0, parentP, 0, path.length - 1);
			this.parent = new DimensionPath(parentP);
		}
	}

	public DimensionPath(Object path) {
		this.child = path;
		this.parent = null;
	}

	public Object getLastPathComponent() {
		return child;
	}

	public int getPathCount() {
		if (parent == null)
			return 1;
		if (pathCount == -1)
			pathCount = parent.getPathCount() + 1;
		return pathCount;
	}

	public DimensionPath pathByAddingChild(Object child) {
		return new DimensionPath(this, child);
	}

	public DimensionPath getParentPath() {
		return parent;
	}

	/**
	 * Fills the array from the end while walking up the parents, so index 0 is the root component.
	 */
	public Object[] getObjects() {
		Object[] objects = new Object[getPathCount()];
		DimensionPath path = this;
		int count = getPathCount();
		for (int i = count; i > 0; i--) {
			objects[i - 1] = path.getLastPathComponent();
			path = path.parent;
		}
		return objects;
	}

	/**
	 * Comparing lengths first lets equals2 walk both chains in step down to their roots.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof DimensionPath) {
			DimensionPath path = (DimensionPath) obj;
			if (path.getPathCount() == getPathCount()) {
				return equals2(path);
			}
		}
		return false;
	}

	private boolean equals2(DimensionPath path) {
		if (path.getLastPathComponent().equals(getLastPathComponent())) {
			if (parent != null)
				return getParentPath().equals2(path.getParentPath());
			return true;
		}
		return false;

	}

	/**
	 * Hashes the same component sequence that equals compares, so equal paths get equal hashes.
	 */
	public int hashCode() {
		return java.util.Arrays.hashCode(getObjects());
	}

	/**
	 * Shows only the last component.
	 */
	public String toString() {
		return "" + getLastPathComponent();
	}

}
