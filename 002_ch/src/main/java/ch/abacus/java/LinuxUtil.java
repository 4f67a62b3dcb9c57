/*
 * Gathers Linux system information by scanning /proc and by running command-line tools whose
 * standard output is captured and returned as text. Each tool runner starts the command, waits for
 * it to exit and turns a nonzero exit code into an IllegalStateException. writeSysInfo strings the
 * readers, some UnixUtil helpers and the process listing into one report on a Writer.
 * getSystemTimes separately parses the aggregate CPU counters from /proc/stat.
 */
package ch.abacus.java;

import ch.abacus.java.io.AsynchronousStreamCopy;
import ch.abacus.java.io.AsynchronousStreamCopyProcess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class LinuxUtil
{
    private static final File PROC_DIR = new File("/proc");
    /**
     * Despite its name, this is the /proc/stat file, opened as a stream by getSystemTimes.
     */
    private static final File PROC_STAT_DIR = new File("/proc/stat");

    /**
     * Only static helpers are meant to be called, so no instances are created from outside.
     */
    private LinuxUtil()
    {
    }

    /**
     * Returns the number of processes found; list may be null to only count, otherwise it receives
     * one entry per counted process, so the count equals the entries added.
     */
    public static int listAllProcesses(@Nullable Collection<SystemUtil.ProcessInfo> list)
            throws IOException, InterruptedException
    {
        int count = 0;
        // listFiles gives null when /proc cannot be listed, in which case the loop is skipped and
        // 0 is returned.
        File[] files = PROC_DIR.listFiles();
        if (files != null)
        {
            for (File p : files)
            {
                // each process is a directory containing the proc id
                if (p.isDirectory() && StringUtil.isLong(p.getName()))
                {
                    File cmd = new File(p, "cmdline");

                    if (cmd.exists())
                    {
                        // Entries whose cmdline reads as empty are neither counted nor listed.
                        String cmdline = FileUtil.readStringFromFile(cmd.getPath(), Charset.defaultCharset().name(), null);
                        if (!StringUtil.isEmpty(cmdline))
                        {
                            count++;
                            // trim() strips characters up to U+0020, which takes off a trailing
                            // NUL in cmdline, but NUL separators between arguments stay inside the
                            // string.
                            if (list != null) list.add(new SystemUtil.ProcessInfo(cmdline.trim(), p.getName().trim()));
                        }
                    }
                }
            }
        }
        return count;
    }

    public static String getCpuInfo() throws IOException, InterruptedException
    {
        ProcessBuilder pb = new ProcessBuilder("lscpu");
        // The exit code from waitFor is checked before getInputResult is read, so only output of a
        // successful run is returned.
        AsynchronousStreamCopyProcess ap = AsynchronousStreamCopy.toString(pb.start());
        int cmdResult = ap.waitFor();
        if (cmdResult != 0)
        {
            // The message shows the command list and code, e.g. "[lscpu] returned 1".
            throw new IllegalStateException(pb.command() + " returned " + cmdResult);
        }
        else
        {
            return ap.getInputResult();
        }
    }

    public static String getMemoryInfo() throws IOException, InterruptedException
    {
        // The -m flag makes free report sizes in mebibytes.
        ProcessBuilder pb = new ProcessBuilder("free", "-m");
        AsynchronousStreamCopyProcess ap = AsynchronousStreamCopy.toString(pb.start());
        int cmdResult = ap.waitFor();
        if (cmdResult != 0)
        {
            throw new IllegalStateException(pb.command() + " returned " + cmdResult);
        }
        else
        {
            return ap.getInputResult();
        }
    }

    public static String getLSBRelease() throws IOException, InterruptedException
    {
        ProcessBuilder pb = new ProcessBuilder("lsb_release", "-a");
        AsynchronousStreamCopyProcess ap = AsynchronousStreamCopy.toString(pb.start());
        int cmdResult = ap.waitFor();
        if (cmdResult != 0)
        {
            throw new IllegalStateException(pb.command() + " returned " + cmdResult);
        }
        else
        {
            return ap.getInputResult();
        }
    }
    
	/**
	 * Returns the raw text of /proc/version, or defaultValue only when that file does not exist;
	 * OSUtil passes null to detect that case.
	 */
	public static String getVersion(String defaultValue) {
		File cmd = new File(PROC_DIR, "version");
		if (cmd.exists()) {
			return FileUtil.readStringFromFile(cmd.getPath(), Charset.defaultCharset().name(), null);
		}
		return defaultValue;
	}

	@Nonnull
	public static String getVersion() {
		return getVersion("not found");
	}
	

    /**
     * Sections are written in a fixed order and flushed after each, so if a later command throws,
     * the sections before it have already reached the writer.
     */
    public static void writeSysInfo(Writer w) throws IOException, InterruptedException
    {
        w.write(getVersion() + "\n\n");
        w.write(UnixUtil.getUName() + "\n\n");
        w.write(LinuxUtil.getLSBRelease() + "\n\n");
        w.flush();
        w.write("--- Memory ---\n");
        w.write(LinuxUtil.getMemoryInfo() + "\n");
        w.flush();
        w.write("--- CPU ---\n");
        w.write(getCpuInfo() + "\n");
        w.flush();
        w.write("--- Disks ---\n");
        w.write(UnixUtil.getDiskInfo() + "\n");
        w.flush();
        w.write("--- Network ---\n");
        w.write(UnixUtil.getNetworkAdapterInfo() + "\n");
        w.flush();
        w.write("--- Ports ---\n");
        w.write(UnixUtil.getPortUsageInfo() + "\n");
        w.flush();
        ArrayList<SystemUtil.ProcessInfo> ps = new ArrayList<>();
        // listAllProcesses runs while the header string is built, so the count in the header
        // equals the number of entries printed below it.
        w.write("--- " + LinuxUtil.listAllProcesses(ps) + " Processes ---\n");
        for (SystemUtil.ProcessInfo pi : ps)
        {
            w.write(pi + "\n");
        }
        w.flush();
    }

    public static boolean isKDE()
    {
        // True only on Linux when a .kde entry exists in the user's home directory.
        return OSUtil.isLinux() && new File(System.getProperty("user.home") + "/" + ".kde").exists();
    }

    /**
     * Reads the aggregated cpu times from the first line of /proc/stat
     */
    public SystemTimes getSystemTimes() throws IOException
    {
        // A 256-char buffer suffices since only the first line is read; the reader uses the
        // platform default charset.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(PROC_STAT_DIR)), 256))
        {
            String line = br.readLine();
            if (line == null)
            {
                // An empty /proc/stat yields null rather than an exception.
                return null;
            }
            else
            {
                StringTokenizer st = new StringTokenizer(line, " ");
                // StringTokenizer skips empty tokens, so the double space after the "cpu" label is
                // harmless; this call discards that label.
                st.nextToken();
                long user = Long.parseLong(st.nextToken());
                long nice = Long.parseLong(st.nextToken());
                long kernel = Long.parseLong(st.nextToken());
                long idle = Long.parseLong(st.nextToken());

                // Fields are read as user, nice, system, idle but passed as idle, kernel, user,
                // nice; e.g. "cpu  4705 356 584 3699" gives idle 3699, kernel 584, user 4705, nice
                // 356.
                return new SystemTimes(idle, kernel, user, nice);
            }
        }
    }

}
