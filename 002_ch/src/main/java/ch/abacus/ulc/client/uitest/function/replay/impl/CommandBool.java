package ch.abacus.ulc.client.uitest.function.replay.impl;

/**
 * The boolean counterpart of Command; the result is not boxed.
 */
public interface CommandBool
{
	/**
	 * Runs the command.
	 */
	boolean execute();
}
