/*
 * Modal dialog that is either accepted with text or cancelled.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IEditorDialog extends IModalDialog {
    
    void accept(String _Text);
    
}
