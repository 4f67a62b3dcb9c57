/*
 * Component handle whose setLocationInfo takes a size, ids and two flags, and returns itself.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IAFontStylePane extends IComponent {
    
    public IAFontStylePane setLocationInfo(int fontSize, int stgId, int currId, boolean open, boolean bold);
    
}
