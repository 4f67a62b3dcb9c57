/*
 * Text edit with choose(language); choose, focus, type and typeNew all return the same handle, so
 * calls can be chained.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IALanguageInput extends ITextEdit {
    
    IALanguageInput choose(String language);
    
    IALanguageInput focus(IInteraction _Interaction);
    
    IALanguageInput type(IInteraction _Interaction);
    
    IALanguageInput typeNew(Object value);
    
}
