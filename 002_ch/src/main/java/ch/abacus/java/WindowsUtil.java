/*
 * Gathers diagnostic information from Windows by running command-line tools through cmd /c. Each
 * call waits for the tool to exit and returns its captured standard output, and a nonzero exit
 * code becomes an IllegalStateException naming the command. writeSysInfo chains most of these into
 * one report with a section per tool. getPortUsageInfoList turns netstat output into PortInfo
 * records, and the resolveEnvironmentTags overloads replace %-delimited tags using the
 * environment. All methods are static and keep no state between calls.
 */
package ch.abacus.java;

import ch.abacus.java.io.AsynchronousStreamCopy;
import ch.abacus.java.io.AsynchronousStreamCopyProcess;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class WindowsUtil {

  public static void createSystemInfoFile(File location) throws IOException, InterruptedException {
    // Deleting first makes the existence check below see only the new report, not one left from an
    // earlier run.
    FileUtil.delete(location);

    ProcessBuilder pb = new ProcessBuilder("cmd", "/c", "msinfo32", "/report", location.getAbsolutePath());

    AsynchronousStreamCopyProcess ap = AsynchronousStreamCopy.toString(pb.start());
    int cmdResult = ap.waitFor();
    if (cmdResult != 0) {
      throw new IllegalStateException(pb.command() + " returned " + cmdResult);
    }

    // wait until the file appears and return
    long size = Long.MIN_VALUE;
    // There is no time limit: the loop ends only when the file exists and its length is unchanged
    // across a one-second sleep.
    while (true) {
      if (location.exists()) {
        if (size == location.length()) {
          return; // same size in two consecutive loops and the file exists
        }
        size = location.length();
      }
      // give msinfo32 time to write the file
      Thread.sleep(1000);
    }
  }

  public static String getPortUsageInfo() throws IOException, InterruptedException {
    ProcessBuilder pb = new ProcessBuilder("cmd", "/c", "netstat", "-a", "-b", "-o");
    AsynchronousStreamCopyProcess ap = AsynchronousStreamCopy.toString(pb.start());
    int cmdResult = ap.waitFor();
    if (cmdResult != 0) {
      throw new IllegalStateException(pb.command() + " returned " + cmdResult);
    }
    return ap.getInputResult();

  }

  /**
   * Skips three leading lines and reads one header line, then parses each later line into PortInfo
   * entries. An entry is kept open until the next row starts, so the bracketed executable and
   * service lines that follow it can be attached first.
   */
  public static List<SystemUtil.PortInfo> getPortUsageInfoList() throws IOException, InterruptedException {
    ArrayList<SystemUtil.PortInfo> result = new ArrayList<>();

    String s = getPortUsageInfo();

    Iterator<String> lines = StringUtil.lines(s).iterator();
    // first 3 lines are junk
    for (int i = 0; i < 3; i++) {
      if (!lines.hasNext()) {
        return result;
      }
      lines.next();
    }

    if (!lines.hasNext()) {
      return result;
    }
    ArrayList<StringUtil.HeaderItem> items = new ArrayList<>();
    StringUtil.parseHeaderItems(lines.next(), items::add);
    items = (ArrayList<StringUtil.HeaderItem>) StringUtil.mergeSingleSpaceHeaders(items);
    System.out.println(items);

    SystemUtil.PortInfo lastPortInfo = null;

    while (lines.hasNext()) {
      String line = lines.next();

      ArrayList<StringUtil.HeaderItem> values = new ArrayList<>();
      StringUtil.parseHeaderItems(line, values::add);

      values = (ArrayList<StringUtil.HeaderItem>) StringUtil.mergeSingleSpaceHeaders(values);

      // A row with four or more cells starts a new entry and stores the previous one. A five-cell
      // TCP row fills Status from cell 3 and the last field from cell 4. A four-cell UDP row has
      // no Status, so its last field comes from cell 3.
      if (values.size() >= 4) {
        if (lastPortInfo != null) {
          result.add(lastPortInfo);
        }
        lastPortInfo = new SystemUtil.PortInfo(
          values.get(0).getTitle(), // Proto
          values.get(1).getTitle(), // LocalAddress
          values.get(2).getTitle(), // ForeignAddress
          values.size() > 4 ? values.get(3).getTitle() : "", // Status
          "",
          "",
          values.size() > 4 ? values.get(4).getTitle() : values.get(3).getTitle());
      } else { // Executables has no fixed space!
        // A bracketed line sets the executable of the open entry, with the brackets removed. It is
        // ignored before the first row.
        if (line.trim().startsWith("[")) {
          if (lastPortInfo != null) {
            lastPortInfo = lastPortInfo.changeExecutable(StringUtil.removeBrackets(line.trim()));
          }
        } else {
          // any other non-empty line belongs to the current entry as service
          if (!StringUtil.isEmpty(line) && lastPortInfo != null) {
            lastPortInfo = lastPortInfo.changeService(line.trim());
          }
        }
      }
    }
    // The last entry is never followed by a new row, so it is added here.
    if (lastPortInfo != null) {
      result.add(lastPortInfo);
    }

    return result;
  }

  public static String getNetworkAdapterInfo() throws IOException, InterruptedException {

    ProcessBuilder pb = new ProcessBuilder("cmd", "/c", "ipconfig", "-all");
    AsynchronousStreamCopyProcess ap = AsynchronousStreamCopy.toString(pb.start());
    int cmdResult = ap.waitFor();
    if (cmdResult != 0) {
      throw new IllegalStateException(pb.command() + " returned " + cmdResult);
    }
    return ap.getInputResult();

  }

  public static String getVersion() throws IOException, InterruptedException {
    ProcessBuilder pb = new ProcessBuilder("cmd", "/c", "ver");

    AsynchronousStreamCopyProcess ap = AsynchronousStreamCopy.toString(pb.start());
    int cmdResult = ap.waitFor();
    if (cmdResult != 0) {
      throw new IllegalStateException(pb.command() + " returned " + cmdResult);
    }
    return ap.getInputResult().trim();

  }

  public static String getVersionDetail() throws IOException, InterruptedException {
    // cmd /c interprets the "|" argument, so systeminfo output is piped into findstr and only the
    // lines it matches are returned.
    ProcessBuilder pb = new ProcessBuilder("cmd", "/c", "systeminfo", "|", "findstr", "/C:\"OS\"");

    AsynchronousStreamCopyProcess ap = AsynchronousStreamCopy.toString(pb.start());
    int cmdResult = ap.waitFor();
    if (cmdResult != 0) {
      throw new IllegalStateException(pb.command() + " returned " + cmdResult);
    }
    return ap.getInputResult().trim();

  }

  private static String getWMICInfo(String... args) throws IOException, InterruptedException {
    ProcessBuilder pb = new ProcessBuilder("cmd", "/c", "wmic");
    // ProcessBuilder.command() returns the builder's own list, so the appended arguments follow
    // wmic on the command line.
    pb.command().addAll(Arrays.asList(args));

    AsynchronousStreamCopyProcess ap = AsynchronousStreamCopy.toString(pb.start());
    int cmdResult = ap.waitFor();
    if (cmdResult != 0) {
      throw new IllegalStateException(pb.command() + " returned " + cmdResult);
    }
    return ap.getInputResult().trim();

  }

  public static String getMemoryInfo() throws IOException, InterruptedException {
    // Runs wmic five times, once per value. With /Value each run prints Name=value, and the
    // results are joined with newlines.
    return getWMICInfo("computersystem", "get", "TotalPhysicalMemory", "/Value") + "\n" +
      getWMICInfo("os", "get", "FreePhysicalMemory", "/Value") + "\n" +
      getWMICInfo("os", "get", "FreeVirtualMemory", "/Value") + "\n" +
      getWMICInfo("os", "get", "TotalVirtualMemorySize", "/Value") + "\n" +
      getWMICInfo("os", "get", "TotalVisibleMemorySize", "/Value") + "\n";
  }

  public static String getCpuInfo() throws IOException, InterruptedException {
    return getWMICInfo("cpu", "list");
  }

  public static String getDiskInfo() throws IOException, InterruptedException {
    return getWMICInfo("logicaldisk", "list");
  }

  public static String getTaskList() throws IOException, InterruptedException {

    ProcessBuilder pb = new ProcessBuilder("cmd", "/c", "tasklist");
    AsynchronousStreamCopyProcess ap = AsynchronousStreamCopy.toString(pb.start());
    int cmdResult = ap.waitFor();
    if (cmdResult != 0) {
      throw new IllegalStateException(pb.command() + " returned " + cmdResult);
    }
    return ap.getInputResult();

  }

  public static String getSysInfo() throws IOException, InterruptedException {

    ProcessBuilder pb = new ProcessBuilder("cmd", "/c", "systeminfo");
    AsynchronousStreamCopyProcess ap = AsynchronousStreamCopy.toString(pb.start());
    int cmdResult = ap.waitFor();
    if (cmdResult != 0) {
      throw new IllegalStateException(pb.command() + " returned " + cmdResult);
    }
    return ap.getInputResult();

  }

  /**
   * Each section is flushed as soon as it is written. If a later command throws, the earlier
   * sections have already reached the writer and the report stops at the failing section.
   */
  public static void writeSysInfo(Writer w) throws IOException, InterruptedException {
    w.write("--- OS ---\n");
    w.write(getVersionDetail() + "\n");
    w.flush();
    w.write("--- Memory ---\n");
    w.write(getMemoryInfo() + "\n");
    w.flush();
    w.write("--- CPU ---\n");
    w.write(getCpuInfo() + "\n");
    w.flush();
    w.write("--- Disks ---\n");
    w.write(getDiskInfo() + "\n");
    w.flush();
    w.write("--- Network ---\n");
    w.write(getNetworkAdapterInfo() + "\n");
    w.flush();
    w.write("--- Ports ---\n");
    w.write(getPortUsageInfo() + "\n");
    w.flush();

    w.write("--- Processes ---\n");
    w.write(getTaskList() + "\n");
    w.flush();

    w.flush();
  }

  @Nonnull
  public static String resolveEnvironmentTags(@Nullable String value) {
    if (StringUtil.isEmpty(value)) {
      return "";
    }
    Converter<String, String> converter = PropertiesUtil.asConverter(SystemUtil.getEnvironment());

    StringBuilder sb = new StringBuilder();
    StringUtil.replaceTag(sb, value, converter, "%", "%");
    return sb.toString();

  }
  @Nonnull
  public static Properties resolveEnvironmentTags(@Nullable Properties properties) {
    if (properties == null) {
      properties = new Properties();
    }
    Converter<String, String> converter = PropertiesUtil.asConverter(SystemUtil.getEnvironment());
    // stringPropertyNames returns a separate set, so setting values inside the loop does not
    // disturb the iteration.
    for (String key : properties.stringPropertyNames()) {
      StringBuilder sb = new StringBuilder();
      StringUtil.replaceTag(sb, properties.getProperty(key), converter, "%", "%");
      properties.setProperty(key, sb.toString());
    }
    return properties;

  }

  private WindowsUtil() {

  }
}
