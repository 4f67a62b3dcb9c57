/*
 * Indexed lookup of a cube view's dimensions and their count.
 */
package ch.abacus.ulc.shared.cubetable.internal;

public interface ICubeViewBasic {

	public CubeDimension getDimensionAt(int index);

	public int getDimensionCount();
}
