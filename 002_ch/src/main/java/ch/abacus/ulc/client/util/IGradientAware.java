/*
 * Supplies GradientPainter.applyGradient with an on/off flag, start and end colours, and the
 * gradient direction.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.shared.GradientType;

import java.awt.Color;

public interface IGradientAware
{
	boolean isGradientEnabled();

	Color getGradientStart();

	Color getGradientEnd();

	GradientType getGradientType();
}
