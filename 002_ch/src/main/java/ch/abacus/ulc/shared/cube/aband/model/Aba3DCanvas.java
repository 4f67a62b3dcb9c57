/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package ch.abacus.ulc.shared.cube.aband.model;

public class Aba3DCanvas {
}
