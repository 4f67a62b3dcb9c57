package ch.abacus.java.concurrent;

import ch.abacus.java.annotation.Reviewed;

import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A String-typed AtomicReference; all atomic operations are inherited unchanged.
 */
@ThreadSafe
@Reviewed("CR-ATK-207")
public class AtomicString extends AtomicReference<String> {
	/**
	 * Creates a new {@link AtomicString} with the given initial value.
	 * 
	 * @param initialValue
	 *            the initial value
	 */
	public AtomicString(String initialValue) {
		super(initialValue);
	}

	/**
	 * Creates a new {@link AtomicString} with a {@code null} initial value.
	 */
	public AtomicString() {
	}
}
