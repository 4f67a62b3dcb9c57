/*
 * Records user actions on a selection panel container as value-chooser statements. A value change,
 * a trigger and a mode change each add one call on the panel's reference. As a compound, it claims
 * every contained component for itself, with one exception: the from and to entries of a single
 * range. Those are identified by the "editorOids" baggage attribute, keep their own capturers, and
 * get a derived AbaFromOrToEntryRef.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.stmts.AbaFromOrToEntryRef;
import ch.abacus.ulc.client.uitest.function.capture.stmts.CapturedCall;
import ch.abacus.ulc.client.uitest.function.capture.stmts.GenericImpliedFocusCapturedCall;
import ch.abacus.ulc.client.uitest.function.capture.stmts.GenericTriggerStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.LeaveByStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.ValueChooserFoldingChooseStmt;
import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.shared.ICallable;

final class AbaSelectionPanelCapturer extends AbstractComponentCapturer
implements IScriptCapturer.ICompound, IScriptCapturer.IChangeable, IScriptCapturer.ITriggerable, IAbaScriptCapturer.IAModeChangeable
{
    private final UIContainer comp;

    public AbaSelectionPanelCapturer(ScriptCapturer _script, UIContainer _comp)
    {
        super(_script);
        comp = _comp;
    }

    @Override
    public void changing(Object _newValue)
    {
        // Read before recording the choose, because afterwards the last statement is the choose
        // itself.
        final CapturedCall leaveBy = body().lastIf(LeaveByStmt.class);

        final CapturedCall choose = new ValueChooserFoldingChooseStmt(reference(comp), _newValue);
        call(choose);

        // If a leave on the same panel was recorded in the same interaction, the two are swapped
        // so that the value is chosen before leaving. For example, body [..., LeaveBy(panel, 7)]
        // plus Choose(panel, 7) becomes [..., Choose, LeaveBy].
        if ( null != leaveBy && leaveBy.receiver().equals(choose.receiver()) && leaveBy.interactionId() == choose.interactionId()) {
            body().swapLastTwo();
        }
    }

    @Override
    public void changed()
    {
        // done in changing
    }

    @Override
    public void triggered()
    {
        call(new GenericTriggerStmt(reference(comp), "IValueChooser"));
    }

    @Override
    public void modeChanged(Object _mode)
    {
        Ref ref = reference(comp);
        call(new GenericImpliedFocusCapturedCall(ref, "IASelectionPanel", ref, ".changeMode(", cst(_mode), ")"));
    }

    /**
     * The from/to entries of a single range keep their own capturer; everything else contained in this
     * selection panel is recorded by this compound.
     */
    @Override
    public AbstractComponentCapturer capturerFor(UIProxy _contained, IScriptCapturer.CapturerProvider _base)
    {
        // Entries are handed back to the provider's normal lookup; every other contained proxy is
        // recorded through this panel.
        if( _contained instanceof UIAEntry && isSingleRangeFromOrToEntry(_contained) ) {
            return _base.capturerFor(_contained);
        }
        return this;
    }

    /**
     * editorOids holds the from-entry id at index 0 and the to-entry id at index 1. A missing
     * attribute means the panel has no single range, so the answer is false.
     */
    private boolean isSingleRangeFromOrToEntry(UIProxy _contained) {
        final IBaggage baggage = CallableResolver.baggageOf(comp);
        final int[] editorOids = (int[]) baggage.getBaggageAttribute("editorOids");
        return null != editorOids && ( editorOids[0] == _contained.getId() || editorOids[1] == _contained.getId() );
    }

    /**
     * No null check on the attribute. This is only reached from refFor after
     * isSingleRangeFromOrToEntry has returned true, so the array is present.
     */
    private boolean isSingleRangeFromEntry(UIProxy _contained) {
        final IBaggage baggage = CallableResolver.baggageOf(comp);
        final int[] editorOids = (int[]) baggage.getBaggageAttribute("editorOids");
        return editorOids[0] == _contained.getId();
    }

    @Override
    public Ref refFor(IReferenceIdentifier _identifier, UIProxy _contained)
    {
        // A from or to entry gets a reference derived from the panel's reference and flagged as
        // "from" or "to". It is learned on first use, so later calls return the same ref. All
        // other contained proxies resolve to the panel itself.
        if(isSingleRangeFromOrToEntry(_contained)) {
            Ref ref = _identifier.knownRef(_contained);
            if (null == ref) {
                final Ref compRef = _identifier.reference(comp);
                ref = new AbaFromOrToEntryRef(compRef.identifier(), compRef, isSingleRangeFromEntry(_contained));
                identifier().learnRef(_contained, ref);
            }
            return ref;
        } else {
            return _identifier.reference(comp);
        }
    }

    @Override
    public ICallable improveVarNameVia()
    {
        return comp;
    }

}
