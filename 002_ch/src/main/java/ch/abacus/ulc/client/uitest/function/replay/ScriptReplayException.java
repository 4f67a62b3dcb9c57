/*
 * Unchecked exception for a failed replayed script; ScriptReplayingState wraps a session error in
 * one, and each constructor passes its arguments to RuntimeException.
 */
package ch.abacus.ulc.client.uitest.function.replay;

/**
 * Executed test failed
 */
@SuppressWarnings("serial")
public class ScriptReplayException extends RuntimeException {

	public ScriptReplayException() { super(); }

	public ScriptReplayException(final String _message) { super(_message); }

	public ScriptReplayException(final Throwable _cause) { super(_cause); }

	public ScriptReplayException(final String _message, final Throwable _cause) {
		super(_message, _cause);
	}

}
