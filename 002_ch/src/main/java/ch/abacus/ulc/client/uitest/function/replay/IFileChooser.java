/*
 * Modal file chooser: set a filter pattern and accessory properties fluently, then select one or
 * more paths.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IFileChooser extends IModalDialog {
    IFileChooser filter(String _Pattern);

    void select(String... _Paths);

    IFileChooser accessoryProperty(String _ViewId, Object _Value);
}
