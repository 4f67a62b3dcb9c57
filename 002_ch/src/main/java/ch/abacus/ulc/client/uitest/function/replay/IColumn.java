/*
 * Element that can be focused, optionally at a row picked by an IRowChooser.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IColumn extends IElement {
    
    IColumn focus(IInteraction _Interaction, IRowChooser _RowChooser);

    IColumn focus(IInteraction _Interaction);
    
}
