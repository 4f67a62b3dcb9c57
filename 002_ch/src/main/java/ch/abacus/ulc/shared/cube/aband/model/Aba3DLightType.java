package ch.abacus.ulc.shared.cube.aband.model;

/**
 * Specifies the Type of Light that can be displayed in the provided 3D context.
 */
public enum Aba3DLightType {
    /**
     * Aba3DLight.getLightTypeFromXMLTag matches these names exactly, so renaming a constant
     * changes which tags are accepted.
     */
    Ambient,
    Directional,
    Point,
    Spotlight
}
