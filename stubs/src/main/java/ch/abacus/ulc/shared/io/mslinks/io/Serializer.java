// Stand-in for the serializer of the shell link library (mslinks) that the project imports under its
// own package name; written from the project's callers (mslinks.Serializable: new Serializer<>(ByteWriter)).
package ch.abacus.ulc.shared.io.mslinks.io;

import java.io.OutputStream;

/**
 * What a serializable object writes itself to: the sink it wraps.
 *
 * @param <T> the kind of sink
 */
public class Serializer<T extends OutputStream> {

    private final T target;

    public Serializer(T target) {
        this.target = target;
    }

    /** @return the sink written to */
    public T getTarget() {
        return target;
    }
}
