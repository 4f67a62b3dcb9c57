/*
 * Carries an integer status code from message dispatching as a checked exception. The constants
 * name the codes, getStateDescription maps a code back to its constant name, and toString joins
 * the code and the name for logging.
 */
package ch.abacus.ulc.shared.vnc.util.messaging;

public class ULCAbaVNCMsgDispatcherException extends Exception {

	public final static int NO_ERROR = 0;
	public final static int ILLEGAL_MONITOR_STATE = 1;
	public final static int BAD_FORMAT_MESSAGE = 2;
	public final static int MISSING_SIGNATURE_BEGIN = 3;
	public final static int MISSING_SIGNATURE_END = 4;
	public final static int MESSAGING_FINISHED_NORMALLY = 5;
	public final static int EXPECTING_DIFFERENT_TYPE = 6;
	public final static int NO_HANDSHAKE = 99;
	
	/**
	 * Starts as NO_ERROR, but each constructor overwrites it with the caller's code; no range
	 * check is done, so any int is kept as given.
	 */
	private int state = 0;
	

	public ULCAbaVNCMsgDispatcherException(int state) {
		this.state = state;
	}
	
	public ULCAbaVNCMsgDispatcherException(int state, String info) {
		this.state = state;
	}
	
	public int getState() {
		return state;
	}
	
	public String getStateDescription() {	
		switch (state) {
		case ULCAbaVNCMsgDispatcherException.NO_ERROR: return "NO_ERROR"; 
		case ULCAbaVNCMsgDispatcherException.ILLEGAL_MONITOR_STATE: return "ILLEGAL_MONITOR_STATE";
		case ULCAbaVNCMsgDispatcherException.BAD_FORMAT_MESSAGE: return "BAD_FORMAT_MESSAGE";
		case ULCAbaVNCMsgDispatcherException.MISSING_SIGNATURE_BEGIN: return "MISSING_SIGNATURE_BEGIN";
		case ULCAbaVNCMsgDispatcherException.MISSING_SIGNATURE_END: return "MISSING_SIGNATURE_END";
		case ULCAbaVNCMsgDispatcherException.EXPECTING_DIFFERENT_TYPE: return "EXPECTING_DIFFERENT_TYPE";
		case ULCAbaVNCMsgDispatcherException.NO_HANDSHAKE: return "NO_HANDSHAKE";
		// Any code without a case here, including negatives and unlisted values, is reported as
		// UNKNOWN instead of throwing.
		default: return "UNKNOWN";
		}
	} 

	@Override
	public String toString() {
		// For state 2 this yields "ULCAbaVNCMsgDispatcherException = 2 = BAD_FORMAT_MESSAGE".
		return "ULCAbaVNCMsgDispatcherException = " + getState() + " = " + getStateDescription();
	}
	
	
	
	
}
