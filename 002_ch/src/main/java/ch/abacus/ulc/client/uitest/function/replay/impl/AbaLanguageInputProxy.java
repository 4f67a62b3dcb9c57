/*
 * Proxy for a language input that is resolved when used. choose is forwarded to the resolved
 * IALanguageInput. typeNew, focus and type reuse TextEditProxy's forwarding and narrow its result.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IALanguageInput;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

class AbaLanguageInputProxy extends TextEditProxy implements IALanguageInput {

    public AbaLanguageInputProxy(Ref _ref) {
        super(_ref);
    }

    private IALanguageInput delegate() {
        return (IALanguageInput) resolve();
    }

    @Override
    public IALanguageInput choose(String _languageCode) {
        return delegate().choose(_languageCode);
    }

    @Override
    public IALanguageInput typeNew(Object _text) {
        // The cast requires the inherited call to return an IALanguageInput.
        return (IALanguageInput) super.typeNew(_text);
    }
    
    @Override
    public IALanguageInput focus(IInteraction _how) {
        return (IALanguageInput) super.focus(_how);
    }
    

    @Override
    public IALanguageInput type(IInteraction _key) {
        return (IALanguageInput) super.type(_key);
    }

}
