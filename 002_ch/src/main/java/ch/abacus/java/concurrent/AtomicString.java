/*
 * Holds a String in an AtomicReference, so the inherited get, set and compareAndSet operations
 * work on String values without casts.
 */
package ch.abacus.java.concurrent;

import ch.abacus.java.annotation.Reviewed;

import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.concurrent.ThreadSafe;

/** An atomic String that can be set and get atomically. */
@ThreadSafe
@Reviewed(value = "CR-ATK-207")
public final class AtomicString extends AtomicReference<String> {

	/*************************************************************************************************************
	 * Constructors.
	 ************************************************************************************************************/

	public AtomicString() {
		// The held value starts as null until it is first set.
		super();
	}

	public AtomicString(String initialValue) {
		super(initialValue);
	}
}
