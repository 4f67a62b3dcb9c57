/*
 * Caches directory listings for 5 seconds and file system roots for 30 seconds. Network paths
 * first go through WindowsNetworkShares, and a null or empty result there falls back to the normal
 * listing. Listings are stored in a weak map keyed by directory. mRefBuf holds strong references
 * to directories listed recently and is cleared about every 5 seconds, after which their cache
 * entries can be collected.
 */
package ch.abacus.ulc.shared.io;

import ch.abacus.java.FileUtil;
import ch.abacus.java.concurrent.IdMutexer;
import ch.abacus.ulc.shared.shell.WindowsNetworkShares;

import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class FileLister
{
    /**
     * Entries last only while their key File is strongly reachable, either through mRefBuf or
     * through the caller.
     */
    private static final WeakHashMap<File, AgedFileList> mFileCache = new WeakHashMap<File, AgedFileList>();

    private static final java.util.ArrayList<File> mRefBuf = new java.util.ArrayList<File>();

    /**
     * Records when mRefBuf was last cleared.
     */
    private static final AtomicLong mLastCollection = new AtomicLong();

    public static File[] listFiles(final File dir)
    {
        if (WindowsNetworkShares.isNetworkPath(dir))
        {
            final File[] result = WindowsNetworkShares.listFilesForNetworkPath(dir.getPath(), true);

            if (result != null && result.length > 0)
            {
                return result;
            }
        }

        if (!dir.isDirectory())
        {
            return FileUtil.EMPTY_FILE_ARRAY;
        }

        final long now = System.currentTimeMillis();

        // When more than 5000 ms have passed since the last clear, the buffer is emptied. Cache
        // entries whose directory is not otherwise referenced then become collectable.
        if (now - mLastCollection.get() > 5000)
        {
            mLastCollection.set(now);

            synchronized (mRefBuf)
            {
                mRefBuf.clear();
            }
        }

        synchronized (mFileCache)
        {
            final AgedFileList list = mFileCache.get(dir);

            // An entry created at t=1000 is served up to t=5999; from t=6000 on, the directory is
            // listed again.
            if (list != null && now - list.CreationTime < 5000)
            {
                return list.FileList;
            }
        }

        final Object mutex = IdMutexer.getMutex(dir.getPath());

        final AgedFileList list;

        // The listing runs while holding the object that IdMutexer returns for the directory's
        // path.
        synchronized (mutex)
        {
            list = new AgedFileList(dir.listFiles());
        }

        synchronized (mRefBuf)
        {
            // add cache refs to prevent gc

            mRefBuf.add(dir);
        }

        synchronized (mFileCache)
        {
            mFileCache.put(dir, list);
        }

        return list.FileList;
    }

    private static final AtomicLong mRootsAccess = new AtomicLong();

    private static final AtomicReference<File[]> mRoots = new AtomicReference<File[]>();

    private static final Object MUTEX = new Object();

    public static File[] listRoots()
    {
        final long now = System.currentTimeMillis();

        // A cached array is reused only if fewer than 30000 ms have passed since the last refresh
        // and an array was already stored.
        if (now - mRootsAccess.get() < 30000)
        {
            final File[] cached = mRoots.get();

            if (cached != null)
            {
                return cached;
            }
        }

        mRootsAccess.set(now);

        synchronized (MUTEX)
        {
            File[] result = File.listRoots();

            // A null from File.listRoots becomes an empty array, so neither the cache nor any
            // caller ever sees null.
            if (result == null)
            {
                result = FileUtil.EMPTY_FILE_ARRAY;
            }

            mRoots.set(result);

            return result;
        }
    }
}
