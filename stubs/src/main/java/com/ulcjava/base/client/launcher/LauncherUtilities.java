// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.launcher;

import java.util.Properties;

public final class LauncherUtilities {

    private LauncherUtilities() {
    }

    /**
     * The launcher arguments "name=value" (leading dashes dropped) as properties; an argument
     * without '=' gets the empty value.
     */
    public static Properties parseLauncherArguments(String[] args) {
        Properties result = new Properties();
        if (args == null) {
            return result;
        }
        for (String arg : args) {
            if (arg == null) {
                continue;
            }
            String a = arg.trim();
            while (a.startsWith("-")) {
                a = a.substring(1);
            }
            if (a.isEmpty()) {
                continue;
            }
            int eq = a.indexOf('=');
            if (eq < 0) {
                result.setProperty(a, "");
            } else {
                result.setProperty(a.substring(0, eq).trim(), a.substring(eq + 1).trim());
            }
        }
        return result;
    }
}
