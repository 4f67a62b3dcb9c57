/*
 * Unchecked exception for script capture failures, offering the four standard RuntimeException
 * constructors.
 */
package ch.abacus.ulc.client.uitest.function.capture;

public class ScriptCaptureException extends RuntimeException {

	public ScriptCaptureException() {
	}

	public ScriptCaptureException(String _message, Throwable _cause) {
		super(_message, _cause);
	}

	public ScriptCaptureException(String _message) {
		super(_message);
	}

	public ScriptCaptureException(Throwable _cause) {
		super(_cause);
	}

}
