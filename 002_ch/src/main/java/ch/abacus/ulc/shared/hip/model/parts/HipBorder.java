package ch.abacus.ulc.shared.hip.model.parts;

/**
 * This class represents a border definition
 *
 */
public class HipBorder {

}
