/*
 * Responder counterpart of IEditorDialog: accept with text, or cancel.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IEditorDialogResponder extends IModalDialogResponder {
    
    void accept(String _Text);
    
}
