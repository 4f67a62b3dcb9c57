/*
 * Replays a file chooser dialog. It collects a filter name and accessory properties, and on select
 * passes them, together with the path-rewritten file arguments, to the next queued
 * IFileChooserResponder through popResponder. filter and accessoryProperty return this for
 * chaining and must be called before select, because select passes their values as they are at
 * that moment.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.Handler;
import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.function.replay.IFileChooser;
import ch.abacus.ulc.client.uitest.function.replay.IFileChooserResponder;
import ch.abacus.ulc.client.uitest.function.replay.UIScriptReplayingConfig;

import java.util.Map;

final class FileChooserImpl extends ModalDialogImpl implements IFileChooser {

    private String filterName;
    private Map<String, Object> accessoryProperties;

    FileChooserImpl(ModalOperator _operator) {
        super(_operator);
    }

    @Override
    public IFileChooser filter(String _name) {
        filterName = _name;
        return this;
    }

    @Override
    public IFileChooser accessoryProperty(String _movieId, Object _value) {
        // The map is created on first use, so the responder receives null when no accessory
        // property was set.
        if (null == accessoryProperties) {
            accessoryProperties = New.hashMap();
        }
        accessoryProperties.put(_movieId, _value);
        return this;
    }

    @Override
    public void select(final String... _pathAndFile) {
        Map<String, String> rewrites = UIScriptReplayingConfig.current().getPathRewrites();
        String[] rewritten = new String[_pathAndFile.length];
        for (int i = 0; i < _pathAndFile.length; i++) {
            String path = _pathAndFile[i];
            // Every rewrite is applied as a plain substring replacement, in the map's iteration
            // order; for example, the rule in to out turns in/a.txt into out/a.txt but also turns
            // main/x into maout/x.
            for (Map.Entry<String, String> rewrite : rewrites.entrySet()) {
                path = path.replace(rewrite.getKey(), rewrite.getValue());
            }
            rewritten[i] = path;
        }
        popResponder(IFileChooserResponder.class,
                "file chooser dialog",
                new Handler<IFileChooserResponder>() {

                    @Override
                    public void handle(IFileChooserResponder _responder) {
                        _responder.select(filterName, accessoryProperties, rewritten);
                    }
                });
    }

    /**
     * Marker type: ElementImplFactory creates a FileChooserImpl only for operators of this class.
     */
    public final static class FileChooserOperator extends ModalOperator {
    }
}
