/*
 * Fills areas with repeating diagonal stripes: the base color covers the first quarter of each
 * cycle along the (0,0)–(4,4) gradient line, and the plain color covers the rest.
 */
package ch.abacus.ulc.client.calendar.lib;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;

import javax.annotation.Nonnull;

/**
 * Pattern accessor for availability paints.
 */
class PatternAvailabilityPaintAccessor extends AvailabilityPaintAccessor
{
  PatternAvailabilityPaintAccessor(@Nonnull final Color color)
  {
    super(color);
  }

  @Nonnull
  @Override
  public Paint getPaint()
  {
    // Placing the third stop at 0.2501, just after 0.25, turns the color change into an almost
    // hard edge instead of a blend, so REPEAT draws crisp stripes.
    return new LinearGradientPaint(0, 0, 4, 4, new float[]{0f, 0.25f, 0.2501f},
        new Color[]{getColor(), getColor(), CalendarColorConst.PLAIN}, MultipleGradientPaint.CycleMethod.REPEAT);
  }
}
