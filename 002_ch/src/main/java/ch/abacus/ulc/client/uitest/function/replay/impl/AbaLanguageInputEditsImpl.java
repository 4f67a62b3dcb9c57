/*
 * Replays input into a multilingual field made of one text edit per language. The constructor
 * reads two parallel baggage arrays, editor object ids and language codes. It resolves each id to
 * its UI component and wraps it in a TextEditProxy with a fixed reference, storing the proxies
 * both in order and by language code. choose clicks the editor of a language and remembers that
 * code; typeNew then writes into the remembered editor, so choose has to come first.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.replay.IALanguageInput;
import ch.abacus.ulc.client.uitest.function.replay.IContainer;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITextEdit;
import ch.abacus.ulc.client.uitest.function.replay.UITesting;
import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.testframework.operator.AWTContainerOperator;
import com.ulcjava.testframework.operator.AWTOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.Map;

public final class AbaLanguageInputEditsImpl extends ComponentImpl implements IALanguageInput, IContainer,
                                                                              IContainerAccess
{

    /**
     * Proxies in the order of the editorOids array; focus uses index 0.
     */
    private final List<ITextEdit> mEditors = New.list();
    /**
     * Maps language code to editor proxy. If a code appears twice, the later editor replaces the
     * earlier one here, while the list keeps both.
     */
    private final Map<String, ITextEdit> mEditorsByLanguageCode = New.map();
    /**
     * Set only by choose; typeNew looks up this code.
     */
    private String mCurrentLanguageCode = null;

    public AbaLanguageInputEditsImpl(ULCComponentOperator _operator) {
        super(_operator);
        UIComponent comp = _operator.getUIComponent();
        IBaggage baggage = CallableResolver.baggageOf(comp);
        int[] editorOids = (int[]) baggage.getBaggageAttribute("editorOids");
        String[] editorLangs = (String[]) baggage.getBaggageAttribute("editorLanguageCodes");
        // Example: oids {11, 12} and codes {"de", "fr"} give list [11, 12] and map de→11, fr→12. A
        // codes array shorter than the oids array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < editorOids.length; i++) {
            UIComponent editorComp = (UIComponent) CallableResolver.callableOf(comp, editorOids[i]);
            // The basic AWT component is turned into its facade operator, which the fixed Ref then
            // wraps.
            AWTOperator editorOp = (AWTOperator) AWTOperator.toFacadeObject(editorComp.getBasicObject());
            ITextEdit editorProxy = new TextEditProxy(new Ref.Fixed(editorOp));
            mEditors.add(editorProxy);
            mEditorsByLanguageCode.put(editorLangs[i], editorProxy);
        }
    }

    @Override
    public IContainer asScope() {
        return this;
    }

    @Override
    public AWTContainerOperator containerOperator() {
        return (AWTContainerOperator) super.operator();
    }

    /**
     * With no editors, get(0) throws IndexOutOfBoundsException.
     */
    @Override
    public IALanguageInput focus(IInteraction _how) {
        // focus just the first editor
        mEditors.get(0).focus(_how);
        return this;
    }


    @Override
    public IALanguageInput type(IInteraction _key) {
        super.type(_key);
        return this;
    }


    @Override
    public IALanguageInput choose(String _languageCode) {
        // For an unknown code, get returns null and the call throws before mCurrentLanguageCode
        // changes, so the previous choice stays.
        mEditorsByLanguageCode.get(_languageCode).focus(UITesting.CLICK);
        mCurrentLanguageCode = _languageCode;
        return this;
    }

    @Override
    public String getText() {
        throw new UnsupportedOperationException();
    }

    @Override
    public IALanguageInput typeNew(Object _text) {
        mEditorsByLanguageCode.get(mCurrentLanguageCode).typeNew(_text);
        return this;
    }


    @Override
    protected boolean considerFocusedIfFocusIs(Component _focusedComp, Component _ownComp) {
        // Focus in any nested editor counts as focus on the whole field.
        return super.considerFocusedIfFocusIs(_focusedComp, _ownComp) ||
                ((Container) _ownComp).isAncestorOf(_focusedComp);
    }

}
