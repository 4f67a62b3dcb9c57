/*
 * Marks captured calls on an IAEntry that carry an implied focus through the IImpliesFocus marker,
 * so a focus change can follow them; it only forwards its constructor arguments to CapturedCall.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.RefUse;

/**
 * Performs an action on an IAEntry, potentially leading to focus loss
 */
public class AbaEntryActionStmt extends CapturedCall implements IImpliesFocus {
    /**
     * Generic form: receiver reference, its type name, the reference the call returns, and the
     * call's source fragment.
     */
    public AbaEntryActionStmt(Ref _ref, String _type, Ref _returns, Object _call) {
      super(_ref, _type, _returns, _call);
    }

    /**
     * Form for subclasses that already hold a RefUse receiver, such as the one
     * AbaEntryPromptListStmt builds from a prompt statement's receiver.
     */
    protected AbaEntryActionStmt(RefUse _receiver, Ref _returns, Object _code) {
      super(_receiver, _returns, _code);
    }
}
