/*
 * Responder counterpart that selects one folder path or cancels.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IFolderChooserResponder extends IModalDialogResponder {
    void select(String _Path);
}
