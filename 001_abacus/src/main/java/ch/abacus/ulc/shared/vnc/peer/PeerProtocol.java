/*
 * Creates the random identifiers for peer connections and derives the session id that is sent in
 * place of the session key. Keys and viewer ids are drawn uniformly from 36 lowercase letters and
 * digits using SecureRandom. The session id is a BCrypt hash of the key under one salt, built once
 * when the class loads. The static flags and counters are volatile, so a write from one thread is
 * visible to other threads.
 */
package ch.abacus.ulc.shared.vnc.peer;

import ch.abacus.ulc.shared.vnc.Protocol;

import java.security.SecureRandom;
import java.util.Random;

public class PeerProtocol extends Protocol {

    /*
    * The session id is derived from the session key with the bCrypt hashing algorithm
    * using a salt
    *
    */

    /**
     * If on, will not allow direct host to viewer connects
     */
    public static volatile boolean forbidDirectHostToViewerConnects = false;

    /**
     * If on, will not allow direct viewer to host connects
     */
    public static volatile boolean forbidDirectViewerToHostConnects = false;

    /**
     * The number of key characters used to create a key
     */
    public static final int NUM_KEY_CHARS_IN_KEY = 8;
    /**
     * 36 symbols, so an 8-character key has 36^8 outcomes, as noted below, and a 12-character
     * viewer id has 36^12.
     */
    private static final char[] KEY_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray(); //36 chars

    //Total num possible keys = 36*36*36*36*36*36*36*36 = 2,821,109,907,456 keys.

    /**
     * The name of the digest algorithm for the encryption key
     */
    public static final String ENCRYPTION_KEY_DIGEST = "MD5";

    // The test key. Be careful to have the same # of chars in it as the key chars
    public static final String TESTKEY = "abcdefgh";

    /**
     * Computed once in the static block from a fixed 16-byte input with work factor 10, so every
     * generateSessionId call in this JVM uses this same salt.
     */
    private static final String SALT;

    public static volatile int noDirectHostToViewerConnects = 0;
    public static volatile int noDirectViewerToHostConnects = 0;
    public static volatile int noBridgedConnects = 0;

    public static volatile boolean testing = false;

    static {
        byte[] bytes = new byte[16]; // 16 bytes  = 128 bits
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }

        // Based on work factor of 10
        SALT = BCrypt.gensalt(10, bytes);
    }


    /**
     * Generates a session key.
     *
     * @return the generated session key
     */
    public static String generateSessionKey() {
        return generateRandomSequence(NUM_KEY_CHARS_IN_KEY);
    }

    /**
     * Generates the session id from a session key.
     *
     * @param sessionKey the session key
     * @return a hash value of the sessionKey for transmission on the Internet
     */
    public static String generateSessionId(String sessionKey) {
        // Because the salt is shared, the same key always gives the same id within a run. Each
        // call costs one BCrypt hash at work factor 10.
        return BCrypt.hashpw(sessionKey, SALT);
    }


    /**
     * Generates a viewer id.
     *
     * @return the generated viewer id
     */
    public static String generateViewerId() {
        return generateRandomSequence(12);
    }

    /**
     * Generates a random sequence for use in Protocol
     */
    private static String generateRandomSequence(int len) {
        // Each position picks an index in 0..35 on its own, so characters can repeat; len 0
        // returns an empty string.
        char[] chars = new char[len];
        Random rand = new SecureRandom();
        for (int i = 0; i < len; i++) {
            chars[i] = KEY_CHARS[rand.nextInt(KEY_CHARS.length)];
        }

        return String.valueOf(chars);
    }

}
