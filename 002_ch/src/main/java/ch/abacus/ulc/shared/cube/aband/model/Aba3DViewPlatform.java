package ch.abacus.ulc.shared.cube.aband.model;

/**
 * Data container for the view platform of a scene of the 3D API. The scene holds one; no view
 * setting is read from it yet.
 */
public class Aba3DViewPlatform {
}
