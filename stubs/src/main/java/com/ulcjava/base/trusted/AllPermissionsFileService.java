// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.trusted;

import com.ulcjava.base.client.IFileService;
import com.ulcjava.base.shared.FileChooserConfig;

import java.awt.Component;
import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Chooses client files with a Swing file chooser built from the server's configuration.
 */
public class AllPermissionsFileService implements IFileService {

    public AllPermissionsFileService() {
    }

    @Override
    public File[] chooseFiles(FileChooserConfig config, Component parent) {
        JFileChooser chooser = new JFileChooser();
        if (config.getCurrentDirectory() != null) {
            chooser.setCurrentDirectory(new File(config.getCurrentDirectory()));
        }
        if (config.getSelectedFile() != null) {
            chooser.setSelectedFile(new File(config.getSelectedFile()));
        }
        if (config.getDialogTitle() != null) {
            chooser.setDialogTitle(config.getDialogTitle());
        }
        chooser.setFileSelectionMode(config.getFileSelectionMode());
        chooser.setMultiSelectionEnabled(config.isMultiSelectionEnabled());
        for (FileChooserConfig.Filter filter : config.getFilters()) {
            chooser.addChoosableFileFilter(createFileFilter(filter.getExtensions(), filter.getDescription()));
        }
        if (!config.getFilters().isEmpty()) {
            chooser.setFileFilter(chooser.getChoosableFileFilters()[chooser.getChoosableFileFilters().length - config.getFilters().size()]);
        }
        int answer = config.getDialogType() == FileChooserConfig.SAVE_DIALOG ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        if (answer != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return config.isMultiSelectionEnabled() ? chooser.getSelectedFiles() : new File[] {chooser.getSelectedFile()};
    }

    /**
     * A filter accepting directories and the files with one of the extensions.
     */
    protected FileFilter createFileFilter(final String[] allowedExtensions, final String description) {
        return new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.isDirectory() || allowedExtensions == null || allowedExtensions.length == 0) {
                    return true;
                }
                String name = f.getName().toLowerCase(Locale.ROOT);
                for (String ext : allowedExtensions) {
                    if (name.endsWith("." + ext.toLowerCase(Locale.ROOT))) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public String getDescription() {
                return description;
            }
        };
    }
}
