/*
 * Shows an error dialog whose sizes are scaled by a factor built from client system properties
 * instead of the base class setup. The constructors only pass their arguments to the base dialog.
 * `init` builds the factor, and `scale` forwards every value to it, so `scale` depends on `init`
 * having run first.
 */
package ch.abacus.ulc.shared;

import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.lib.swing.ErrorDialog;

import java.awt.Frame;

import javax.annotation.Nullable;

public class SwingErrorDialog extends ErrorDialog {

  private UAScalingFactor mScalingFactor;

  public SwingErrorDialog(final String _UserMessage, final String _UserHint, final Throwable _Reason) {
    super(_UserMessage, _UserHint, _Reason);
  }

  public SwingErrorDialog(final String _ResKey, final String _ResKeyMessage, final String _ResKeyHint) {
    super(_ResKey, _ResKeyMessage, _ResKeyHint);
  }

  public SwingErrorDialog(final String _UserMessage, final String _UserHint, final String _UserHintLink,
      @Nullable final String _TechnicalDetailsHint, @Nullable final Throwable _Throwable) {
    super(_UserMessage, _UserHint, _UserHintLink, _TechnicalDetailsHint, _Throwable);
  }

  public SwingErrorDialog(final String _UserMessage, final String _UserHint, final String _UserHintLink,
      @Nullable final String _TechnicalDetailsHint, @Nullable final String _StackTrace) {
    super(_UserMessage, _UserHint, _UserHintLink, _TechnicalDetailsHint, _StackTrace);
  }

  public SwingErrorDialog(@Nullable final Frame _Owner, final String _UserMessage, final String _UserHint,
      final String _UserHintLink, @Nullable final String _TechnicalDetailsHint, @Nullable final String _StackTrace) {
    super(_Owner, _UserMessage, _UserHint, _UserHintLink, _TechnicalDetailsHint, _StackTrace);
  }

  /**
   * Replaces the base initialisation; the only work done here is to create the scaling factor that
   * `scale` later reads.
   */
  @Override
  protected void init() {
    mScalingFactor = initScalingFactor();
  }

  /**
   * Starts from 96 PPI, a scale of 1 and the theme derived from the system look-and-feel property,
   * then lets each set property override its default. For example, systemPPI=144 with scalePPI
   * unset gives 144 and 1.0. The font size is always Normal.
   */
  private UAScalingFactor initScalingFactor() {
    int systemPPI = 96;
    if (!StringUtil.isEmpty(System.getProperty("ch.abacus.ulc.client.systemPPI"))) {
      // `Integer.parseInt` throws `NumberFormatException` for a non-numeric value, so a malformed
      // property stops the dialog from being set up.
      systemPPI = Integer.parseInt(System.getProperty("ch.abacus.ulc.client.systemPPI"));
    }
    float scalePPI = 1;
    if (!StringUtil.isEmpty(System.getProperty("ch.abacus.ulc.client.scalePPI"))) {
      scalePPI = Float.parseFloat(System.getProperty("ch.abacus.ulc.client.scalePPI"));
    }
    ThemeID themeId = ThemeID.fromOperatingSystem(System.getProperty("ch.abacus.ulc.client.systemLookAndFeel"));
    final String themeIdFromClient = System.getProperty("ch.abacus.ulc.client.defaultTheme");
    // An explicit default theme wins over the one derived from the operating system look-and-feel.
    if (!StringUtil.isEmpty(themeIdFromClient)) {
      themeId = ThemeID.valueOf(themeIdFromClient);
    }
    return new UAScalingFactor(systemPPI, scalePPI, UAFontSize.Normal, themeId);
  }

  @Override
  public int scale(final int _Value) {
    return mScalingFactor.scale(_Value);
  }

  /**
   * Initialises the client VM, then shows the same dialog three times with `user.language` set to
   * de, en and fr in turn.
   */
  @TestOnly
  public static void main(final String[] args) {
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
