package ch.abacus.ulc.shared;

/**
 * Defines, how the window position should be calculated/corrected if the requested location is
 * unknown or the location did not leave the visible screen.
 */
public enum PositionAdjustmentMode
{
	/**
	 * Do nothing, if the position cannot be calculated automatically. As a result, the window might
	 * end up on the top left corner of the screen.
	 */
	None,

	/**
	 * Center to the parent or the screen. This mode can result in a modal waiting cursor. Use with
	 * care.
	 */
	ParentCenter,

	/**
	 * Center always to the screen. This mode can result in a modal waiting cursor. Use with care.
	 */
	ScreenCenter,

	/** Centers to the cursor position. */
	Cascading,

	/**
	 * Positions the window at the lower left screen position
	 */
	ScreenBottomLeft
}
