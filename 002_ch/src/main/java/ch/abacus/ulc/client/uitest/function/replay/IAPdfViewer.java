/*
 * PDF viewer handle driven by a named action with an int value.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IAPdfViewer {
    
    void action(String action, int value);
    
}
