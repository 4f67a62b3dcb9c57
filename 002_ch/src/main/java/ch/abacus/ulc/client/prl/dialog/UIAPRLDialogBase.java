/*
 * Shows a PRL dialog, and when the dialog may be simplified for ABA Movies it first blocks the
 * dialog's window through the script capturer; subclasses reuse the static check.
 */
package ch.abacus.ulc.client.prl.dialog;

import ch.abacus.ulc.client.UIADialog;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.shared.uitest.IBaggage;

/**
 * A {@link UIADialog} for prls that can be simplified for ABA Movies.
 */
public class UIAPRLDialogBase extends UIADialog {
  
  @Override
  protected void show() {
    if ( canBeSimplifiedForAbaMovie(this) ) {
      AbaScriptCapturer.blockWindow(this.getSession(), getBasicWindow());
    }
    super.show();
  }
  
  /**
   * Answers true by default; only a UISessionWithBaggage session holding CallableResolver baggage
   * for the dialog can make it false, and then a missing or non-Boolean canBeSimplified attribute
   * also gives false.
   */
  public static boolean canBeSimplifiedForAbaMovie(final UIAPRLDialogBase _dialog) {
    if ( _dialog.getSession() instanceof UISessionWithBaggage ) {
      if ( null != UISessionWithBaggage.baggageFor( _dialog, CallableResolver.class ) ) {
        IBaggage baggage = CallableResolver.baggageOf(_dialog);
        Object canBeSimplified = baggage.getBaggageAttribute("canBeSimplified");
        return Boolean.TRUE.equals(canBeSimplified);
      }
    }
    return Boolean.TRUE;
  }

}
