/*
 * Font size steps, each with a point increment and a multiplier used by UAScalingFactor. They can
 * be parsed from names or from the ch.abacus.scaling property.
 */
package ch.abacus.ulc.shared;

import javax.annotation.Nullable;

public enum UAFontSize {
  Small(-1, 0.85D),
  Normal(0, 1.0D),
  Medium(2, 1.25D),
  Large(4, 1.5D),
  ExtraLarge(6, 1.75D);

  private final int m_FontIncrement;
  private final double m_Scale;

  private UAFontSize(int _fontIncrement, double _scale) {
    this.m_FontIncrement = _fontIncrement;
    this.m_Scale = _scale;
  }

  public int getFontIncrement() {
    return this.m_FontIncrement;
  }

  public double getScale() {
    return this.m_Scale;
  }

  /**
   * Matches case-insensitively, so "LARGE" gives Large, and normal, normalapple and normallinux
   * all give Normal. Null, empty or unknown text returns defaultSize, which may itself be null.
   */
  public static UAFontSize fromString(@Nullable String s, @Nullable UAFontSize defaultSize) {
    if (s != null && !s.equals("")) {
      if (s.equalsIgnoreCase("normal")) {
        return Normal;
      } else if (s.equalsIgnoreCase("normalapple")) {
        return Normal;
      } else if (s.equalsIgnoreCase("normallinux")) {
        return Normal;
      } else if (s.equalsIgnoreCase("medium")) {
        return Medium;
      } else if (s.equalsIgnoreCase("large")) {
        return Large;
      } else if (s.equalsIgnoreCase("extralarge")) {
        return ExtraLarge;
      } else {
        return s.equalsIgnoreCase("small") ? Small : defaultSize;
      }
    } else {
      return defaultSize;
    }
  }

  /**
   * Reads ch.abacus.scaling on each call; if it is unset, defaultSize is returned.
   */
  public static UAFontSize getDefaultFromSystemProperty(@Nullable UAFontSize defaultSize) {
    return fromString(System.getProperty("ch.abacus.scaling"), defaultSize);
  }
}
