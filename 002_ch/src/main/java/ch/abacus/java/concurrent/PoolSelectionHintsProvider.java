package ch.abacus.java.concurrent;

import javax.annotation.Nonnull;

/** Implemented by pooled objects that tell {@link Pool} under which selection hints they shall be found again. */
public interface PoolSelectionHintsProvider {

	/** @return the selection hints of this object */
	@Nonnull
	Iterable<String> poolSelectionHints();
}
