/*
 * Callback like Command, but the value execute returns may be null.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import javax.annotation.Nullable;

public interface CommandNull<V>
{
	/**
	 * Runs the command.
	 */
	@Nullable
	V execute();
}
