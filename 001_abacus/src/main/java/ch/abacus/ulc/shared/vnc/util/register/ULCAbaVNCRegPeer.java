package ch.abacus.ulc.shared.vnc.util.register;

/**
 * Object that describes a certain ULCAbaVNC Peer who can register a service
 */

public class ULCAbaVNCRegPeer {
}
