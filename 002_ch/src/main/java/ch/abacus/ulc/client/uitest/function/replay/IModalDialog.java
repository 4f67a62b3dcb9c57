/*
 * Modal dialog element; cancel is its only added operation.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IModalDialog extends IElement {
    
    void cancel();
    
}
