/*
 * Declares a class with no members, so it holds no state.
 */
package ch.abacus.ulc.shared.vnc.util.prefs;

public class TestFilePreferences {

}
