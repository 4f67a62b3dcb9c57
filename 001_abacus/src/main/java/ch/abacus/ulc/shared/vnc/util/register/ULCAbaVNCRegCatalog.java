package ch.abacus.ulc.shared.vnc.util.register;

/**
 * Container Object for registration catalog data for ULC Registers
 */

public class ULCAbaVNCRegCatalog {
}
