package ch.abacus.ulc.shared.vnc.util.register;

/**
 * Container object with basic description of an ULCAbaVNC Service
 */
public class ULCAbaVNCRegService {
}
