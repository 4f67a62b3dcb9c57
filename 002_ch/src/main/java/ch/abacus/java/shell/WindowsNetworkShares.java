/*
 * Maps UNC-style network paths (starting with two backslashes) to entries under the shell's
 * network root, and lists their contents. The machine list is a snapshot refreshed by one
 * background scanner thread. Lookups start a rescan and read the last snapshot without waiting,
 * unless the caller asks to wait. When a path lists as empty, the share names come from running
 * net view and parsing its output.
 */
package ch.abacus.java.shell;

import ch.abacus.java.CollectionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.io.AsynchronousStreamCopy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

public class WindowsNetworkShares {

	private static final Logger LOG = Logger.getLogger(WindowsNetworkShares.class.getSimpleName());

	/**
	 * Latest list of machines under the network root. It starts empty and is replaced in full by
	 * each scan.
	 */
	private static final AtomicReference<List<File>> mNetworkMachines = new AtomicReference<>(CollectionUtil.emptyList());
	private static final AtomicReference<Thread> mScannerThread = new AtomicReference<>();
	private static final AtomicBoolean mRescan = new AtomicBoolean();

	/**
	 * Sets the rescan flag first and starts a thread only if none is registered, so overlapping
	 * calls are picked up by the running scan.
	 */
	private static void rescan(){
		mRescan.set(true);
		Thread t = mScannerThread.get();
		if(t==null){
			t = new Thread(NETWORK_SCANNER);
			mScannerThread.set(t);
			t.setName("NETWORK_SCANNER");
			t.start();
		}
	}

	private static final Runnable NETWORK_SCANNER = () -> {
        // The flag is cleared before scanning. A rescan() that arrives during the scan sets it
        // again, and the check after the scan then starts another pass.
        mRescan.set(false);
		File net = getNetworkRoot();
		if (net != null) {
			File[] machines = net.listFiles();
			if (machines != null) {
				mNetworkMachines.set(Collections.unmodifiableList(Arrays.asList(machines)));
			}
		}
		// The thread reference is cleared before the flag check, so rescan() can register a new
		// thread.
		mScannerThread.set(null);
		if(mRescan.get()){
			rescan();
		}
	};

	@Nonnull
	private static List<File> getNetworkMachines() {
		rescan();
		return mNetworkMachines.get();
	}

	public static File getNetworkRoot() {
		for (File r : ShellUtil.shellFolderGetAsFileList("fileChooserShortcutPanelFolders")) {
			if (r.toString().equals("Network")) {
				return r;
			}
		}
		return null;
	}

	private static File getFileForNetworkMachine(String machineName) {
		if ((machineName == null) || (machineName.trim().length() == 0)) {
			return null;
		}
		for (File machine : getNetworkMachines()) {
			if (machine.getName().equalsIgnoreCase(machineName)) {
				return machine;
			}
		}
		return null;
	}

	public static File getFileForNetworkPath(String path, boolean waitIfEmpty) {
		ArrayList<String> segments = new ArrayList<>();
		File f = new File(path);
		// Collects the names from the leaf up until the parent is exactly two backslashes, so
		// segments hold the machine first and then the share and subfolders. A path whose parents
		// never reach that root gives null.
		while (f != null && !"\\\\".equals(f.toString())) {
			segments.add(0, f.getName());
			f = f.getParentFile();
		}
		if (f == null) {
			return null;
		}
		if (segments.size() > 0) {
			String machineName = segments.remove(0);
			File machine = getFileForNetworkMachine(machineName);
			// On a miss, it can wait for a running scan to end and then retry once against the new
			// snapshot.
			if (waitIfEmpty && machine==null) {
				Thread t = mScannerThread.get();
				if (t != null) {
					try {
						t.join();
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
				machine = getFileForNetworkMachine(machineName);
			}
			if (machine != null) {
				while (segments.size() > 0) {
					machine = new File(machine, segments.remove(0));
				}
				return machine;
			}
		}
		// With no segments, or an unknown machine, the plain File for the path is returned.
		return new File(path);
	}

	public static File[] listFilesForNetworkPath(String path) {
		return listFilesForNetworkPath(path,false);
	}

	public static File[] listFilesForNetworkPath(String path, boolean waitIfEmpty) {
		File networkPath = getFileForNetworkPath(path, waitIfEmpty);
		if (networkPath == null) {
			return null;
		}
		File[] result = networkPath.listFiles();
		// A null or empty listing falls back to net view share names, each resolved against the
		// given path.
		if (result == null || result.length == 0) {
			ArrayList<String> shares = listMachineShares(path);
			result = new File[shares.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = new File(path, shares.get(i));
			}
		}
		return result;
	}

	public static boolean isNetworkPath(String path) {
		// Any path starting with two backslashes counts, except the \\tsclient prefix. Example:
		// \\srv\x is true and \\tsclient\c is false.
		return (path != null) && path.startsWith("\\\\") && !path.startsWith("\\\\tsclient");
	}

	public static boolean isNetworkPath(File path) {
		return path != null && isNetworkPath(path.getPath());
	}

	private static ArrayList<String> listMachineShares(String machineName) {
		ArrayList<String> result = new ArrayList<>();
		// Leading backslashes are removed and two are added back, so both "srv" and "\\srv" run
		// net view \\srv.
		machineName = StringUtil.leftTrim(machineName, '\\');
		String cmd = "net view \\\\" + machineName;
		try {
			final Process p = Runtime.getRuntime().exec(new String[] {"net", "view", "\\\\" + machineName});
			final ByteArrayOutputStream bout = new ByteArrayOutputStream();
			final ByteArrayOutputStream berr = new ByteArrayOutputStream();
			final AsynchronousStreamCopy<?, ?> errCopy = new AsynchronousStreamCopy<>(p.getErrorStream(), false, berr, false).start();
			final AsynchronousStreamCopy<?, ?> outCopy = new AsynchronousStreamCopy<>(p.getInputStream(), false, bout, false).start();
			final int res = p.waitFor();
			// the copies may still run when the process has ended
			errCopy.waitFor();
			outCopy.waitFor();
			if (res == 0) {
				boolean startPassed;
				ArrayList<String> lines = StringUtil.getLines(new String(bout.toByteArray()));
				startPassed = false;
				for (String line : lines) {
					// Share rows follow a dashed separator line. The first space-separated token
					// of each non-blank row is taken as the share name.
					if (line.startsWith("---------------------")) {
						startPassed = true;
					} else if (startPassed) {
						String[] ss = StringUtil.splitToArray(line, ' ');
						if ((ss.length > 0) && (ss[0].trim().length() > 0)) {
							result.add(ss[0]);
						}
					}
				}
				CollectionUtil.removeLast(result);
			} else {
				// On a non-zero exit, the exit code and error output are logged at FINE, and an
				// empty list is returned.
				LOG.fine(cmd + " => " + res + "\n" + new String(berr.toByteArray()));
			}
		} catch (InterruptedException | IOException e) {
			LOG.log(Level.WARNING, cmd, e);
		}
		return result;
	}

	public static void main(String[] args) {
		// Runs the share listing for one host and prints each name on its own line.
		for (String s : listMachineShares("fileserver.example")) {
			System.out.println(s);
		}
	}
}
