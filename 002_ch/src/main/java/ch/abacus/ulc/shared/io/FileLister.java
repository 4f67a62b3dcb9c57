package ch.abacus.ulc.shared.io;

import ch.abacus.java.FileUtil;
import ch.abacus.java.LogUtil;
import ch.abacus.java.TimeKeeper;
import ch.abacus.java.concurrent.IdMutexer;
import ch.abacus.ulc.shared.shell.WindowsNetworkShares;

import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

/**
 * Lists folders through a five-second cache weakly keyed by folder. Filesystem roots are cached
 * for thirty seconds.
 */
public class FileLister {

    private static final Logger LOG = LogUtil.getLogger();

    /**
     * The cache with short time response, where we can list the content of folders.
     */
    private static final WeakHashMap<File, AgedFileList> mFileCache = new WeakHashMap<File, AgedFileList>();

    /**
     * Buffer to save strong references for recent files.
     */
    private static final ArrayList<File> mRefBuf = new ArrayList<File>();

    /**
     * We flush at five second intervals.
     */
    private static final AtomicLong mLastCollection = new AtomicLong();

    /**
     * List the content of a folder.
     */
    public static File[] listFiles(final File dir) {
        final TimeKeeper timeKeeper = TimeKeeper.fromNow();

        LOG.info("Start '" + dir + "' (isNetworkPath) " + timeKeeper.consumePrecise());
        try {
            // Assigned inside the network-path condition. A null or empty share listing falls
            // through to the normal directory listing.
            final File[] result;

            // network paths are listed through the share enumeration first
            if (WindowsNetworkShares.isNetworkPath(dir) && (result = WindowsNetworkShares.listFilesForNetworkPath(dir.getPath(), true)) != null && result.length > 0) {
                return result;
            }

            // if the file does not exist as a local directory
            // there is no sense contacting the operating system
            if (!dir.isDirectory()) {
                return FileUtil.EMPTY_FILE_ARRAY;
            }

            final long now = System.currentTimeMillis();

            // At most once every five seconds, the strong references are dropped so the weakly
            // keyed cache entries can be collected.
            if (now - mLastCollection.get() > 5000) {
                mLastCollection.set(now);

                synchronized (mRefBuf) {
                    // drop the strong references so the weakly keyed cache
                    // entries can be collected
                    mRefBuf.clear();
                }
            }
            LOG.info("Read cache " + timeKeeper.consumePrecise());

            synchronized (mFileCache) {
                final AgedFileList list = mFileCache.get(dir);
                // An entry younger than five seconds is returned as is. Every caller gets the same
                // array instance, so changing it changes what the others see.
                if (list != null && now - list.CreationTime < 5000) {
                    return list.FileList;
                }
            }
            LOG.info("Fill cache " + timeKeeper.consumePrecise());

            final AgedFileList list;
            synchronized (IdMutexer.getMutex(dir.getPath())) {
                list = new AgedFileList(dir.listFiles());
            }

            synchronized (mRefBuf) {
                // Keeps the folder strongly reachable until the next flush, so its cache entry is
                // not collected before then.
                mRefBuf.add(dir);
            }

            synchronized (mFileCache) {
                mFileCache.put(dir, list);
            }

            return list.FileList;
        } finally {
            LOG.info("End " + timeKeeper.consumePrecise());
        }
    }

    /**
     * Time in Milliseconds from 1.1.1970 from last root access.
     */
    private static final AtomicLong mRootsAccess = new AtomicLong();

    /**
     * Content of last listRoots() call.
     */
    private static final AtomicReference<File[]> mRoots = new AtomicReference<File[]> ();

    /**
     * Guard for serialized access of listRoots.
     */
    private static final Object MUTEX = new Object();

    /**
     * Return all existing roots of the filesystem.
     */
    public static File[] listRoots() {
        final long now = System.currentTimeMillis();

        // if it has been called inside 30 seconds we'll deliver the last
        // content
        if (now - mRootsAccess.get() < 30000 && mRoots.get() != null) {
            // Within thirty seconds of the last refresh, the previously stored array is returned
            // and shared among all callers.
            return mRoots.get();
        }

        // The timestamp is set before listing, so callers arriving during the refresh get whatever
        // array is stored at that moment, or list the roots themselves if none is stored yet.
        mRootsAccess.set(now);
        synchronized (MUTEX) {
            File[] result = File.listRoots();
            if (result == null) {
                result = FileUtil.EMPTY_FILE_ARRAY;
            }
            mRoots.set(result);
            return result;
        }
    }
}
