/*
 * Holds one robot script line; only the constructor sets the fields, and getters read them.
 */
package ch.abacus.ulc.client.vnc.robot;

/**
 * One line of a robot script: the command, the peer it is sent to (empty: run by the robot server
 * itself) and the delay given for it in milliseconds.
 */
public class AMESRobotScriptEntry {

	private AMESRobotCommand command;
	private String target;
	/**
	 * Delay in milliseconds as given in the script; it is not checked for being negative.
	 */
	private int delay;

	public AMESRobotScriptEntry(AMESRobotCommand command, String target, int delay) {
		this.command = command;
		this.target = target;
		this.delay = delay;
	}

	public AMESRobotCommand getCommand() {
		return command;
	}

	public String getTarget() {
		return target;
	}

	public int getDelay() {
		return delay;
	}
}
