/*
 * File chooser that, on Windows, replaces its look with a Metal UI whose file view picks icons
 * from just three kinds and shows the full path for unnamed directories. Static helpers save and
 * restore a chooser's current directory in the user preferences root under a key the caller
 * supplies, and they work with any JFileChooser. The restore skips values that are empty or no
 * longer a directory.
 */
package ch.abacus.java.movie;

import ch.abacus.java.OSUtil;
import ch.abacus.java.StringUtil;

import java.io.File;
import java.util.prefs.Preferences;

import javax.annotation.Nonnull;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * On Windows, uses a MetalFileChooserUI with its own file view.
 */

public final class AbaMovieFileChooser extends JFileChooser {

    public AbaMovieFileChooser() {
    }

    public AbaMovieFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
    }

    public AbaMovieFileChooser(File currentDirectory) {
        super(currentDirectory);
    }

    @Override
    protected void setup(FileSystemView view) {
        super.setup(view);
        // JFileChooser constructors call setup, so the replacement UI is installed during
        // construction, after super.setup has installed the default one.
        if (OSUtil.isWindows()) {
            setUI(new WindowsUI(this));
        }
    }

    public static void loadCurrentDirectory(@Nonnull JFileChooser fileChooser, @Nonnull String prefName) {
        String lastPathString = Preferences.userRoot().get(prefName, null);
        if (StringUtil.isEmpty(lastPathString)) {
            return;
        }
        File lastPath = new File(lastPathString);
        // A stored directory that has since been removed is ignored, leaving the chooser's own
        // default.
        if (lastPath.isDirectory() == false) {
            return;
        }
        fileChooser.setCurrentDirectory(lastPath);
    }

    public static void storeCurrentDirectory(@Nonnull JFileChooser fileChooser, @Nonnull String prefName) {
        File currentDir = fileChooser.getCurrentDirectory();
        if(currentDir == null) {
            return;
        }
        // Saves getPath as is, not a canonical form, under the given key.
        Preferences.userRoot().put(prefName, currentDir.getPath());
    }

    private static class WindowsUI extends MetalFileChooserUI {
        private ViewImpl view;

        WindowsUI(JFileChooser chooser) {
            super(chooser);
        }

        @Override
        public FileView getFileView(JFileChooser fc) {
            // Created once per UI instance and reused, so its icon cache persists across calls.
            if (view == null) {
                view = new ViewImpl();
            }

            return view;
        }

        private class ViewImpl extends BasicFileChooserUI.BasicFileView {
            @Override
            public Icon getIcon(File f) {
                // Icons are looked up in BasicFileView's cache first and stored after computing,
                // so each file's isDirectory check runs once.
                Icon icon = getCachedIcon(f);

                if (icon != null) {
                    return icon;
                }

                if (f.isDirectory()) {
                    String parent = f.getParent();

                    // A directory with an empty name whose parent path starts with "::{" gets the
                    // drive icon from the enclosing UI. Every other directory gets the folder
                    // icon, and everything else the file icon.
                    if (parent != null && parent.startsWith("::{") && "".equals(f.getName())) {
                        icon = hardDriveIcon;
                    } else {
                        icon = directoryIcon;
                    }
                } else {
                    icon = fileIcon;
                }

                cacheIcon(f, icon);

                return icon;
            }

            @Override
            public String getName(File f) {
                // Directories with an empty name, such as roots, show their full path instead of a
                // blank label.
                if (f.isDirectory() && "".equals(f.getName())) {
                    return f.getPath();
                }

                return super.getName(f);
            }

        }
    }

}
