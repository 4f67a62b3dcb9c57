/*
 * Declares one call that takes launch arguments and returns a boolean result.
 */
package ch.abacus.ulc.client;

import javax.annotation.Nonnull;

public interface WebStartProgramStartListenerInterface
{
   boolean invoke(@Nonnull String[] args);
}
