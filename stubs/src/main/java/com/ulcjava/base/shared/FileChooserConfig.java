// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How the server wants a client file chosen: open or save dialog, title, start directory and
 * file, selection mode and the file filters. It travels with its own stream coder ({@link #CODER}).
 */
public class FileChooserConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int OPEN_DIALOG = 0;
    public static final int SAVE_DIALOG = 1;

    /** The file selection modes of javax.swing.JFileChooser. */
    public static final int FILES_ONLY = 0;
    public static final int DIRECTORIES_ONLY = 1;
    public static final int FILES_AND_DIRECTORIES = 2;

    /** A filter: allowed extensions and the text shown for them. */
    public static class Filter implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String[] fExtensions;
        private final String fDescription;

        public Filter(String[] extensions, String description) {
            fExtensions = extensions;
            fDescription = description;
        }

        public String[] getExtensions() {
            return fExtensions;
        }

        public String getDescription() {
            return fDescription;
        }
    }

    private int fDialogType = OPEN_DIALOG;
    private String fDialogTitle;
    private String fCurrentDirectory;
    private String fSelectedFile;
    private int fFileSelectionMode = FILES_ONLY;
    private boolean fMultiSelectionEnabled;
    private final List<Filter> fFilters = new ArrayList<>();

    public int getDialogType() {
        return fDialogType;
    }

    public void setDialogType(int dialogType) {
        fDialogType = dialogType;
    }

    public String getDialogTitle() {
        return fDialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        fDialogTitle = dialogTitle;
    }

    public String getCurrentDirectory() {
        return fCurrentDirectory;
    }

    public void setCurrentDirectory(String currentDirectory) {
        fCurrentDirectory = currentDirectory;
    }

    public String getSelectedFile() {
        return fSelectedFile;
    }

    public void setSelectedFile(String selectedFile) {
        fSelectedFile = selectedFile;
    }

    public int getFileSelectionMode() {
        return fFileSelectionMode;
    }

    public void setFileSelectionMode(int fileSelectionMode) {
        fFileSelectionMode = fileSelectionMode;
    }

    public boolean isMultiSelectionEnabled() {
        return fMultiSelectionEnabled;
    }

    public void setMultiSelectionEnabled(boolean multiSelectionEnabled) {
        fMultiSelectionEnabled = multiSelectionEnabled;
    }

    public List<Filter> getFilters() {
        return fFilters;
    }

    public void addFilter(String[] extensions, String description) {
        fFilters.add(new Filter(extensions, description));
    }

    /** Dialog type, title, directory, file, mode, multi selection, then the filters. */
    public static final IStreamCoder CODER = new IStreamCoder() {
        @Override
        public String getPeerClassName() {
            return FileChooserConfig.class.getName();
        }

        @Override
        public void writeObject(IObjectOutputStream out, Object data) throws IOException {
            FileChooserConfig c = (FileChooserConfig) data;
            out.writeInt(c.fDialogType);
            out.writeObject(c.fDialogTitle);
            out.writeObject(c.fCurrentDirectory);
            out.writeObject(c.fSelectedFile);
            out.writeInt(c.fFileSelectionMode);
            out.writeBoolean(c.fMultiSelectionEnabled);
            out.writeInt(c.fFilters.size());
            for (Filter f : c.fFilters) {
                out.writeObject(f.fExtensions);
                out.writeObject(f.fDescription);
            }
        }

        @Override
        public Object readObject(IObjectInputStream in) throws IOException {
            FileChooserConfig c = new FileChooserConfig();
            c.fDialogType = in.readInt();
            c.fDialogTitle = (String) in.readObject();
            c.fCurrentDirectory = (String) in.readObject();
            c.fSelectedFile = (String) in.readObject();
            c.fFileSelectionMode = in.readInt();
            c.fMultiSelectionEnabled = in.readBoolean();
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                String[] extensions = (String[]) in.readObject();
                c.addFilter(extensions, (String) in.readObject());
            }
            return c;
        }
    };
}
