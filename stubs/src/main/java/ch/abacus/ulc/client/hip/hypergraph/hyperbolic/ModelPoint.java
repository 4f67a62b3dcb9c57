// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.hyperbolic;

/**
 * A point of the hyperbolic plane in the Poincare disk: x + iy with x*x + y*y < 1.
 */
public final class ModelPoint {
    public final double x;
    public final double y;

    public ModelPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** The point at hyperbolic distance d from the centre, at angle phi (radians). */
    public static ModelPoint polar(double d, double phi) {
        double r = Math.tanh(d / 2);
        return new ModelPoint(r * Math.cos(phi), r * Math.sin(phi));
    }

    public double abs() {
        return Math.hypot(x, y);
    }

    public double angle() {
        return Math.atan2(y, x);
    }

    /** This point pulled inside the disk when rounding put it on or over the rim. */
    public ModelPoint inside() {
        double r = abs();
        return r < 0.999999 ? this : new ModelPoint(x * 0.999999 / r, y * 0.999999 / r);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
