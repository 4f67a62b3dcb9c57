/*
 * Holds one projected vertex: its screen x and y, an integer depth z, and the model vertex index
 * set by the constructor.
 */
package ch.abacus.ulc.client.cube.aba2d;

/**
 * A vertex on the screen: its x and y pixel and its depth z (larger is farther), with the index
 * of the vertex in its model.
 */
public class Tuple2D {

	int index;
	int x;
	int y;
	int z;

	public Tuple2D(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
