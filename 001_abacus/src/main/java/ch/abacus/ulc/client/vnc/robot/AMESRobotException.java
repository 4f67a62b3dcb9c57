/*
 * A checked exception that only wraps the cause of a failed robot test setup.
 */
package ch.abacus.ulc.client.vnc.robot;

/**
 * Raised when a robot test cannot be set up, e.g. when its class cannot be loaded or instantiated.
 */
public class AMESRobotException extends Exception {

	public AMESRobotException(Throwable cause) {
		super(cause);
	}
}
