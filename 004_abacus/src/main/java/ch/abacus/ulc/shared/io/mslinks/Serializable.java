package ch.abacus.ulc.shared.io.mslinks;

import ch.abacus.ulc.shared.io.mslinks.io.ByteWriter;
import ch.abacus.ulc.shared.io.mslinks.io.Serializer;

import java.io.IOException;

/**
 * An object that can write a binary representation of itself into a byte sink.
 */
public interface Serializable {

    /**
     * Serialize the object.
     *
     * @param out Sink to write the representation to
     * @throws IOException if one arises during writing
     */
    default void serialize(ByteWriter out) throws IOException {
        // Wraps the byte sink and delegates, so implementers only write the Serializer overload.
        serialize(new Serializer<>(out));
    }

    /**
     * Serialize the object.
     *
     * @param out Sink to write the representation to
     * @throws IOException if one arises during writing
     */
    void serialize(Serializer<ByteWriter> out) throws IOException;
}
