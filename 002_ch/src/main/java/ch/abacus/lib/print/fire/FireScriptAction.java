/*
 * Maps script action names to integer codes and back. Each constant equals the position of its
 * name in the private array, so getScriptAction and getScriptActionIndex reverse each other for
 * codes 0 to 10.
 */
package ch.abacus.lib.print.fire;

public class FireScriptAction {

    private static final String[] scriptActions = {"undefined", "display", "keyboard", "validate",
            "calculate", "focus", "lost", "mouseup", "mousedown", "enter", "exit"};

    public static final int UNDEFINED = 0;
    public static final int DISPLAY = 1;
    public static final int KEYBOARD = 2;
    public static final int VALIDATE = 3;
    public static final int CALCULATE = 4;


    public static final int FOCUS_GAINED = 5;
    public static final int FOCUS_LOST = 6;

    public static final int MOUSE_UP = 7;
    public static final int MOUSE_DOWN = 8;
    public static final int ENTER = 9;
    public static final int EXIT = 10;

    public static String getScriptAction(int index) {
        // There is no range check, so an index below 0 or above 10 throws
        // ArrayIndexOutOfBoundsException.
        return scriptActions[index];
    }

    public static int getScriptActionIndex(String test) {
        if (test != null) {
            int index = 0;
            // The search is linear and case-sensitive: "focus" returns 5, while "Focus" or null
            // returns -1.
            for (String action : scriptActions) {
                if (action.equals(test)) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }
}
