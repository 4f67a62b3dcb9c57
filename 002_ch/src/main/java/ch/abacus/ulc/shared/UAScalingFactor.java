/*
 * Immutable value combining a pixel density, a PPI scale factor, a font size and a theme, which
 * together turn design sizes into on-screen sizes. scale multiplies a value by the font size's
 * scale, the theme's scaling value and the PPI scale factor; the PPI itself is stored and compared
 * but does not enter the product. toString and fromString form a comma-separated round trip,
 * fromLegacyString also accepts single keywords, and the static presets mirror those keywords.
 */
package ch.abacus.ulc.shared;

import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.java.annotation.UsedBy;

import java.util.StringTokenizer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class UAScalingFactor {
  private final int m_PPI;
  private final UAFontSize m_FontSize;
  private final ThemeID m_ThemeID;
  private final float m_PPIScaleFactor;
  /**
   * toString and fromString use their own "," literal rather than this constant.
   */
  private static final String SEPARATOR = ",";
  private static final int LEGACY_PPI_DEFAULT = 96;
  private static final float LEGACY_SCALE_DEFAULT = 1.0F;
  /**
   * Assigned in the static block at the end, ahead of the presets that use it.
   */
  private static final ThemeID LEGACY_THEMEID_DEFAULT;

  @TestOnly(
           fail = false
  )
  @UsedBy("compiled forms (dcz)")
  public static final UAScalingFactor Normal;

  @TestOnly(
           fail = false
  )
  @UsedBy("compiled forms (dcz)")
  public static final UAScalingFactor NormalApple;

  @TestOnly(
           fail = false
  )
  @UsedBy("compiled forms (dcz)")
  public static final UAScalingFactor NormalLinux;

  @TestOnly(
           fail = false
  )
  @UsedBy("compiled forms (dcz)")
  public static final UAScalingFactor Medium;

  @TestOnly(
           fail = false
  )
  @UsedBy("compiled forms (dcz)")
  public static final UAScalingFactor Large;

  @TestOnly(
           fail = false
  )
  @UsedBy("compiled forms (dcz)")
  public static final UAScalingFactor ExtraLarge;

  /**
   * A null font size or theme throws NullPointerException; PPI and scale are stored unchecked.
   */
  public UAScalingFactor(int _PPI, float _PPIScale, @Nonnull UAFontSize _fontSize, @Nonnull ThemeID _themeID) {
    if (_fontSize == null) {
      throw new NullPointerException();
    } else if (_themeID == null) {
      throw new NullPointerException();
    } else {
      this.m_PPI = _PPI;
      this.m_PPIScaleFactor = _PPIScale;
      this.m_FontSize = _fontSize;
      this.m_ThemeID = _themeID;
    }
  }

  /**
   * Keeps this PPI and scale factor and swaps in the new font size and theme, which the
   * constructor again requires to be non-null.
   */
  public UAScalingFactor derive(UAFontSize _newFontSize, ThemeID _newThemeID) {
    return new UAScalingFactor(this.m_PPI, this.m_PPIScaleFactor, _newFontSize, _newThemeID);
  }

  /**
   * Writes PPI, scale, font size name and theme name, for example "96,1.0,Normal,Cloud", the form
   * fromString reads back.
   */
  public String toString() {
    return StringUtil.concatWithDelimiter(",", new String[] { Integer.toString(this.m_PPI), Float.toString(this.m_PPIScaleFactor), this.m_FontSize.toString(), this.m_ThemeID.toString() });
  }

  /**
   * Expects at least four comma-separated tokens; fewer throws NoSuchElementException and extra
   * ones are ignored. The font token is matched case-insensitively with Normal as fallback, while
   * the theme token must equal a constant name exactly or valueOf throws IllegalArgumentException.
   */
  public static UAScalingFactor fromString(@Nonnull String _Value) {
    StringTokenizer tokenizer = new StringTokenizer(_Value, ",");

    int ppi = Integer.parseInt(tokenizer.nextToken());
    float sf = Float.parseFloat(tokenizer.nextToken());
    UAFontSize fontSize = UAFontSize.fromString(tokenizer.nextToken(), UAFontSize.Normal);
    ThemeID theme = ThemeID.valueOf(tokenizer.nextToken());

    return new UAScalingFactor(ppi, sf, fontSize, theme);
  }

  /**
   * Empty input throws, and anything containing a comma goes to fromString. Otherwise a keyword
   * picks the font size with PPI 96 and scale 1.0, and a null theme is replaced by the keyword's
   * own default: OSX for normalapple, Gnome for normallinux, Aero for the rest. Unlike
   * UAFontSize.fromString, "small" is not accepted here and throws IllegalArgumentException.
   */
  public static UAScalingFactor fromLegacyString(@Nullable ThemeID _themeID, @Nonnull String _Value) {
    if (StringUtil.isEmpty(_Value)) {
      throw new RuntimeException("Value cannot be empty");
    } else if (_Value.contains(",")) {
      return fromString(_Value);
    } else {
      if (_Value.equalsIgnoreCase("normal")) {
        if (_themeID == null) {
          return new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.Normal, ThemeID.Aero);
        }

        return new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.Normal, _themeID);
      } else if (_Value.equalsIgnoreCase("normalapple")) {
        if (_themeID == null) {
          return new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.Normal, ThemeID.OSX);
        }

        return new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.Normal, _themeID);
      } else if (_Value.equalsIgnoreCase("normallinux")) {
        if (_themeID == null) {
          return new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.Normal, ThemeID.Gnome);
        }

        return new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.Normal, _themeID);
      } else if (_Value.equalsIgnoreCase("medium")) {
        if (_themeID == null) {
          return new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.Medium, ThemeID.Aero);
        }

        return new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.Medium, _themeID);
      } else if (_Value.equalsIgnoreCase("large")) {
        if (_themeID == null) {
          return new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.Large, ThemeID.Aero);
        }

        return new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.Large, _themeID);
      } else if (_Value.equalsIgnoreCase("extralarge")) {
        if (_themeID == null) {
          return new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.ExtraLarge, ThemeID.Aero);
        }

        return new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.ExtraLarge, _themeID);
      } else {
        throw new IllegalArgumentException("Unknown legacy Scalefactor " + _Value);
      }
    }
  }

  /**
   * Compares all four fields; Float.compare makes NaN equal to NaN but tells 0.0F from -0.0F.
   */
  @Override
  public boolean equals(Object _o) {
    if (this == _o) {
      return true;
    } else if (_o != null && this.getClass() == _o.getClass()) {
      UAScalingFactor that = (UAScalingFactor) _o;
      if (this.m_PPI != that.m_PPI) {
        return false;
      } else if (Float.compare(that.m_PPIScaleFactor, this.m_PPIScaleFactor) != 0) {
        return false;
      } else if (this.m_FontSize != that.m_FontSize) {
        return false;
      } else {
        return this.m_ThemeID == that.m_ThemeID;
      }
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    int result = this.m_PPI;
    result = 31 * result + this.m_FontSize.hashCode();
    result = 31 * result + this.m_ThemeID.hashCode();
    // 0.0F and -0.0F both hash to 0 here because -0.0F != 0.0F is false. equals still separates
    // them, which the hash contract allows.
    result = 31 * result + (m_PPIScaleFactor != 0.0F ? Float.floatToIntBits(this.m_PPIScaleFactor) : 0);
    return result;
  }

  /**
   * Example: Large (1.5), a theme value of 1.0 and a scale factor of 1.25 turn 10 into 18.75.
   */
  public double scale(double _Value) {
    double result = _Value * this.m_FontSize.getScale();
    result *= this.m_ThemeID.getScalingValue();
    result *= this.m_PPIScaleFactor;
    return result;
  }

  /**
   * Same product, rounded with Math.round so halves go up. Medium (1.25), a theme value of 1.0 and
   * scale 1.0 turn 10 into 12.5 and then 13.
   */
  public int scale(int _Value) {
    Double result = _Value * this.m_FontSize.getScale();
    result = result * this.m_ThemeID.getScalingValue();
    result = result * this.m_PPIScaleFactor;
    return (int) Math.round(result);
  }

  public int getFontIncrement() {
    return this.m_FontSize.getFontIncrement();
  }

  public int getPPI() {
    return this.m_PPI;
  }

  public float getPPIScaleFactor() {
    return this.m_PPIScaleFactor;
  }

  public UAFontSize getFontSize() {
    return this.m_FontSize;
  }

  public ThemeID getThemeID() {
    return this.m_ThemeID;
  }

  static {
    // The legacy default theme must be set before Normal reads it. Each preset equals what
    // fromLegacyString builds for the keyword of the same name when no theme is given, so equals
    // treats them alike.
    LEGACY_THEMEID_DEFAULT = ThemeID.Aero;
    Normal = new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.Normal, LEGACY_THEMEID_DEFAULT);
    NormalApple = new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.Normal, ThemeID.OSX);
    NormalLinux = new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.Normal, ThemeID.Gnome);
    Medium = new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.Medium, ThemeID.Aero);
    Large = new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.Large, ThemeID.Aero);
    ExtraLarge = new UAScalingFactor(LEGACY_PPI_DEFAULT, LEGACY_SCALE_DEFAULT, UAFontSize.ExtraLarge, ThemeID.Aero);
  }
}
