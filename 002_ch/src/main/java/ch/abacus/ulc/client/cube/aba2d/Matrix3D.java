/*
 * Holds an affine transform of 3D space as twelve floats and builds it step by step: a caller
 * starts from the identity or a copy, then chains translate, scale, xrot, yrot and mult, each
 * composed after what is already held. round removes float noise left by rotations, equals
 * compares two transforms within EPSILON, and transform maps packed x, y, z arrays with the
 * result. No state is shared beyond each instance's fields.
 */
package ch.abacus.ulc.client.cube.aba2d;

/**
 * An affine transform of 3D space: three rows of (offset, x, y, z), so that a point p maps to
 * (xo + xx*p.x + xy*p.y + xz*p.z, yo + ..., zo + ...). Each of translate, scale, xrot, yrot and mult
 * applies its transform after the ones already held.
 */
public class Matrix3D {

	/** Entries that lie this close to an integer count as that integer (see round). */
	private static final double EPSILON = 1.0e-4;

	/**
	 * Package-private so Model3D reads the rows directly to split off the turn and scale.
	 */
	float xo, xx, xy, xz;
	float yo, yx, yy, yz;
	float zo, zx, zy, zz;

	/** The identity. */
	public Matrix3D() {
		unit();
	}

	public Matrix3D(Matrix3D m) {
		xo = m.xo; xx = m.xx; xy = m.xy; xz = m.xz;
		yo = m.yo; yx = m.yx; yy = m.yy; yz = m.yz;
		zo = m.zo; zx = m.zx; zy = m.zy; zz = m.zz;
	}

	/** The three rows, each as offset, x, y, z. */
	public Matrix3D(float xo, float xx, float xy, float xz,
			float yo, float yx, float yy, float yz,
			float zo, float zx, float zy, float zz) {
		this.xo = xo; this.xx = xx; this.xy = xy; this.xz = xz;
		this.yo = yo; this.yx = yx; this.yy = yy; this.yz = yz;
		this.zo = zo; this.zx = zx; this.zy = zy; this.zz = zz;
	}

	public void unit() {
		xo = 0; xx = 1; xy = 0; xz = 0;
		yo = 0; yx = 0; yy = 1; yz = 0;
		zo = 0; zx = 0; zy = 0; zz = 1;
	}

	public void translate(float x, float y, float z) {
		// Only the offsets change, so the shift happens after the existing transform.
		xo += x;
		yo += y;
		zo += z;
	}

	public void scale(float fx, float fy, float fz) {
		// The offsets are scaled too, which is what applying the scale after the existing
		// transform requires. Example: translate(1, 0, 0) then scale(2, 1, 1) leaves xo at 2.
		xo *= fx; xx *= fx; xy *= fx; xz *= fx;
		yo *= fy; yx *= fy; yy *= fy; yz *= fy;
		zo *= fz; zx *= fz; zy *= fz; zz *= fz;
	}

	/** Rotates about the y axis by theta degrees: x becomes x cos + z sin, z becomes z cos - x sin. */
	public void yrot(double theta) {
		double rad = Math.toRadians(theta);
		float c = (float) Math.cos(rad);
		float s = (float) Math.sin(rad);
		mult(new Matrix3D(0, c, 0, s, 0, 0, 1, 0, 0, -s, 0, c));
	}

	/** Rotates about the x axis by theta degrees: y becomes y cos - z sin, z becomes y sin + z cos. */
	public void xrot(double theta) {
		double rad = Math.toRadians(theta);
		float c = (float) Math.cos(rad);
		float s = (float) Math.sin(rad);
		mult(new Matrix3D(0, 1, 0, 0, 0, 0, c, -s, 0, 0, s, c));
	}

	/** Applies rhs after this transform. */
	public void mult(Matrix3D rhs) {
		// Each new row is rhs's row applied to this matrix; the offset also gets rhs's own offset.
		// All entries go to temporaries first because every new entry reads old ones, and writing
		// in place would mix old and new values.
		float nxo = rhs.xo + rhs.xx * xo + rhs.xy * yo + rhs.xz * zo;
		float nxx = rhs.xx * xx + rhs.xy * yx + rhs.xz * zx;
		float nxy = rhs.xx * xy + rhs.xy * yy + rhs.xz * zy;
		float nxz = rhs.xx * xz + rhs.xy * yz + rhs.xz * zz;

		float nyo = rhs.yo + rhs.yx * xo + rhs.yy * yo + rhs.yz * zo;
		float nyx = rhs.yx * xx + rhs.yy * yx + rhs.yz * zx;
		float nyy = rhs.yx * xy + rhs.yy * yy + rhs.yz * zy;
		float nyz = rhs.yx * xz + rhs.yy * yz + rhs.yz * zz;

		float nzo = rhs.zo + rhs.zx * xo + rhs.zy * yo + rhs.zz * zo;
		float nzx = rhs.zx * xx + rhs.zy * yx + rhs.zz * zx;
		float nzy = rhs.zx * xy + rhs.zy * yy + rhs.zz * zy;
		float nzz = rhs.zx * xz + rhs.zy * yz + rhs.zz * zz;

		xo = nxo; xx = nxx; xy = nxy; xz = nxz;
		yo = nyo; yx = nyx; yy = nyy; yz = nyz;
		zo = nzo; zx = nzx; zy = nzy; zz = nzz;
	}

	/**
	 * Sets the entries that lie within a small distance of an integer to that integer, which takes
	 * the rounding noise out of quarter turns.
	 * 
	 * @return true when every entry was such an integer
	 */
	public boolean round() {
		float[] v = toArray();
		boolean all = true;
		for (int i = 0; i < v.length; i++) {
			// Example: cos of 90 degrees as a float is about -4.4e-8, which lies within EPSILON of
			// 0 and becomes exactly 0.
			double r = Math.rint(v[i]);
			if (Math.abs(v[i] - r) < EPSILON) {
				v[i] = (float) r;
			} else {
				all = false;
			}
		}
		// All entries are written back, those that were not near an integer unchanged.
		xo = v[0]; xx = v[1]; xy = v[2]; xz = v[3];
		yo = v[4]; yx = v[5]; yy = v[6]; yz = v[7];
		zo = v[8]; zx = v[9]; zy = v[10]; zz = v[11];
		return all;
	}

	/** True when all entries of the two transforms differ by less than a small distance. */
	public static boolean equals(Matrix3D a, Matrix3D b) {
		if (a == null || b == null) {
			// Two nulls are equal; one null and one transform are not.
			return a == b;
		}
		float[] va = a.toArray();
		float[] vb = b.toArray();
		for (int i = 0; i < va.length; i++) {
			if (Math.abs(va[i] - vb[i]) >= EPSILON) {
				return false;
			}
		}
		return true;
	}

	/** Transforms nvert points (x, y, z triples) of v into tv. */
	void transform(float[] v, float[] tv, int nvert) {
		// v and tv need at least nvert * 3 entries; they may be the same array, since each point's
		// three values are read into locals before any is written.
		for (int i = 0; i < nvert * 3; i += 3) {
			float x = v[i];
			float y = v[i + 1];
			float z = v[i + 2];
			tv[i] = xo + xx * x + xy * y + xz * z;
			tv[i + 1] = yo + yx * x + yy * y + yz * z;
			tv[i + 2] = zo + zx * x + zy * y + zz * z;
		}
	}

	private float[] toArray() {
		return new float[] { xo, xx, xy, xz, yo, yx, yy, yz, zo, zx, zy, zz };
	}

	public String toString() {
		return "[" + xo + "," + xx + "," + xy + "," + xz + ";" + yo + "," + yx + "," + yy + "," + yz + ";" + zo + "," + zx + "," + zy + "," + zz + "]";
	}
}
