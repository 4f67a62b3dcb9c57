package ch.abacus.ulc.servlet.client;

/**
 * Command codes sent to the servlet; the server must use the same values. Code 4 is not defined
 * here.
 */
public interface ServletConstants
{
	/** Command code for start command of ServletConnector. */
	int ULC_START_COMMAND = 1;

	/** Command code for stop command of ServletConnector. */
	int ULC_STOP_COMMAND = 2;

	/** Command code for send requests command of ServletConnector. */
	int ULC_SEND_REQUESTS_COMMAND = 3;

	/** Command code for keep alive command of ServletConnector. */
	int ULC_KEEP_ALIVE_COMMAND = 5;
}
