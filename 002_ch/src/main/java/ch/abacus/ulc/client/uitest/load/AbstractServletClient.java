/*
 * Holds the track file that a playback client replays. Once, when the class is first initialized,
 * it installs the all-permissions browser and file services into ClientEnvironmentAdapter for the
 * whole client.
 */
package ch.abacus.ulc.client.uitest.load;

import com.ulcjava.base.client.ClientEnvironmentAdapter;
import com.ulcjava.base.trusted.AllPermissionsBrowserService;
import com.ulcjava.base.trusted.AllPermissionsFileService;

import java.io.File;

public class AbstractServletClient {

   /**
    * track for playback
    */
   protected final File trackFile;

   public AbstractServletClient(File _trackFile) {
      super();
      this.trackFile = _trackFile;
   }

   // install the all-permissions browser and file services.

   static {
      // This static block runs once per class loader, before any constructor.
      ClientEnvironmentAdapter.setBrowserService(new AllPermissionsBrowserService());
      ClientEnvironmentAdapter.setFileService(new AllPermissionsFileService());
   }
}
