/*
 * Shows an ErrorDialog whose sizes can be scaled for the client display. Every constructor just
 * forwards its arguments to ErrorDialog. init fills mScalingFactor from JVM system properties, and
 * scale multiplies a value through that factor, so init must have run before scale or the field is
 * still null.
 */
package ch.abacus.ulc.shared;

import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.lib.swing.ErrorDialog;

import java.awt.Frame;

import javax.annotation.Nullable;

public class SwingErrorDialog extends ErrorDialog {
  private UAScalingFactor mScalingFactor;

  public SwingErrorDialog(String title, String message, Throwable reason) {
    super(title, message, reason);
  }

  public SwingErrorDialog(String title, String message, String reason) {
    super(title, message, reason);
  }

  public SwingErrorDialog(String title, String message, String reason, @Nullable String detailDescription, @Nullable Throwable throwable) {
    super(title, message, reason, detailDescription, throwable);
  }

  public SwingErrorDialog(String title, String message, String reason, @Nullable String detailDescription, @Nullable String stackTrace) {
    super(title, message, reason, detailDescription, stackTrace);
  }

  public SwingErrorDialog(@Nullable Frame owner, String title, String message, String reason, @Nullable String detailDescription, @Nullable String stackTrace) {
    super(owner, title, message, reason, detailDescription, stackTrace);
  }

  protected void init() {
    mScalingFactor = this.initScalingFactor();
  }

  /**
   * Reads pixel density and scale from system properties, falling back to 96 and 1.0 when a
   * property is missing or empty; a non-numeric value throws NumberFormatException. The theme
   * starts as whatever fromOperatingSystem gives, which is Cloud, and is replaced by the
   * defaultTheme property; that property must match an enum constant name exactly, such as
   * "Cloud", or valueOf throws. Font size is always Normal.
   */
  private UAScalingFactor initScalingFactor() {
    int systemPPI = 96;
    if (!StringUtil.isEmpty(System.getProperty("ch.abacus.ulc.client.systemPPI"))) {
      systemPPI = Integer.parseInt(System.getProperty("ch.abacus.ulc.client.systemPPI"));
    }

    float scalePPI = 1.0F;
    if (!StringUtil.isEmpty(System.getProperty("ch.abacus.ulc.client.scalePPI"))) {
      scalePPI = Float.parseFloat(System.getProperty("ch.abacus.ulc.client.scalePPI"));
    }

    ThemeID themeId = ThemeID.fromOperatingSystem(System.getProperty("ch.abacus.ulc.client.systemLookAndFeel"));
    String themeIdFromClient = System.getProperty("ch.abacus.ulc.client.defaultTheme");
    if (!StringUtil.isEmpty(themeIdFromClient)) {
      themeId = ThemeID.valueOf(themeIdFromClient);
    }

    return new UAScalingFactor(systemPPI, scalePPI, UAFontSize.Normal, themeId);
  }

  /**
   * Delegates to UAScalingFactor.scale(int). With scalePPI 1.5, Normal font and a theme scaling
   * value of 1.0, 10 becomes 15.
   */
  public int scale(int _Value) {
    return this.mScalingFactor.scale(_Value);
  }

  /**
   * Manual check that builds and shows the same dialog under German, English and French
   * user.language, then exits with status 77.
   */
  @TestOnly
  public static void main(String[] args) {
    ULCUtilities.initClientVM();
    System.setProperty("user.language", "de");
    SwingErrorDialog sed = new SwingErrorDialog("Title", "Message", "Reason", "Detail", new Throwable("Stacktrace"));
    sed.setVisible(true);
    System.setProperty("user.language", "en");
    sed = new SwingErrorDialog("Title", "Message", "Reason", "Detail", new Throwable("Stacktrace"));
    sed.setVisible(true);
    System.setProperty("user.language", "fr");
    sed = new SwingErrorDialog("Title", "Message", "Reason", "Detail", new Throwable("Stacktrace"));
    sed.setVisible(true);
    System.exit(77);
  }
}
