package ch.abacus.ulc.shared.hip.model.parts;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum HipArrowShape {
	/**
	 * Define the possible arrow shapes
	 */
	HIP_ARROW_NONE, HIP_ARROW_FILLED, HIP_ARROW_HOLLOW;
}
