// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared.internal;

import java.io.Serializable;

/**
 * A reference to a proxy (or the session, id 1) by its id, as it travels between client and server.
 */
public final class Oid implements Serializable, Comparable<Oid> {

    private static final long serialVersionUID = 1L;

    private final int fId;

    public Oid(int id) {
        fId = id;
    }

    public static Oid getOid(int id) {
        return new Oid(id);
    }

    public int getId() {
        return fId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Oid && ((Oid) o).fId == fId;
    }

    @Override
    public int hashCode() {
        return fId;
    }

    @Override
    public int compareTo(Oid o) {
        return Integer.compare(fId, o.fId);
    }

    @Override
    public String toString() {
        return "#" + fId;
    }
}
