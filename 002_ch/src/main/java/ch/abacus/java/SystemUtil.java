package ch.abacus.java;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * System helpers: start arguments, time stamps, memory, heap dumps, environment.
 */
public final class SystemUtil {

    private static final Logger LOG = Logger.getLogger(SystemUtil.class.getName());

    private static final String TIME_STAMP_PATTERN = "yyyyMMdd_HHmmss_SSS";

    /**
     * Taken once when the class is loaded, so the files of one run share it.
     */
    private static final String RUNNING_TIME_STAMP = getTimeStamp();

    private static volatile List<String> sStartArguments = Collections.emptyList();

    /**
     * A snapshot of the JVM's heap figures, in bytes.
     */
    public static final class MemoryInfo {
        private final long mMaxMemory;
        private final long mTotalMemory;
        private final long mFreeMemory;

        public MemoryInfo(long maxMemory, long totalMemory, long freeMemory) {
            mMaxMemory = maxMemory;
            mTotalMemory = totalMemory;
            mFreeMemory = freeMemory;
        }

        /**
         * @return the most memory the heap may grow to
         */
        public long getMaxMemory() {
            return mMaxMemory;
        }

        /**
         * @return the memory the heap holds now
         */
        public long getTotalMemory() {
            return mTotalMemory;
        }

        /**
         * @return the unused part of the total memory
         */
        public long getFreeMemory() {
            return mFreeMemory;
        }

        public long getUsedMemory() {
            return mTotalMemory - mFreeMemory;
        }

        /**
         * @return the memory still available up to the maximum
         */
        public long getTotalAvailableMemory() {
            return mMaxMemory - getUsedMemory();
        }

        /**
         * @return the used memory in percent of the maximum, 0 to 100
         */
        public int getUsedPercentage() {
            return mMaxMemory > 0 ? (int) (getUsedMemory() * 100L / mMaxMemory) : 0;
        }

        /**
         * Prints the title and one line per figure.
         */
        public void list(@Nonnull String title, @Nonnull PrintStream out) {
            out.println("--- " + title + " ---");
            out.print(this);
            out.flush();
        }

        @Override
        public String toString() {
            return "MaxMemory:   " + StringUtil.sizeToString(mMaxMemory) + "\n"
                    + "TotalMemory: " + StringUtil.sizeToString(mTotalMemory) + "\n"
                    + "FreeMemory:  " + StringUtil.sizeToString(mFreeMemory) + "\n"
                    + "UsedMemory:  " + StringUtil.sizeToString(getUsedMemory()) + "\n"
                    + "Available:   " + StringUtil.sizeToString(getTotalAvailableMemory()) + "\n"
                    + "Usage:       " + getUsedPercentage() + "%\n";
        }
    }

    /**
     * One process: its command line and id.
     */
    public static final class ProcessInfo {
        private final String mCommandLine;
        private final String mPid;

        public ProcessInfo(@Nonnull String commandLine, @Nonnull String pid) {
            mCommandLine = commandLine;
            mPid = pid;
        }

        @Override
        public String toString() {
            return mPid + " " + mCommandLine;
        }
    }

    /**
     * One line of a port usage list (netstat). Immutable; the change methods return a copy.
     */
    public static final class PortInfo {
        private final String mProtocol;
        private final String mLocalAddress;
        private final String mForeignAddress;
        private final String mState;
        private final String mService;
        private final String mExecutable;
        private final String mPid;

        public PortInfo(String protocol, String localAddress, String foreignAddress, String state, String service,
                String executable, String pid) {
            mProtocol = protocol;
            mLocalAddress = localAddress;
            mForeignAddress = foreignAddress;
            mState = state;
            mService = service;
            mExecutable = executable;
            mPid = pid;
        }

        @Nonnull
        public PortInfo changeService(String service) {
            return new PortInfo(mProtocol, mLocalAddress, mForeignAddress, mState, service, mExecutable, mPid);
        }

        @Nonnull
        public PortInfo changeExecutable(String executable) {
            return new PortInfo(mProtocol, mLocalAddress, mForeignAddress, mState, mService, executable, mPid);
        }

        @Override
        public String toString() {
            return mProtocol + " " + mLocalAddress + " " + mForeignAddress + " " + mState + " " + mPid + " "
                    + mExecutable + " " + mService;
        }
    }

    private SystemUtil() {
    }

    //START ARGUMENTS ***************************************************************************************************

    /**
     * Keeps the program's start arguments for the other methods of this group.
     */
    public static void registerStartArguments(@Nullable String[] args) {
        sStartArguments = args != null ? Collections.unmodifiableList(new ArrayList<>(Arrays.asList(args))) : Collections.emptyList();
    }

    /**
     * @return the argument at the index, null if there are fewer
     */
    @Nullable
    public static String getStartArgument(int index) {
        List<String> args = sStartArguments;
        return index >= 0 && index < args.size() ? args.get(index) : null;
    }

    public static boolean hasStartArgument(@Nonnull String argument) {
        return sStartArguments.contains(argument);
    }

    /**
     * @return the value of the first argument "key=value" (key ignoring case), null if there is
     *         none
     */
    @Nullable
    public static String getStartKeyValue(@Nonnull String key) {
        String prefix = key.toLowerCase(Locale.ROOT) + "=";
        for (String arg : sStartArguments) {
            if (arg != null && arg.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                return arg.substring(prefix.length());
            }
        }
        return null;
    }

    //TIME STAMPS *******************************************************************************************************

    /**
     * @return a new format for time stamps that fit into file names, e.g. "20240131_235959_999"
     */
    @Nonnull
    public static DateFormat getTimeStampFormat() {
        return new SimpleDateFormat(TIME_STAMP_PATTERN);
    }

    /**
     * @return the current time as time stamp
     */
    @Nonnull
    public static String getTimeStamp() {
        return getTimeStampFormat().format(new Date());
    }

    /**
     * @return the time stamp taken when this run started
     */
    @Nonnull
    public static String getRunningTimeStamp() {
        return RUNNING_TIME_STAMP;
    }

    //MEMORY ************************************************************************************************************

    @Nonnull
    public static MemoryInfo getMemoryInfo() {
        Runtime rt = Runtime.getRuntime();
        return new MemoryInfo(rt.maxMemory(), rt.totalMemory(), rt.freeMemory());
    }

    /**
     * Writes a dump of the live objects of the heap (.hprof) to the path, which must not exist.
     */
    public static void dumpHeap(@Nonnull String path) throws IOException {
        HotSpotDiagnosticMXBean bean = ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class);
        if (bean == null) {
            throw new IOException("No heap dump support in this JVM");
        }
        LOG.info("Heap dump -> " + path);
        bean.dumpHeap(path, true);
    }

    /**
     * Writes a heap dump into the temp directory.
     *
     * @return the path of the dump
     */
    @Nonnull
    public static String dumpHeapToClientTemp() {
        String path = new File(System.getProperty("java.io.tmpdir"), "abacus_client_" + getTimeStamp() + ".hprof").getPath();
        try {
            dumpHeap(path);
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e, path);
        }
        return path;
    }

    //ENVIRONMENT *******************************************************************************************************

    /**
     * @return the environment variables of the process
     */
    @Nonnull
    public static Properties getEnvironment() {
        Properties result = new Properties();
        result.putAll(System.getenv());
        return result;
    }

    /**
     * @return the name of this computer, "unknown" if it cannot be found
     */
    @Nonnull
    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            String name = System.getenv(OSUtil.isWindows() ? "COMPUTERNAME" : "HOSTNAME");
            return name == null || name.isEmpty() ? "unknown" : name;
        }
    }

    /**
     * Reads the user's .netrc (_netrc on Windows): "machine host login user password secret",
     * tokens separated by any white space.
     *
     * @return the credentials by host name, empty if there is no such file
     */
    @Nonnull
    public static Map<String, PasswordAuthentication> getNetrcAuth() {
        Map<String, PasswordAuthentication> result = new HashMap<>();
        File file = new File(System.getProperty("user.home"), OSUtil.isWindows() ? "_netrc" : ".netrc");
        if (!file.isFile()) {
            return result;
        }
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e, file);
        }
        StringTokenizer st = new StringTokenizer(text);
        String machine = null;
        String login = null;
        String password = null;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (("machine".equals(token) || "default".equals(token))) {
                putNetrcEntry(result, machine, login, password);
                machine = "default".equals(token) ? "default" : (st.hasMoreTokens() ? st.nextToken() : null);
                login = null;
                password = null;
            } else if ("login".equals(token) && st.hasMoreTokens()) {
                login = st.nextToken();
            } else if ("password".equals(token) && st.hasMoreTokens()) {
                password = st.nextToken();
            }
        }
        putNetrcEntry(result, machine, login, password);
        return result;
    }

    private static void putNetrcEntry(Map<String, PasswordAuthentication> map, @Nullable String machine,
            @Nullable String login, @Nullable String password) {
        if (machine != null && login != null) {
            map.put(machine, new PasswordAuthentication(login, password != null ? password.toCharArray() : new char[0]));
        }
    }

    /**
     * Puts the text on the system clipboard.
     */
    public static void setClipboardString(@Nullable String text) {
        StringSelection selection = new StringSelection(text);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    /**
     * Appends Java, system and memory figures, one "name: value" a line.
     *
     * @return the given builder
     */
    @Nonnull
    public static StringBuilder fillinSystemInfo(@Nonnull StringBuilder sb) {
        Runtime rt = Runtime.getRuntime();
        sb.append("Java: ").append(System.getProperty("java.runtime.name")).append(' ')
                .append(System.getProperty("java.runtime.version")).append(" (").append(System.getProperty("java.vendor"))
                .append(")\n");
        sb.append("JavaHome: ").append(System.getProperty("java.home")).append('\n');
        sb.append("OS: ").append(OSUtil.getPlatformString()).append('\n');
        sb.append("Processors: ").append(rt.availableProcessors()).append('\n');
        sb.append("User: ").append(System.getProperty("user.name")).append('\n');
        sb.append("UserHome: ").append(System.getProperty("user.home")).append('\n');
        sb.append("WorkDir: ").append(System.getProperty("user.dir")).append('\n');
        sb.append("Locale: ").append(Locale.getDefault()).append('\n');
        sb.append("Encoding: ").append(Charset.defaultCharset().name()).append('\n');
        sb.append("Host: ").append(getHostName()).append('\n');
        sb.append(getMemoryInfo());
        return sb;
    }
}
