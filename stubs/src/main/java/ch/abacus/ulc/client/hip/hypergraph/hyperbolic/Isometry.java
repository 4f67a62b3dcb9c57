// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.hyperbolic;

/**
 * A motion of the hyperbolic plane (a Moebius transform of the Poincare disk):
 * z -> (p z + q) / (conj(q) z + conj(p)), with |p|^2 - |q|^2 = 1.
 */
public final class Isometry {
    private final double pr, pi, qr, qi;

    /** The identity. */
    public Isometry() {
        this(1, 0, 0, 0);
    }

    private Isometry(double pr, double pi, double qr, double qi) {
        double n = Math.sqrt(pr * pr + pi * pi - qr * qr - qi * qi);
        this.pr = pr / n;
        this.pi = pi / n;
        this.qr = qr / n;
        this.qi = qi / n;
    }

    /** The translation along the geodesic through a and the centre that takes a to the centre. */
    public static Isometry toOrigin(ModelPoint a) {
        ModelPoint b = a.inside();
        return new Isometry(1, 0, -b.x, -b.y);
    }

    /** The translation along the geodesic through a and the centre that takes the centre to a. */
    public static Isometry fromOrigin(ModelPoint a) {
        ModelPoint b = a.inside();
        return new Isometry(1, 0, b.x, b.y);
    }

    /** The motion that takes from to to along the geodesic between them (through the centre). */
    public static Isometry moving(ModelPoint from, ModelPoint to) {
        return toOrigin(from).then(fromOrigin(to));
    }

    /** This motion followed by next. */
    public Isometry then(Isometry next) {
        // matrix product next * this, both of the form [[p, q], [conj(q), conj(p)]]
        double npr = next.pr * pr - next.pi * pi + next.qr * qr + next.qi * qi;
        double npi = next.pr * pi + next.pi * pr + next.qi * qr - next.qr * qi;
        double nqr = next.pr * qr - next.pi * qi + next.qr * pr + next.qi * pi;
        double nqi = next.pr * qi + next.pi * qr + next.qi * pr - next.qr * pi;
        return new Isometry(npr, npi, nqr, nqi);
    }

    public Isometry inverse() {
        return new Isometry(pr, -pi, -qr, -qi);
    }

    public ModelPoint apply(ModelPoint z) {
        // numerator p z + q, denominator conj(q) z + conj(p)
        double nr = pr * z.x - pi * z.y + qr;
        double ni = pr * z.y + pi * z.x + qi;
        double dr = qr * z.x + qi * z.y + pr;
        double di = qr * z.y - qi * z.x - pi;
        double d = dr * dr + di * di;
        return new ModelPoint((nr * dr + ni * di) / d, (ni * dr - nr * di) / d).inside();
    }
}
