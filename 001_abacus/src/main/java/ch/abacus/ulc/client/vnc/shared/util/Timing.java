/*
 * Records wall-clock stamps and prints the gap between two consecutive stamps to standard output
 * when it is over ten milliseconds.
 */
package ch.abacus.ulc.client.vnc.shared.util;

/**
 * Timing debugging   
 */
public class Timing {

    private static volatile long lastStamp = Long.MIN_VALUE;

    public static void log(String string) {
    }

    public static void logRfb(String string) {
    }

    protected static long stamp() {
        long now = System.currentTimeMillis();
        // On the first call the gap computed against Long.MIN_VALUE overflows to a negative
        // number, so nothing is printed.
        if (now - lastStamp > 10) {
            System.out.println("--- " + (now - lastStamp));
        }
        lastStamp = now;
        return now;
    }
}
