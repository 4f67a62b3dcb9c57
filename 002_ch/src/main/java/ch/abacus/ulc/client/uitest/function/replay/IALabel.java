/*
 * Clickable label handle with text that adds double, right and right-double clicks; focus and type
 * return the label.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IALabel extends IAction, ITextComponent {
    
    void doubleClick();
    
    void rightClick();
    
    void rightDoubleClick();
    
    IALabel type(IInteraction _Interaction);
    
    IALabel focus(IInteraction _Interaction);
    
}
