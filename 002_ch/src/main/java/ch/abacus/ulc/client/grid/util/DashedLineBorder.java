/*
 * Preset dash border that passes 1 for each of its four side arguments, together with the given
 * color.
 */
package ch.abacus.ulc.client.grid.util;

import ch.abacus.ulc.client.calendar.lib.DashBorder;

import java.awt.Color;

/**
 * A dotted line of one pixel on all four sides (the focused cell's highlight).
 */
public class DashedLineBorder extends DashBorder {
  public DashedLineBorder(Color color) {
    super(1, 1, 1, 1, color);
  }
}
