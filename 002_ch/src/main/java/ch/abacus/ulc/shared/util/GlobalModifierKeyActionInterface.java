package ch.abacus.ulc.shared.util;

/**
 * Interface for session scope actions on specific keys.
 */
public interface GlobalModifierKeyActionInterface {
	
	/**
	 * On toggling if alt key is pressed or not
	 * @param altKeyIsDown true => alt is pressed 
	 */
	public void altKeyToggled(boolean altKeyIsDown);

}
