/*
 * Empty class with only a no-argument constructor; it holds no state.
 */
package ch.abacus.ulc.client.pandora.misc;

public class UIAVFireDropInterpretation {
    
    public UIAVFireDropInterpretation() {
    }
    
    
}
