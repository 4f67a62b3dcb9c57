/*
 * Client-side proxy that deletes a single file, a directory tree, or the matching files directly
 * inside a directory, and reports to its ULC counterpart. Each method sends "deletesDone" from a
 * finally block, so the ULC side gets it even after an early return or an exception. Only
 * deleteFiles fills the two arrays; the other methods send empty ones, after first reporting
 * "deleteSuccess" or "deleteFailed" with a reason text.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.FileUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.java.StringUtil;

import com.ulcjava.base.client.UIProxy;

import java.io.File;
import java.util.ArrayList;

public class UIAClientFileDelete extends UIProxy {

    /**
     * Shared zero-length array for "deletesDone" calls that carry no file lists.
     */
    private static final ClientFileContainer[] EMPTY_FILES = new ClientFileContainer[0];

    public void delete(ClientFileContainer file, boolean onExit) {
        try {
            File f = file.getFile();
            // With onExit the file is only scheduled, no success or failure is sent, and a null
            // file is ignored.
            if (onExit) {
                if (f != null) {
                    FileUtil.deleteOnExit(f);
                }
            } else {
                if (f == null) {
                    invokeULC("deleteFailed", new Object[]{"Missing parent!", null});
                    return;
                }
                if (!f.exists()) {
                    invokeULC("deleteFailed", new Object[]{"File not found!", null});
                    return;
                }
                if (f.delete()) {
                    invokeULC("deleteSuccess");
                    return;
                } else {
                    invokeULC("deleteFailed", new Object[]{"Deletion failed!", null});
                    return;
                }
            }
        } finally {
            invokeULC("deletesDone", new Object[]{EMPTY_FILES, EMPTY_FILES});
        }
    }

    public void deleteRecursive(ClientFileContainer file) {
        try {
            File f = file.getFile();
            if (f == null) {
                invokeULC("deleteFailed", new Object[]{"Missing parent!", null});
                return;
            }

            if (!f.exists()) {
                invokeULC("deleteFailed", new Object[]{"File not found!", null});
                return;
            }

            if (FileUtil.deleteRecursive(f)) {
                invokeULC("deleteSuccess");
            } else {
                invokeULC("deleteFailed", new Object[]{"Deletion failed!", null});
            }
        } finally {
            invokeULC("deletesDone", new Object[]{EMPTY_FILES, EMPTY_FILES});
        }
    }

    public void deleteFiles(ClientFileContainer file, boolean onExit, String filterPattern) {
        ArrayList<ClientFileContainer> succeeded = new ArrayList<>();
        ArrayList<ClientFileContainer> failed = new ArrayList<>();

        try {
            File f = file.getFile();
            // A null file or a non-directory sends "deletesDone" with two empty lists.
            if (f == null || !f.isDirectory()) {
                return;
            }
            // listFiles returns null on an I/O error, and then nothing is deleted.
            File[] files = f.listFiles();
            if (files != null) {
                for (File fd : files) {
                    // Only regular files directly inside f are matched, never subdirectories or
                    // their contents.
                    if (fd.isFile() && StringUtil.strLike(fd.getName(), filterPattern, OSUtil.isWindows())) {
                        // Files scheduled for deletion on exit go into neither list.
                        if (onExit) {
                            fd.deleteOnExit();
                        } else {
                            if (fd.delete()) {
                                succeeded.add(ClientFileContainer.createFromFile(fd));
                            } else {
                                failed.add(ClientFileContainer.createFromFile(fd));
                            }
                        }
                    }
                }
            }
        } finally {
            // Passing an array of the list's size yields a ClientFileContainer[] of exactly that
            // length.
            invokeULC("deletesDone", new Object[]{succeeded.toArray(new ClientFileContainer[succeeded.size()]),
                    failed.toArray(new ClientFileContainer[failed.size()])});
        }
    }
}
