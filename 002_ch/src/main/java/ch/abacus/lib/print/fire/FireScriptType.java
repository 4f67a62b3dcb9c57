/*
 * Names the script types, and each int constant is the index of its name in scriptTypes.
 */
package ch.abacus.lib.print.fire;

public class FireScriptType {
    /**
     * Script.Type reads entries 1 to 8 by literal position, so this order must stay in step with
     * the constants below.
     */
    public static final String[] scriptTypes = {"", "script", "pageview", "openfile", "openurl", "reset", "layer", "show", "submit"};

    public static final int UNDEFINED = 0;
    public static final int SCRIPT_TYPE = 1;
    public static final int PAGE_VIEW = 2;
    public static final int OPEN_FILE = 3;
    public static final int OPEN_URL = 4;
    public static final int RESET = 5;
    public static final int LAYER = 6;
    public static final int SHOW = 7;
    public static final int SUBMIT = 8;


}
