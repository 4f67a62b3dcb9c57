/*
 * Base for commands the robot server sends: subclasses write their messages to a peer's output
 * stream in doCommand, using settings stored with setProperty.
 */
package ch.abacus.ulc.client.vnc.robot;

import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;

import java.io.IOException;
import java.util.HashMap;

public abstract class AMESRobotCommand {
	
	HashMap<String, Object> scratchPad = new HashMap<String, Object>(0);

	
	public void setProperty(String key, Object value) {
		scratchPad.put(key, value);
	}
	
	public Object getProperty(String key) {
		return scratchPad.get(key);
	}
	
	public abstract void doCommand(ULCAbaMessagingOutputStream peerMessageOutputStream) throws IOException;

}
