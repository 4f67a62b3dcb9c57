/*
 * Launcher helpers: arguments prefixed "ARG_" become system properties, and the remaining
 * arguments go to AbacusJnlpLauncher.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.KeyValuePair;
import ch.abacus.java.StringUtil;

import java.util.ArrayList;

public class ClientLauncherHelper {

    /**
     * @return the non-properties part of args
     */
    public static String[] extractSystemProperties(String[] args) {
        final ArrayList<String> realArguments = new ArrayList<String>();

        // Null entries are dropped; the rest keep their order. Example: {"ARG_a", null, "-v"}
        // returns {"-v"}.
        for (String arg : args) {
            if (arg != null) {
            	if (arg.startsWith("ARG_")) {
                    // The four-character prefix is cut off and the rest is split by
                    // StringUtil.parseKeyValue.
                    KeyValuePair<String, String> kvp = StringUtil.parseKeyValue(arg.substring(4));
                    System.setProperty(kvp.getKey(), kvp.getValue());
            	} else {
                    realArguments.add(arg);
            	}
            }
        }
        return realArguments.toArray(new String[realArguments.size()]);
    }
    
    public static void defaultMain(String[] args) {
        AbacusJnlpLauncher.main(args);
    }

}
