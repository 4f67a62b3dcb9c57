/*
 * Records state changes of a container created for baggage type "UAStgContainer". Each change
 * callback maps to one setter name and emits one call on the container's reference, typed as
 * IAStgContainer, with the state string formatted as a constant. For example, valueChanged("x")
 * records ".setValue(" followed by cst("x") and ")".
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.stmts.GenericImpliedFocusCapturedCall;

import com.ulcjava.base.client.UIContainer;

import javax.annotation.Nonnull;

public final class AbaStgContainerCapturer extends AbstractCompoundCapturer  implements IAbaScriptCapturer.IAStgContainer
{

    AbaStgContainerCapturer(ScriptCapturer _script, UIContainer _comp)
    {
        super(_script, _comp);
    }

    @Override
    public void selectedRowChanged(String state)
    {
        _record("setSelectedRow", state);
    }

    @Override
    public void selectedColumnChanged(String state)
    {
        _record("setSelectedColumn", state);
    }

    @Override
    public void valueChanged(String state)
    {
        _record("setValue", state);
    }

    @Override
    public void sortChanged(String state)
    {
        _record("setSort", state);
    }

    @Override
    public void editorPopUpExecutedChanged(String state)
    {
        _record("setEditorPopUpExecuted", state);
    }

    @Override
    public void rowDetailExpandedChanged(String state)
    {
        _record("setRowDetailExpanded", state);
    }

    @Override
    public void rowDetailCollapsedChanged(String state)
    {
        _record("setRowDetailCollapsed", state);
    }

    @Override
    public void editingEndedChanged(String state)
    {
        // The editing-ended event is recorded under the setter name setEditing.
        _record("setEditing", state);
    }

    /**
     * comp is the container held by AbstractCompoundCapturer. Each call looks its reference up
     * again rather than caching it.
     */
    private void _record(@Nonnull String method, String state){
        Ref ref = reference(comp);
        call(new GenericImpliedFocusCapturedCall(ref, "IAStgContainer", null, ".", method, "(",  cst(state), ")"));
    }

}
