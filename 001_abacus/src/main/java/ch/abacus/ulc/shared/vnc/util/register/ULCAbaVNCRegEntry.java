package ch.abacus.ulc.shared.vnc.util.register;

/**
 * Container Object for registration entry data in ULC Registers
 */

public class ULCAbaVNCRegEntry {
}
