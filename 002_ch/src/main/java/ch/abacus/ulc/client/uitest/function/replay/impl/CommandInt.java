package ch.abacus.ulc.client.uitest.function.replay.impl;

/**
 * The int counterpart of Command; the result is not boxed.
 */
interface CommandInt
{
	/**
	 * Runs the command.
	 */
	int execute();
}
