/*
 * A captured call with caller-given receiver type, result and code that counts as implying focus
 * in the fold rules.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

public final class GenericImpliedFocusCapturedCall extends CapturedCall implements IImpliesFocus {
  public GenericImpliedFocusCapturedCall(Ref _receiver, String _receiverType, Ref _returns, Object ... _code) {
    super(_receiver, _receiverType, _returns, _code);
  }
}
