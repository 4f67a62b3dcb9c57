/*
 * Tree navigation over one dimension: root, indexed children, leaf test and child position.
 */
package ch.abacus.ulc.shared.cubetable.internal;

public interface IDimensionModel {

	public Object getRoot();

	public Object getChild(Object parent, int index);

	public int getChildCount(Object parent);

	public boolean isLeaf(Object node);

	public int getIndexOfChild(Object parent, Object child);

}
