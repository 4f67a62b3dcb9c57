package ch.abacus.ulc.client.cube.aba2d;

public class Tuple2DCollection {

	Tuple2D [] tuples;

	/** Takes a set of coordinates in groups of three 
	 * (e.g. x0, y0, z0, x1, y1, z1, etc.) and creates an
	 * internal array of the corresponding Tuple2D objects.
	 * 
	 * Trailing values that do not form a complete group are ignored.
	 * 
	 * @param coordinates
	 */
	public Tuple2DCollection(int [] coordinates) {
		tuples = new Tuple2D[coordinates.length / 3];
		int j = 0;
		for (int i=0;i<coordinates.length / 3;i++) {
			// Each tuple takes its position as its index. For example, seven values give tuples 0
			// and 1, and the seventh is dropped.
			Tuple2D tuple = new Tuple2D(i);
			tuple.x = coordinates[j++];
			tuple.y = coordinates[j++];
			tuple.z = coordinates[j++];
			tuples[i] = tuple;
		}
	}

	public Tuple2D getTuple(int i) {
		return tuples[i];
	}
}
