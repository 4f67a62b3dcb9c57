/*
 * Responds to a file chooser with a directory, a property map and paths.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import java.util.Map;

public interface IFileChooserResponder extends IModalDialogResponder {
    void select(String _Directory, Map<String, Object> _Properties, String... _Paths);
}
