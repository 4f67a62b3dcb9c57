/*
 * Modal folder chooser that selects a single path or cancels.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IFolderChooser extends IModalDialog {
    void select(String _Path);
}
