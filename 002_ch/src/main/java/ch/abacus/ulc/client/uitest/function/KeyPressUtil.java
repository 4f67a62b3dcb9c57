/*
 * Turns a recorded key code and modifier mask into text for a generated test script. The result is
 * either a plain key name or an array of parts whose concatenation reads like key(SHIFT | ALT,
 * 'A'). The public int overloads map the code to a base name, and the private String overload adds
 * the modifier prefix and picks the output form.
 */
package ch.abacus.ulc.client.uitest.function;

import ch.abacus.java.OSUtil;
import ch.abacus.java.annotation.TestOnly;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Utility class to convert integer-encoded key codes to String.
 */
public final class KeyPressUtil {
	private KeyPressUtil() {
	}

	/**
	 * Parallel to KNOWN_NAMES: the code at each index maps to the name at the same index.
	 */
	private static final int[] KNOWN_CODES = new int[] { KeyEvent.VK_ENTER, KeyEvent.VK_TAB, KeyEvent.VK_DELETE, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_INSERT, KeyEvent.VK_SPACE };
	private static final String[] KNOWN_NAMES = new String[] { "ENTER", "TAB", "DELETE", "BACKSPACE", "INSERT", "SPACE" };

	public static Object keyToInteraction(int keyCode, int modifiers, String named) {
		return keyToInteraction(keyCode, modifiers, named, false);
	}
	/**
	 * Converts a key code and modifiers to either a symbolic name or an array that will produce a string like <code>named(CTRL|META, X)</code>.
	 */
	@SuppressWarnings("deprecation")
	public static Object keyToInteraction(int keyCode, int modifiers, String named, boolean namedChars) {
		// Only an exact Shift mask gives these single names; Shift combined with another modifier
		// falls through to the general form.
		if (keyCode == KeyEvent.VK_TAB && modifiers == InputEvent.SHIFT_MASK) {
			return "SHIFT_TAB";
		}
		if (keyCode == KeyEvent.VK_ENTER && modifiers == InputEvent.SHIFT_MASK) {
			return "SHIFT_ENTER";
		}
		// Named keys and function keys drop the named form, so they always come out as key(...) or
		// a bare name, for example F5 for VK_F5 without modifiers.
		for (int i = 0; i < KNOWN_CODES.length; i++) {
			if (KNOWN_CODES[i] == keyCode) {
				return keyToInteraction(KNOWN_NAMES[i], modifiers, null, false);
			}
		}
		if (KeyEvent.VK_F1 <= keyCode && keyCode <= KeyEvent.VK_F12) {
			return keyToInteraction("F" + (keyCode - KeyEvent.VK_F1 + 1), modifiers, null, false);
		}
		// Letters and digits are quoted, so VK_C gives 'C', and they keep the caller's named form.
		if (KeyEvent.VK_A <= keyCode && keyCode <= KeyEvent.VK_Z) {
			return keyToInteraction("'" + (char) ('A' + (keyCode - KeyEvent.VK_A)) + "'", modifiers, named, namedChars);
		}
		if (KeyEvent.VK_0 <= keyCode && keyCode <= KeyEvent.VK_9) {
			return keyToInteraction("'" + (char) ('0' + (keyCode - KeyEvent.VK_0)) + "'", modifiers, named, namedChars);
		}
		// Unmapped codes are passed through as raw numbers inside the caller's named form.
		return new Object[] { named, "(", keyCode, ", ", modifiers, ")" };
	}

	/**
	 * Builds the modifier prefix, then returns the bare name, named(name), named(mods, name) or
	 * key(mods, name), depending on whether any modifier is set and on namedChars.
	 */
	@SuppressWarnings("deprecation")
	private static Object keyToInteraction(String baseName, int modifiers, String named, boolean namedChars) {
		StringBuilder b = new StringBuilder();
		if ((modifiers & InputEvent.SHIFT_MASK) != 0) {
			b.append("SHIFT | ");
		}
		if ((modifiers & InputEvent.CTRL_MASK) != 0) {
			if (OSUtil.isMac()) {
				b.append("CTRL ").append(getShortcutTODOMessage()).append(" | ");
			} else {
				b.append("(ch.abacus.java.OSUtil.isMac() ? META : CTRL) ").append(getShortcutTODOMessage()).append(" | ");
			}
		}
		if ((modifiers & InputEvent.ALT_MASK) != 0) {
			b.append("ALT | ");
		}
		if ((modifiers & InputEvent.META_MASK) != 0) {
			if (OSUtil.isMac()) {
				// CTRL on the mac is META in java!
				b.append("(ch.abacus.java.OSUtil.isMac() ? META : CTRL) ").append(getShortcutTODOMessage()).append(" | ");
			} else {
				b.append("META ").append(getShortcutTODOMessage()).append(" | ");
			}
		}
		if (b.length() == 0) {
			if (namedChars) {
				return new Object[] { named, "(", baseName, ")" };
			} else {
				return baseName;
			}
		}
		// Each modifier appended a trailing " | "; the last one is cut by dropping three
		// characters.
		String mods = b.substring(0, b.length() - 3);
		if (namedChars) {
			return new Object[] { named, "(", mods, ", ", baseName, ")" };
		}
		return new Object[] { "key(", mods, ", ", baseName, ")" };
	}

	public static Object keyToInteraction(int keyCode, int modifiers) {
		return keyToInteraction(keyCode, modifiers, "key");
	}

	/**
	 * The marker records whether the key was recorded on OSX.
	 */
	@TestOnly
	static String getShortcutTODOMessage() {
		return "/* TODO Shortcut is not cross-platform compatible (recorded on " + (OSUtil.isMac() ? "OSX" : "non OSX") + ") */";
	}
}
