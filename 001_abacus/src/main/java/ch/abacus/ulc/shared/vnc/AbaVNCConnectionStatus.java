/*
 * Names the health states a connection can be in, from UNINITIALIZED to TERMINATED.
 */
package ch.abacus.ulc.shared.vnc;

public enum AbaVNCConnectionStatus {
    UNINITIALIZED,
    CONNECTED,
    DISCONNECTED,
    HOST_REGISTERED,
    VIEWER_REGISTERED,
    ATTEMPTING_DIRECT_CONNECTION,
    TRYAGAIN,
    TERMINATED;
}
