/*
 * Opens a file with its associated Windows application through the Shell32 ShellExecuteEx call
 * (JNA) and blocks the caller until the started process ends. If ShellExecuteEx succeeds but
 * returns no process handle, the method returns at once without waiting. If the call fails, the
 * Win32 error code is logged and nothing is thrown.
 */
package ch.abacus.lib.print;

import ch.abacus.java.annotation.Enclosed;
import ch.abacus.java.annotation.TestOnly;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Shell32;
import com.sun.jna.platform.win32.ShellAPI;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

/**
 * Opens documents through <code>ShellExecuteEx</code> and waits for the started process.
 */
@Enclosed(excludes = { "com.sun.jna.platform.win32.**", "ch.abacus.java.**", "java.**", "javax.**" })
final class ClientUtilitiesJNA {
   // Asks ShellExecuteEx to fill hProcess with a handle to the started process, so the code can
   // wait on it and must close it afterwards.
   private static final int SEE_MASK_NOCLOSEPROCESS = 0x00000040;

   private static final int SW_SHOWNORMAL = 1;

   private ClientUtilitiesJNA() {
      // utility
   }

   static void openAndWait(@Nonnull final String filePath) {
      final ShellAPI.SHELLEXECUTEINFO sei = new ShellAPI.SHELLEXECUTEINFO();
      sei.fMask = SEE_MASK_NOCLOSEPROCESS;
      sei.lpVerb = "open";
      sei.lpFile = filePath;
      sei.nShow = SW_SHOWNORMAL;

      if (Shell32.INSTANCE.ShellExecuteEx(sei)) {

         // The handle can be null, for example when no new process was started for the file, so
         // there is nothing to wait on.
         if (sei.hProcess != null) {
            // Blocks with no timeout until the process exits; the handle is then closed to release
            // it.
            Kernel32.INSTANCE.WaitForSingleObject(sei.hProcess, Kernel32.INFINITE);
            Kernel32.INSTANCE.CloseHandle(sei.hProcess);
         }
      } else {
         // Read right after the failed call so no other API call can overwrite the thread's last
         // error.
         int error = Kernel32.INSTANCE.GetLastError();

         Logger.getLogger(ClientUtilitiesJNA.class.getName()).log(Level.SEVERE, "ShellExecuteEx failed with " + error);
      }
   }

   /**
    * Just for testing
    */
   @TestOnly
   public static void main(final String[] args) {
      openAndWait("C:\\aaaaTest.txt");
      System.out.println("Document closed");
   }
}
