/*
 * Resolves Windows UNC paths such as \\host\share to shell folder entries under the Network
 * shortcut, and lists the shares of a machine. Machine lookups read a cached list that one
 * background thread refreshes. Each lookup requests a rescan but reads the list stored by the last
 * finished scan, so early calls can see an empty list. When the shell lists no children, share
 * names come from the output of net view.
 */
package ch.abacus.ulc.shared.shell;

import ch.abacus.java.CollectionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.TimeKeeper;
import ch.abacus.java.io.AsynchronousStreamCopy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WindowsNetworkShares {
  
  private static final Logger LOG = Logger.getLogger(WindowsNetworkShares.class.getSimpleName());
  
  /**
   * Result of the last completed scan, replaced as a whole so readers never see a partly filled
   * list; it starts empty.
   */
  private static final AtomicReference<ArrayList<File>> mNetworkMachines = new AtomicReference<ArrayList<File>>(new ArrayList<File>());
  /**
   * Running scanner thread, or null when none runs; rescan starts a new thread only when this is
   * null.
   */
  private static final AtomicReference<Thread> mScannerThread = new AtomicReference<Thread>();
  /**
   * Raised by each rescan request and cleared when a scan starts, so a request that arrives during
   * a scan triggers one more scan at its end.
   */
  private static final AtomicBoolean mRescan = new AtomicBoolean();
  
  /**
   * A scan that finds no network root, or gets null from listFiles, keeps the previous list.
   */
  private static final Runnable NETWORK_SCANNER = new Runnable() {
    public void run() {
      mRescan.set(false);
      File net = getNetworkRoot();
      if(net != null) {
        File[] machines = net.listFiles();
        if(machines != null) {
          ArrayList<File> machinesList = new ArrayList<File>();
          machinesList.addAll(Arrays.asList(machines));
          mNetworkMachines.set(machinesList);
        }
      }
      mScannerThread.set(null);
      if(mRescan.get()) {
        rescan();
      }
    }
  };
  
  /**
   * Calls made while a scan runs only raise the flag, so they merge into one follow-up scan.
   */
  private static void rescan() {
    mRescan.set(true);
    Thread t = mScannerThread.get();
    if(t == null) {
      t = new Thread(NETWORK_SCANNER);
      mScannerThread.set(t);
      t.setName("NETWORK_SCANNER");
      t.start();
    }
  }
  
  /**
   * Returns the cached list at once, without waiting for the scan it triggers.
   */
  private static File[] getNetworkMachines() {
    rescan();
    ArrayList<File> machines = mNetworkMachines.get();
    return machines.toArray(new File[machines.size()]);
  }
  
  public static File getNetworkRoot() {
    for(File r : SystemUtil.shellFolderGetAsFileList("fileChooserShortcutPanelFolders")) {
      if(r.toString().equals("Network")) {
        return r;
      }
    }
    return null;
  }
  
  /**
   * Falls back to the net view share names when the machine folder lists nothing. It returns null
   * for a blank name or a machine the cached scan does not know.
   */
  public static File[] listFilesForNetworkMachine(String machineName) {
    if(machineName == null || machineName.trim().length() == 0) return null;
    File machine = getFileForNetworkMachine(machineName);
    if(machine != null) {
      File[] result = machine.listFiles();
      if(result == null || result.length <= 0) {
        ArrayList<String> shares = listMachineShares(machineName);
        result = new File[shares.size()];
        for(int i = 0; i < result.length; i++) {
          result[i] = new File(machine, shares.get(i));
        }
      }
      return result;
    }
    return null;
  }
  
  /**
   * Machine names are matched case-insensitively against the cached scan.
   */
  public static File getFileForNetworkMachine(String machineName) {
    if(machineName == null || machineName.trim().length() == 0) return null;
    File net = getNetworkRoot();
    if(net != null) {
      File[] machines = getNetworkMachines();
      if(machines != null) {
        for(File machine : machines) {
          if(machine.getName().equalsIgnoreCase(machineName)) {
            return machine;
          }
        }
      }
    }
    return null;
  }
  
  public static File getFileForNetworkPath(String path) {
    return getFileForNetworkPath(path, false);
  }
  
  /**
   * Walks up the parents to the \\ root, collecting names; on Windows, \\srv\data\x gives srv,
   * data and x. The first name picks the machine, and the rest are appended under its shell
   * folder. A path that never reaches \\ gives null, and an unknown machine gives a plain File of
   * the path. With waitIfEmpty, a missing machine waits for the running scan and is looked up
   * again.
   */
  public static File getFileForNetworkPath(String path, boolean waitIfEmpty) {
    ArrayList<String> segments = new ArrayList<String>();
    File f = new File(path);
    while(f != null) {
      if("\\\\".equals(f.toString())) {
        break;
      }
      segments.add(0, f.getName());
      f = f.getParentFile();
    }
    if(f == null) {
      return null;
    }
    if(segments.size() > 0) {
      String machineName = segments.remove(0);
      File machine = getFileForNetworkMachine(machineName);
      if(waitIfEmpty && machine == null) {
        Thread t = mScannerThread.get();
        if(t != null) {
          try {
            t.join();
          } catch (InterruptedException e) {
            // An interrupt while waiting is rethrown as an unchecked exception.
            throw new RuntimeException(e);
          }
        }
        machine = getFileForNetworkMachine(machineName);
      }
      if(machine != null) {
        while(segments.size() > 0) {
          machine = new File(machine, segments.remove(0));
        }
        return machine;
      }
    }
    return new File(path);
  }
  
  public static File[] listFilesForNetworkPath(String path) {
    return listFilesForNetworkPath(path, false);
  }
  
  public static File[] listFilesForNetworkPath(String path, boolean waitIfEmpty) {
    File networkPath = getFileForNetworkPath(path, waitIfEmpty);
    if(networkPath == null) return null;
    File[] result = networkPath.listFiles();
    // When the resolved folder lists nothing, the whole path goes to listMachineShares, and each
    // share name becomes a child of path itself.
    if(result == null || result.length == 0) {
      ArrayList<String> shares = listMachineShares(path);
      result = new File[shares.size()];
      for(int i = 0; i < result.length; i++) {
        result[i] = new File(path, shares.get(i));
      }
    }
    return result;
  }
  
  
  /**
   * Paths under \\tsclient are excluded, so remote-desktop client drives are not treated as
   * network shares.
   */
  public static boolean isNetworkPath(String path) {
    return path != null && path.startsWith("\\\\") && !path.startsWith("\\\\tsclient");
  }
  
  public static boolean isNetworkPath(File path) {
    return path != null && isNetworkPath(path.getPath());
  }
  
  
  public static ArrayList<String> listMachineShares(String machineName) {
    ArrayList<String> result = new ArrayList<String>();
    // Leading backslashes are removed, so srv and \\srv both run net view \\srv.
    machineName = StringUtil.leftTrim(machineName, '\\');
      String cmd = "net view \\\\" + machineName;
      try {
        Process p = Runtime.getRuntime().exec(new String[] { "net", "view", "\\\\" + machineName });
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ByteArrayOutputStream berr = new ByteArrayOutputStream();
        // Both output streams are drained on their own threads, so the process cannot stall on a
        // full pipe before waitFor returns.
        final AsynchronousStreamCopy<?, ?> errCopy = new AsynchronousStreamCopy<>(p.getErrorStream(), false, berr, false).start();
        final AsynchronousStreamCopy<?, ?> outCopy = new AsynchronousStreamCopy<>(p.getInputStream(), false, bout, false).start();
        int res = p.waitFor();
        // the copies may still run when the process has ended
        errCopy.waitFor();
        outCopy.waitFor();
        if(res == 0) {
          ArrayList<String> lines = StringUtil.getLines(new String(bout.toByteArray()));
          boolean startPassed = false;
          for(String line : lines) {
            
            // Share names are the first word of each non-blank line after the dashed separator.
            if(line.startsWith("---------------------")) {
              startPassed = true;
              continue;
            }
            if(startPassed) {
              String[] ss = StringUtil.splitToArray(line, ' ');
              if(ss.length > 0) {
                if(ss[0].trim().length() > 0) {
                  result.add(ss[0]);
                }
              }
              
            }
          }
          // drop the trailing status line of the command output
          CollectionUtil.removeLast(result);
        } else {
          // A non-zero exit is logged at fine level with the error output, and the list stays
          // empty; I/O errors and interrupts also return an empty list.
          LOG.fine(cmd + " => " + res + "\n" + new String(berr.toByteArray()));
        }
      } catch (InterruptedException e) {
        LOG.log(Level.WARNING, cmd, e);
      } catch (IOException e) {
        LOG.log(Level.WARNING, cmd, e);
      }
    
    
    
    
    return result;
  }
  
  /**
   * Prints the network root, each machine name, the count and the time the listing took.
   */
  public static void listNetwork() {
    File root = getNetworkRoot();
    if(root != null) {
      System.out.println(root);
      TimeKeeper tk = TimeKeeper.fromNow();
      File[] machines = root.listFiles();
      if(machines != null) {
        for(File f : machines) {
          System.out.println(f.getName());
        }
        System.out.println();
        System.out.println("Total: " + machines.length);
      } else {
        System.out.println();
        System.out.println("No network machines found!");
      }
      System.out.println();
      System.out.println(tk);
    } else {
      System.out.println("No network root found!");
    }
  }
  
  
  
  /**
   * Prints the shares of one fixed host, one per line.
   */
  public static void main(String[] args) throws FileNotFoundException {
    for(String s : listMachineShares("fileserver.example")) {
      System.out.println(s);
    }
  }
  
}
