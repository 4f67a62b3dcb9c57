/*
 * Expression editor that can also be triggered; it narrows the three fluent methods to return
 * IAExpressionViewer.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IAExpressionViewer extends IAExpressionEditor, ITriggerable {
    
    IAExpressionViewer typeNew(Object value);
    
    IAExpressionViewer type(IInteraction _Interaction);
    
    IAExpressionViewer focus(IInteraction _Interaction);
    
}
