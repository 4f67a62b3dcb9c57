/*
 * Base for recorded UI calls: a MethodCall stamped at construction with the shared
 * EventBlackboard's last interaction id, which the fold rules compare to group statements by
 * interaction.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.EventBlackboard;
import ch.abacus.ulc.client.uitest.function.capture.codegen.MethodCall;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.RefUse;

public abstract class CapturedCall extends MethodCall {
  private final long interactionId = EventBlackboard.get().lastInteractionId();

  public CapturedCall(RefUse _receiver, Ref _returns, Object _code) {
    super(_receiver, _returns, _code);
  }
  public CapturedCall(Ref _receiver, String _receiverType, Ref _returns, Object _code) {
    this(new RefUse(_receiver, _receiverType), _returns, _code);
  }
  public CapturedCall(Ref _receiver, String _receiverType, Ref _returns, Object ... _code) {
    // The cast passes the array as one Object, selecting the Object constructor; without it this
    // varargs constructor would call itself.
    this(_receiver, _receiverType, _returns, (Object)_code);
  }
  public CapturedCall(Ref _receiver, String _receiverType, Ref _returns) {
    // The cast selects the single-Object constructor.
    this(_receiver, _receiverType, _returns, (Object)null);
  }

  public final long interactionId() { return interactionId; }

  @Override
  public String toString() {
    return super.toString() + " @ " + interactionId();
  }
}
