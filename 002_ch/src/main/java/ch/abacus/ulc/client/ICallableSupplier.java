/*
 * Supplies a ULC ICallable, which is declared non-null through the annotation.
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.shared.ICallable;

import javax.annotation.Nonnull;

public interface ICallableSupplier {
	@Nonnull
	ICallable getCallable();
}
