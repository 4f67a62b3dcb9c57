/*
 * Holds a snapshot of a file's attributes: existence, directory flag, size, modification date,
 * creation time, writability and hidden flag. fromFile reads these from a java.io.File once, so
 * later changes on disk are not reflected. The constructor lets callers build a snapshot from
 * values obtained elsewhere.
 */
package ch.abacus.ulc.shared.io;

import ch.abacus.java.FileUtil;

import java.io.File;

import javax.annotation.Nonnull;

public class ClientFileData {

    private final boolean mExists;
    private final boolean mDirectory;
    private final long mSize;
    private final long mDate;
    private final long mCreationTime;
    private final boolean mCanWrite;
    private final boolean mHidden;

    public ClientFileData(boolean exists, boolean isDirectory, long size, long date, long creationTime, boolean canWrite, boolean isHidden) {
        mExists = exists;
        mDirectory = isDirectory;
        mSize = size;
        mDate = date;
        mCreationTime = creationTime;
        mCanWrite = canWrite;
        mHidden = isHidden;
    }

    public boolean exists() {
        return mExists;
    }

    public boolean isDirectory() {
        return mDirectory;
    }

    public long getSize() {
        return mSize;
    }

    public long getDate() {
        return mDate;
    }

    public long getCreationTime() {
        return mCreationTime;
    }

    public boolean canWrite() {
        return mCanWrite;
    }

    public boolean isHidden() {
        return mHidden;
    }

    /**
     * Each attribute is queried separately, so the values are not read as one atomic snapshot. For
     * a file that does not exist, File reports false for exists and 0 for length and lastModified.
     */
    public static ClientFileData fromFile(@Nonnull File file) {
        return new ClientFileData(file.exists(), file.isDirectory(), file.length(), file.lastModified(), FileUtil.getCreationTime(file), file.canWrite(), file.isHidden());

    }

}
