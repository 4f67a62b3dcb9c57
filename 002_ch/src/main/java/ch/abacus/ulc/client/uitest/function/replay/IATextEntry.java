/*
 * Entry that is also a text edit; it narrows focus, type, browsing, findNearest and typeNew to
 * return IATextEntry, and quickSearchSelect takes an interaction plus any number of values.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IATextEntry extends IAEntry, ITextEdit {
    public IATextEntry focus(IInteraction _Interaction);
    
    public IATextEntry type(IInteraction _Interaction);
    
    @Override
    public IATextEntry browsePrior();
    
    @Override
    public IATextEntry browseNext();
    
    @Override
    public IATextEntry findNearest();
    
    public IATextEntry typeNew(Object value);
    
    public IATextEntry quickSearchSelect(IInteraction interaction, Object... values);
    
}
