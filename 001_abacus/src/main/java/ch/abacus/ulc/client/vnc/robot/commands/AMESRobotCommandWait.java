/*
 * Robot command that sends nothing: it pauses the running thread for a fixed number of
 * milliseconds, which delays whatever command is run after it.
 */
package ch.abacus.ulc.client.vnc.robot.commands;

import ch.abacus.ulc.client.vnc.robot.AMESRobotCommand;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AMESRobotCommandWait extends AMESRobotCommand {

	private int timeToWait;
	public AMESRobotCommandWait(int time) {
		timeToWait = time;
	}

	@Override
	public void doCommand(ULCAbaMessagingOutputStream outputStream)
			throws IOException {
		try {
			System.out.print("Waiting for " + timeToWait + " milliseconds.");
			// A zero or negative value returns at once, as TimeUnit.sleep does not sleep for such
			// values.
			TimeUnit.MILLISECONDS.sleep(timeToWait);
		} catch (InterruptedException e) {
			// On interrupt the trace is printed and the command ends early without throwing.
			e.printStackTrace();
		}

	}

}
