// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared.internal;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

/**
 * One call between client and server: the id of the target object, a method name and its
 * arguments. On the stream: int oid, UTF name, object args (see ulc-protocol.md).
 */
public class Request implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int fOid;
    private final String fName;
    private final Anything fArgs;

    public Request(int oid, String name, Anything args) {
        fOid = oid;
        fName = name;
        fArgs = args;
    }

    public Request(int oid, String name) {
        this(oid, name, null);
    }

    public int getOid() {
        return fOid;
    }

    public String getName() {
        return fName;
    }

    public Anything getArgs() {
        return fArgs;
    }

    /**
     * Identifies the target and the method, e.g. to replace an earlier request of the same kind.
     */
    public String getKey() {
        return fOid + ":" + fName;
    }

    public static void writeRequests(Request[] requests, IObjectOutputStream out) throws IOException {
        out.writeInt(requests == null ? 0 : requests.length);
        if (requests != null) {
            for (Request r : requests) {
                r.writeTo(out);
            }
        }
    }

    public static Request[] readRequests(IObjectInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            throw new IOException("bad request count " + n);
        }
        Request[] result = new Request[n];
        for (int i = 0; i < n; i++) {
            result[i] = readFrom(in);
        }
        return result;
    }

    public void writeTo(IObjectOutputStream out) throws IOException {
        out.writeInt(fOid);
        out.writeUTF(fName);
        out.writeObject(fArgs);
    }

    public static Request readFrom(IObjectInputStream in) throws IOException {
        int oid = in.readInt();
        String name = in.readUTF();
        Object args = in.readObject();
        return new Request(oid, name, args == null || args instanceof Anything ? (Anything) args : new Anything(args));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Request)) {
            return false;
        }
        Request r = (Request) o;
        return r.fOid == fOid && Objects.equals(r.fName, fName) && Objects.equals(r.fArgs, fArgs);
    }

    @Override
    public int hashCode() {
        return fOid * 31 + Objects.hashCode(fName);
    }

    @Override
    public String toString() {
        return "#" + fOid + "." + fName + "(" + (fArgs == null ? "" : fArgs) + ")";
    }
}
