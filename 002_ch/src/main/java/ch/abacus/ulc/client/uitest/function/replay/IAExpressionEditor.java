/*
 * Text edit for expressions whose focus, type and typeNew return the editor itself for chaining.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IAExpressionEditor extends ITextEdit {
    
    IAExpressionEditor focus(IInteraction _Interaction);
    
    IAExpressionEditor type(IInteraction _Interaction);
    
    IAExpressionEditor typeNew(Object value);
    
}
