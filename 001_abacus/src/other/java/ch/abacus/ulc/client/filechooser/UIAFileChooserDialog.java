/*
 * Records each file chooser outcome for script capture, and during replay installs a responder
 * that applies scripted choices. On confirm or cancel, the selection is recorded through a forced
 * capturer and then suppression is stopped. The replay responder records the scripted choice and
 * forwards it to the server with scriptSelected or scriptCancelled.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.replay.IFileChooserResponder;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;

import java.util.Map;

/**
 * File chooser dialog that records user selections for scripts and, in replay mode, accepts selections from a script.
 */
public final class UIAFileChooserDialog extends UIAPathChooserDialog {
  public void wasConfirmed(String filterName, String[] paths, Map<String,Object> accessoryProperties) {
    AbaScriptCapturer.forceCapturer(getSession()).abaFileChooser(this).select(
      filterName, accessoryProperties, paths
    );
    AbaScriptCapturer.stopSuppressing(getSession());
  }

  @Override
  public void wasCancelled() {
    AbaScriptCapturer.forceCapturer(getSession()).abaFileChooser(this).cancel();
    AbaScriptCapturer.stopSuppressing(getSession());
  }

  @Override
  protected void waitForScriptAction() {
    ScriptReplayingState.pushResponder(new IFileChooserResponder() {
      @Override
      public void select(String filterName, Map<String,Object> _accessoryProperties, String... pathsAndFiles) {
        AbaScriptCapturer.capturer(getSession()).abaFileChooser(UIAFileChooserDialog.this).select(filterName, _accessoryProperties, pathsAndFiles);
        // clientFiles holds clientFileIfExists for each path at the same index, so the server gets
        // two aligned arrays.
        final ClientFileContainer[] clientFiles = new ClientFileContainer[pathsAndFiles.length];
        for (int i = 0; i < pathsAndFiles.length; i++) {
          clientFiles[i] = clientFileIfExists(pathsAndFiles[i]);
        }
        invokeULC("scriptSelected", new Object[] { filterName, _accessoryProperties, pathsAndFiles, clientFiles }); //$NON-NLS-1$
      }
  
      @Override
      public void cancel() {
        AbaScriptCapturer.capturer(getSession()).abaFileChooser(UIAFileChooserDialog.this).cancel();
        invokeULC("scriptCancelled"); //$NON-NLS-1$
      }
    });
  }
}
