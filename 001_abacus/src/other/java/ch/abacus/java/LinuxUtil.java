/*
 * Gathers Linux system details, reading /proc entries directly and running lscpu, free -m and
 * lsb_release -a as child processes whose output is captured as text. writeSysInfo joins these
 * with UnixUtil helpers into one report and flushes after each section. Output already written
 * therefore reaches the writer even if a later step fails. Each command helper throws
 * IllegalStateException on a non-zero exit code, which aborts the report at that section.
 */
package ch.abacus.java;

import ch.abacus.java.io.AsynchronousStreamCopy;
import ch.abacus.java.io.AsynchronousStreamCopyProcess;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Linux system information, read from the /proc directory and from command line tools.
 */
@SuppressWarnings("unused")
public final class LinuxUtil {
    private static final File PROC_DIR = new File("/proc");

    private LinuxUtil() {
    }

    /**
     * List information about all processes into list as 'pid', command line pairs.
     *
     * @param list will get a process info per process (can be null)
     * @return number of processes
     */
    public static int listAllProcesses(@Nullable Collection<SystemUtil.ProcessInfo> list) throws IOException,
            InterruptedException {
        // /proc holds one numeric directory per process id next to non-numeric entries such as
        // "version"; the isLong check keeps only the former.
        int count = 0;
        File[] files = PROC_DIR.listFiles();
        if (files != null) {
            for (File p : files) {
                if (p.isDirectory() && StringUtil.isLong(p.getName())) {
                    File cmd = new File(p, "cmdline");
                    if (cmd.exists()) {
                        String cmdline = FileUtil.readStringFromFile(cmd.getPath(), Charset.defaultCharset().name(),
                                null);
                        // A process whose cmdline is empty is neither counted nor listed. trim
                        // removes only leading and trailing NUL and whitespace, so NUL separators
                        // between arguments stay inside the text.
                        if (!StringUtil.isEmpty(cmdline)) {
                            count++;
                            if (list != null) {
                                list.add(new SystemUtil.ProcessInfo(p.getName().trim(), cmdline.trim()));
                            }
                        }
                    }
                }
            }
        }
        return count;
    }

    public static String getCpuInfo() throws IOException, InterruptedException {
        ProcessBuilder pb = new ProcessBuilder("lscpu");
        // The captured standard output is read only after waitFor has returned, once the process
        // has ended.
        AsynchronousStreamCopyProcess ap = AsynchronousStreamCopy.toString(pb.start());
        int cmdResult = ap.waitFor();
        // A missing command fails earlier, with IOException from pb.start(). A non-zero exit
        // raises IllegalStateException naming the command and its code.
        if (cmdResult != 0) {
            throw new IllegalStateException(pb.command() + " returned " + cmdResult);
        }
        return ap.getInputResult();
    }

    public static String getMemoryInfo() throws IOException, InterruptedException {
        ProcessBuilder pb = new ProcessBuilder("free", "-m");
        AsynchronousStreamCopyProcess ap = AsynchronousStreamCopy.toString(pb.start());
        int cmdResult = ap.waitFor();
        if (cmdResult != 0) {
            throw new IllegalStateException(pb.command() + " returned " + cmdResult);
        }
        return ap.getInputResult();
    }

    public static String getLSBRelease() throws IOException, InterruptedException {
        ProcessBuilder pb = new ProcessBuilder("lsb_release", "-a");
        AsynchronousStreamCopyProcess ap = AsynchronousStreamCopy.toString(pb.start());
        int cmdResult = ap.waitFor();
        if (cmdResult != 0) {
            throw new IllegalStateException(pb.command() + " returned " + cmdResult);
        }
        return ap.getInputResult();
    }

    /**
     * Returns /proc/version read in the default charset, or defaultValue when that file does not
     * exist, as on systems without /proc.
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

    public static void writeSysInfo(Writer w) throws IOException, InterruptedException {
        // Kernel and distribution lines come first, separated by blank lines. Each later section
        // is headed "--- Name ---" and flushed on its own.
        w.write(getVersion() + "\n\n");
        w.write(UnixUtil.getUName() + "\n\n");
        w.write(getLSBRelease() + "\n\n");
        w.flush();

        w.write("--- Memory ---\n");
        w.write(getMemoryInfo() + "\n");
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
        // The processes are collected before the heading is written, so their count can appear in
        // it. Each ProcessInfo is then written through its toString.
        ArrayList<SystemUtil.ProcessInfo> ps = new ArrayList<>();
        w.write("--- " + listAllProcesses(ps) + " Processes ---\n");
        for (SystemUtil.ProcessInfo pi : ps) {
            w.write(pi + "\n");
        }
        w.flush();
    }

    /**
     * True only on Linux, and only when a ".kde" entry (file or directory) exists in the user's
     * home.
     */
    public static boolean isKDE() {
        return OSUtil.isLinux() && (new File(System.getProperty("user.home") + "/.kde").exists());
    }
}
