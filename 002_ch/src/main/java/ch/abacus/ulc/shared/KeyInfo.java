package ch.abacus.ulc.shared;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;

/**
 * This class represent a key stroke containing a key code and the modifiers.
 *
 */
public class KeyInfo
{
	/** The key code */
	public final int KeyCode;

	/** The modifiers */
	public final int Modifiers;

	/**
	 * The constructor
	 *
	 * @param keyCode		the key code
	 * @param modifiers		the modifiers
	 */
	public KeyInfo(int keyCode, int modifiers) {
		KeyCode = keyCode;
		Modifiers = modifiers;
	}

	@Override
	public String toString() {
		return KeyEvent.getKeyText(KeyCode) + " " + KeyEvent.getKeyModifiersText(Modifiers);
	}

    /**
     * Creates a key info instance from the parameters, that has been sent from the client.
     *
     * @param params        the params sent from the client.
     * @return the key info or <code>null</code>, if no key info has been sent
     */
    public static KeyInfo fromParamMap(HashMap<String, Object> params) {
        // The 'key' parameter must be an Integer, otherwise the cast fails.
        Integer keyCode = (Integer)params.get("key");
        if (keyCode == null)
            return null;

        // Whenever 'key' is sent, 'keym' must be sent too, because it is unboxed to int.
        Integer modifiers = (Integer)params.get("keym");
        return new KeyInfo(keyCode, modifiers);
    }

    /**
     * Determines, if the key info could lead to a focus traversal
     * @return <code>true</code>, if it could be a focus traversal key, <code>false</code> otherwise
     */
    public boolean isFocusTraversalKey() {
        // Enter counts only without modifiers. Tab counts plain or with Shift alone, so e.g.
        // Ctrl+Tab does not.
        return (KeyCode == KeyEvent.VK_ENTER && Modifiers == 0) ||
               (KeyCode == KeyEvent.VK_TAB && (Modifiers == 0 || Modifiers == InputEvent.SHIFT_MASK));
    }

	@Override
	public int hashCode() {
		// Uses the same two fields as equals. For example, key code 10 with modifiers 1 gives 10 +
		// 31 = 41.
		return KeyCode + 31 * Modifiers;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof KeyInfo && equals((KeyInfo)obj);
	}

	/**
	 * Overload for KeyInfo arguments. A null argument gives false.
	 */
	public boolean equals(KeyInfo other) {
		return other != null && other.KeyCode == KeyCode && other.Modifiers == Modifiers;
	}
}
