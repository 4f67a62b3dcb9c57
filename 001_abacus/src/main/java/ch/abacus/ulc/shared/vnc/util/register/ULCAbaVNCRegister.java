package ch.abacus.ulc.shared.vnc.util.register;

/**
 * Base class for registers of ULC Applications
 */
public class ULCAbaVNCRegister {
}
