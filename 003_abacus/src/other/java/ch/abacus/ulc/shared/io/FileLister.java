/*
 * Lists directory contents and file system roots with short-lived caches. For a disconnected
 * device listFiles returns an empty array, and for a network path it tries WindowsNetworkShares
 * first. If that gives no entries, it falls back to a File listing cached per directory for 5
 * seconds. The cache is weakly keyed, and mRefBuf holds strong references to recent keys, cleared
 * at most every 5 seconds, so that entries live long enough to be reused. listRoots caches
 * File.listRoots for 30 seconds.
 */
package ch.abacus.ulc.shared.io;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.LogUtil;
import ch.abacus.java.TimeKeeper;
import ch.abacus.java.concurrent.IdMutexer;
import ch.abacus.java.shell.WindowsNetworkShares;
import ch.abacus.ulc.shared.shell.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

public class FileLister {

	private static final Logger LOG = LogUtil.getLogger();

	/**
	 * Weak keys let an entry vanish once no strong reference to its File remains, which is why
	 * mRefBuf keeps them.
	 */
	private static final WeakHashMap<File, AgedFileList> mFileCache = new WeakHashMap<File, AgedFileList>();

	private static final ArrayList<File> mRefBuf = new ArrayList<File>();

	private static final AtomicLong mLastCollection = new AtomicLong();

	public static File[] listFiles(File dir) {

		TimeKeeper timeKeeper = TimeKeeper.fromNow();

		LOG.info("Start '" + dir + "' (isNetworkPath) " + timeKeeper.consumePrecise());
		try {
			if (SystemUtil.isDisconnectedNetWorkDevice(dir)){
				return ArrayUtil.emptyArray(File.class);
			}

			if (WindowsNetworkShares.isNetworkPath(dir)){
				File[] result = WindowsNetworkShares.listFilesForNetworkPath(dir.getPath(), true);
				// A null or empty network result goes on to the normal listing path instead of
				// being returned.
				if (result != null && result.length > 0){
					return result;
				}
			}

			if (!dir.isDirectory()){
				return FileUtil.EMPTY_FILE_ARRAY;
			}

			final long now = System.currentTimeMillis();

			// release no longer needed references every 5 seconds
			if (now - mLastCollection.get() > 5000L){

				mLastCollection.set(now);
				synchronized (mRefBuf) {
					mRefBuf.clear();
				}
			}

			AgedFileList list;

			LOG.info("Read cache " + timeKeeper.consumePrecise());

			synchronized (mFileCache) {
				list = mFileCache.get(dir);
				
				// Example: an entry created at 1000 ms is served up to 5999 ms; at 6000 ms the
				// directory is listed again.
				if (list != null && now - list.CreationTime < 5000L) {
					return list.FileList;
				}
			}

			LOG.info("Fill cache " + timeKeeper.consumePrecise());
			
			// The lock comes from IdMutexer for the path, so listings of one path run one at a
			// time, while listings of other paths do not wait.
			synchronized (IdMutexer.getMutex(dir.getPath())) {
				list = new AgedFileList(dir.listFiles());
			}

			// keep a strong reference to the folder so the weakly keyed cache entry is not collected
			synchronized (mRefBuf) {
				mRefBuf.add(dir);
			}

			synchronized (mFileCache) {
				mFileCache.put(dir, list);
			}

			return list.FileList;
		}
		finally {
			LOG.info("End " + timeKeeper.consumePrecise());
		}
	}


	private static final AtomicLong mRootsAccess = new AtomicLong();
	private static final AtomicReference<File[]> mRoots = new AtomicReference<File[]>();
	private static final Object MUTEX = new Object();

	public static File[] listRoots(){

		long now = System.currentTimeMillis();
		File[] cached = mRoots.get();
		// The 30-second window counts from the last refresh, not from each read.
		if (cached != null && now - mRootsAccess.get() < 30000L) {
			return cached;
		}

		mRootsAccess.set(now);
		synchronized (MUTEX) {
			File[] result = File.listRoots();
			if (result == null){
				result = FileUtil.EMPTY_FILE_ARRAY;
			}
			mRoots.set(result);
			return result;
		}
	}
}
