/*
 * Lists the selectable UI themes, each carrying a numeric ID, a display name, an icons package and
 * an ISharedThemeProperties object that supplies its scaling value. Every lookup method shown
 * returns Cloud whatever its input, so the other constants are reached only by naming them, for
 * example through valueOf.
 */
package ch.abacus.ulc.shared;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.shared.themes.AbaFlatThemeProperties;
import ch.abacus.ulc.shared.themes.AeroThemeProperties;
import ch.abacus.ulc.shared.themes.CloudThemeProperties;
import ch.abacus.ulc.shared.themes.GnomeThemeProperties;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;
import ch.abacus.ulc.shared.themes.OSXThemeProperties;
import ch.abacus.ulc.shared.themes.XPThemeProperties;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public enum ThemeID {
  /**
   * @deprecated : use {@link Cloud} instead
   */
  @Deprecated
  OSX(0, "OS X", "default", new OSXThemeProperties()),

  /**
   * @deprecated : use {@link Cloud} instead
   */
  @Deprecated
  XP(1, "Windows XP", "default", new XPThemeProperties()),

  /**
   * @deprecated : use {@link Cloud} instead
   */
  @Deprecated
  Aero(2, "Windows Aero", "default", new AeroThemeProperties()),

  /**
   * @deprecated : use {@link Cloud} instead
   */
  @Deprecated
  Gnome(3, "Linux", "default", new GnomeThemeProperties()),

  /**
   * @deprecated : use {@link Cloud} instead
   */
  @Deprecated
  AbaFlat(4, "ABACUS Flat Look", "default", new AbaFlatThemeProperties()),

  /**
   * IDs are not ordinals: they skip 5, so Cloud has ID 6 while its ordinal is 5.
   */
  Cloud(6, "Cloud Theme", "default", new CloudThemeProperties(false, "CloudColors.Default"));

  private final String m_IconsPackage;
  private final int m_ID;

  private final String m_Name;

  private final ISharedThemeProperties m_Properties;
  /**
   * Same literal that every constant passes as its icons package.
   */
  public static final String DEFAULT_ICONS = "default";

  /**
   * Gives the constant Cloud-style properties and the default icons package, whatever the ID and
   * name.
   */
  private ThemeID(int _ID, String _name) {
    this.m_ID = _ID;
    this.m_Name = _name;
    this.m_Properties = new CloudThemeProperties(false, "CloudColors.Default");
    this.m_IconsPackage = "default";
  }

  private ThemeID(int _ID, String _name, String _IconsPackage, ISharedThemeProperties _Properties) {
    this.m_ID = _ID;
    this.m_Name = _name;
    this.m_Properties = _Properties;
    this.m_IconsPackage = _IconsPackage;
  }

  public int getID() {
    return this.m_ID;
  }

  public String getName() {
    return this.m_Name;
  }

  /**
   * Comes from the theme's properties object; UAScalingFactor multiplies this into every scaled
   * value.
   */
  public double getScalingValue() {
    return this.m_Properties.getScalingValue();
  }

  public String getIconsPackage() {
    return this.m_IconsPackage;
  }

  @Deprecated
  public ISharedThemeProperties getProperties() {
    return this.m_Properties;
  }

  /**
   * Both arguments are ignored and Cloud is returned, so no operating system or look-and-feel name
   * changes the result.
   */
  @Nonnull
  public static ThemeID fromOperatingSystem(@Nonnull String _OperatingSystem, @Nullable String _SystemLookAndFeelName) {
    return Cloud;
  }

  public static ThemeID fromOperatingSystem(@Nullable String _SystemLookAndFeelName) {
    return fromOperatingSystem(OSUtil.getOSName(), _SystemLookAndFeelName);
  }

  /**
   * fromSystemProperties returns Cloud and never null, so this yields Cloud without consulting the
   * look-and-feel name.
   */
  public static ThemeID getDefaultFromSystemProperties(String _SystemLookAndFeelName) {
    ThemeID result = fromSystemProperties();
    if (result != null) {
      return result;
    } else {
      return fromOperatingSystem(_SystemLookAndFeelName);
    }
  }

  public static ThemeID fromSystemProperties() {
    return Cloud;
  }
}
