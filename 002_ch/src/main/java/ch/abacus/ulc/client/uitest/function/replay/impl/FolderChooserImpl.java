/*
 * Replays a folder chooser dialog: it applies the configured path rewrites to the given path and
 * passes the result to the next queued IFolderChooserResponder through popResponder.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.Handler;
import ch.abacus.ulc.client.uitest.function.replay.IFolderChooser;
import ch.abacus.ulc.client.uitest.function.replay.IFolderChooserResponder;
import ch.abacus.ulc.client.uitest.function.replay.UIScriptReplayingConfig;

import java.util.Map;

import javax.annotation.Nonnull;

final class FolderChooserImpl extends ModalDialogImpl implements IFolderChooser {

    FolderChooserImpl(@Nonnull ModalOperator operator) {
        super(operator);
    }

    @Override
    public void select(@Nonnull final String path) {
        Map<String, String> rewrites = UIScriptReplayingConfig.current().getPathRewrites();
        String rewrittenPath = path;
        // Rewrites act one after another on the running result as substring replacements, so a
        // later rule can change text that an earlier rule produced.
        for (Map.Entry<String, String> rewrite : rewrites.entrySet()) {
            rewrittenPath = rewrittenPath.replace(rewrite.getKey(), rewrite.getValue());
        }
        // Copied into a final local because the anonymous handler can only capture effectively
        // final variables.
        final String rewritten = rewrittenPath;
        popResponder(IFolderChooserResponder.class,
                "folder chooser dialog",
                new Handler<IFolderChooserResponder>() {

                    @Override
                    public void handle(@Nonnull IFolderChooserResponder responder) {
                        responder.select(rewritten);
                    }
                });
    }

    /**
     * Marker type: ElementImplFactory creates a FolderChooserImpl only for operators of this
     * class.
     */
    final static class FolderChooserOperator extends ModalOperator {}
}
