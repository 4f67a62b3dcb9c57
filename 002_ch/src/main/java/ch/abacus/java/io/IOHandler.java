/*
 * A callback that takes one value and may throw IOException, so lambdas that do I/O need no
 * wrapping.
 */
package ch.abacus.java.io;

import java.io.IOException;

/**
 * Handles a value and may fail with an {@link IOException}.
 *
 * @param <T>
 *          value type
 */
@FunctionalInterface
public interface IOHandler<T> {

	void handle(T value) throws IOException;
}
