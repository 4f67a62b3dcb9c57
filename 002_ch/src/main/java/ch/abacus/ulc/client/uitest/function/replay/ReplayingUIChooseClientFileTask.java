/*
 * Stands in for the client file chooser during replay. When nothing is replaying or the user is
 * interacting, the captured chooser runs as usual. Otherwise it pushes a responder onto
 * ScriptReplayingState's stack, and the script later pops that responder to answer with paths or a
 * cancel.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.ulc.client.uitest.function.capture.components.CapturingUIChooseClientFileTask;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.shared.FileChooserConfig;

import java.io.File;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Client file chooser task that, while replaying, answers through a pushed file chooser responder
 */
public final class ReplayingUIChooseClientFileTask extends CapturingUIChooseClientFileTask {

    public ReplayingUIChooseClientFileTask() {
    }
    
	@Override
    public void chooseClientFile(final FileChooserConfig fileChooserConfig,final UIComponent parent) {
        // interacting() is also true when no replay is running, so outside replay this path is the
        // normal one.
        if (ScriptReplayingState.interacting()) {
        	super.chooseClientFile(fileChooserConfig,parent);
        } else {
            // pushResponder throws IllegalArgumentException if the top responder is already an
            // instance of this anonymous class.
            ScriptReplayingState.pushResponder("ReplayingUIChooseClientFileTask", new IFileChooserResponder() {
                @Override
                public void select(final String filterName, final Map<String,Object> accessoryProperties, @Nonnull final String... pathAndFile) {
 
                    // Example: "/tmp/a.txt" gives parent "/tmp" and name "a.txt". Both arrays stay
                    // aligned by index and are sent together as one two-element payload.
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
                    sendFailed(1,null);
                }
            });
        }
    }
}
