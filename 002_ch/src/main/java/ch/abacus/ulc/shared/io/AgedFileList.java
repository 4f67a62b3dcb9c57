package ch.abacus.ulc.shared.io;

import ch.abacus.java.FileUtil;

import java.io.File;

/**
 * Helper class for the folder cache of {@link FileLister}.
 */
class AgedFileList {

    /**
     * Milliseconds from 1970.
     */
    public final long CreationTime;

    /**
     * Content of folder.
     */
    public final File[] FileList;

    /**
     * Create an instance with current time as {@link #CreationTime}.
     */
    AgedFileList(File[] files) {
        CreationTime = System.currentTimeMillis();
        // A null listing, as File.listFiles returns for an unreadable folder, becomes an empty
        // array, so entries never hold null.
        FileList = files != null ? files : FileUtil.EMPTY_FILE_ARRAY;
    }
}
