package ch.abacus.ulc.client.uitest.function.replay.impl;

import javax.annotation.Nonnull;

/**
 * A command that produces a non-null value.
 */
public interface Command<V>
{
	/**
	 * Runs the command.
	 */
	@Nonnull
	V execute();
}
