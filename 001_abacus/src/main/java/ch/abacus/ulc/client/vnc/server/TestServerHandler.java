/*
 * Checks whether connections can reach a local port. It binds a server socket there and accepts
 * connections until a deadline of timeoutValue milliseconds has passed. Any accepted connection
 * sets testResult, and the connection is closed right away. Status text gets a fixed prefix, is
 * forwarded to the controller when one exists, and is then logged. The result can be read with
 * getTestResult once run has finished.
 */
package ch.abacus.ulc.client.vnc.server;

import ch.abacus.ulc.client.vnc.AMESController;
import ch.abacus.ulc.client.vnc.UIAVAbaVNCController;
import ch.abacus.ulc.client.vnc.shared.Logging;
import ch.abacus.ulc.client.vnc.shared.util.WorkerThread2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Date;

public class TestServerHandler extends WorkerThread2 {

	private int timeoutValue = 5000;

	private int serverPort;
	
	private UIAVAbaVNCController controller;
	
	private boolean testResult = false;


	/**
	 * This tests whether connections can be accepted on the indicated port.
	 *
	 * @param controller
	 * @param portToTest
	 * @param timeoutValue
	 */
	public TestServerHandler(UIAVAbaVNCController controller, int portToTest, int timeoutValue) {
		super("TestServerFor" + portToTest);

		this.timeoutValue = timeoutValue;
		this.serverPort = portToTest;
		this.controller = controller;
	}
	
	/**
	 * Whether a connection arrived on the port. Call after join() so the worker thread's write is
	 * visible.
	 */
	public boolean getTestResult() {
		return this.testResult;
	}

	/**
	 * Returns the prefixed text so that the log methods record exactly what the controller was
	 * sent.
	 */
	protected String showMessageForThread(String message) {
		message = "Test Service Handler: " + message;
		if (this.controller != null) {
			this.controller.transmitMessage(message);
		}
		return message;
	}

	protected String showErrorMessageForThread(String message) {
		message = "Test Service Handler: " + message;
		if (this.controller != null) {
			this.controller.transmitErrorMessage(message);
		}
		return message;
	}

	protected void logInfoMessageForThread(String message) {
		Logging.LOG.info(showMessageForThread(message));
	}

	/**
	 * Warning and severe messages both go to the controller's error channel. Only the log level
	 * differs.
	 */
	protected void logWarningMessageForThread(String message) {
		Logging.LOG.warning(showErrorMessageForThread(message));
	}

	protected void logSevereMessageForThread(String message) {
		Logging.LOG.severe(showErrorMessageForThread(message));
	}

	@SuppressWarnings("resource")	@Override
	public void run() throws IOException {
		ServerSocket ss = new ServerSocket();

		/**
		 * This accepts connections on the test port until the timeout has expired;
		 * any accepted connection marks the test as successful.
		 */

		ss.bind(new InetSocketAddress(serverPort));
		// A timeout of 0 means accept waits forever, but the loop below never runs in that case,
		// because the deadline equals the start time. A negative value makes setSoTimeout throw.
		ss.setSoTimeout(timeoutValue);

		try {

			InetAddress thisIp = AMESController.getLocalHost("localhost");
			if (thisIp==null)  {
				logSevereMessageForThread("Test server can be started, but a local host could not be obtained. Exiting.");
				ss.close();
				return;
			}
			logInfoMessageForThread("Test Server Started on " + thisIp.getHostAddress() + ":"+serverPort);
			Calendar calendar = Calendar.getInstance();
			Date timeOut = new Date(calendar.getTime().getTime() + this.timeoutValue);
			// The clock is read before each accept, so the check uses the time from before the
			// last wait. For example, with 5000 ms and no connections, accept times out twice, for
			// about 10000 ms in total.
			while (calendar.getTime().getTime() < timeOut.getTime()) {

				calendar = Calendar.getInstance();
				Socket attendantSocket = null;
				try {
					attendantSocket = ss.accept();
					// Once set, the result stays true. Accepting continues until the deadline even
					// after a success.
					this.testResult = true;
				} catch (SocketTimeoutException e) {
				} finally {
					if (attendantSocket != null) {
						try {
							attendantSocket.close();
						} catch (IOException e) {
						}
					}
				}

			}

		} catch (IOException e1) {
			logSevereMessageForThread("Cannot access test port on server. " + e1);
			return;
		}

		finally {
			// Runs on every exit path, including the early return when no local host is found.
			// Closing an already closed ServerSocket has no effect.
			ss.close();
		}
	}

}
