/*
 * File-choosing task that, during replay, answers the client file dialog from the script instead
 * of showing it. When the replay is not interacting, it pushes a responder onto the replay state's
 * responder stack. The script later selects files or cancels through that responder, which sends
 * the outcome back as a success or a failure.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUIChooseClientFileTask;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.shared.FileChooserConfig;

import java.io.File;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.swing.JFileChooser;

/**
 * answers client file choosing from the replayed script
 */
public final class ReplayingUIChooseClientFileTask extends CapturingUIChooseClientFileTask {

  @Override
  public void chooseClientFile(final FileChooserConfig fileChooserConfig, final UIComponent parent) {
    // create a response handler for the file selection of the ULC
    if (ScriptReplayingState.interacting()) {
      // call interactive version if we are not replaying
      super.chooseClientFile(fileChooserConfig, parent);
    } else {
      ScriptReplayingState.pushResponder(new IFileChooserResponder() {

        @Override
        public void select(final String filterName, final Map<String, Object> accessoryProperties, @Nonnull final String... pathAndFile) {
          // Each path is split into its parent directory and its name at the same index. For
          // example, "/tmp/a.txt" gives "/tmp" and "a.txt", while a bare "a.txt" gives a null
          // parent.
          final String[] filePaths = new String[pathAndFile.length];
          final String[] fileNames = new String[pathAndFile.length];

          for (int i = 0; i < pathAndFile.length; i++) {
            final File file = new File(pathAndFile[i]);
            filePaths[i] = file.getParent();
            fileNames[i] = file.getName();
          }
          sendSuccessful(new Object[] { filePaths, fileNames });
        }

        @Override
        public void cancel() {
          // A cancel is reported as a failure carrying JFileChooser.CANCEL_OPTION.
          sendFailed(JFileChooser.CANCEL_OPTION, null);
        }
      });
    }
  }
}
