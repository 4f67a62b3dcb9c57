/*
 * Picks the Mac mail client by reading the Launch Services mailto handler and maps the index of
 * the matched identifier to a MacMailerService subclass. Index 0 and no match both fall back to
 * the plain MacMailerService.
 */
package ch.abacus.ulc.client.preview.print.mail;

import ch.abacus.java.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.annotation.Nonnull;

public interface MailerService {
  void open(Message message);

  @Nonnull
  public static MailerService createMacMailerService() {
    MacMailerService service;
  
    switch (checkMacLaunchServices("com.apple.mail", "com.microsoft.entourage", "com.microsoft.outlook",
                                   "org.mozilla.thunderbird")) {
    case 1:
      service = new MacMSEntourageMailerService();
      break;
    case 2:
      service = new MacMSOutlookMailerService();
      break;
    case 3:
      service = new MacThunderbirdMailService();
      break;
    default:
      service = new MacMailerService();
      break;
    }
    return service;
  }

  /**
   * Returns the index of the identifier registered as mailto handler in the launch services, or -1 if none is found.
   */
  private static int checkMacLaunchServices(String... identifier) {
    // Stays -1 when nothing matches or the command fails, which selects the default service.
    int result = -1;
    Process process;
  
    try {
      process = Runtime.getRuntime().exec(new String[] { 
        "/bin/sh", "-c", 
        "defaults read com.apple.LaunchServices/com.apple.launchservices.secure | grep mailto -C 2" });

      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line;
      
      // grep -C 2 keeps two lines of context around each mailto line. Scanning stops after the
      // first line with a match, and within that line the highest matching index wins because the
      // inner loop does not break.
      while (result < 0 && (line = reader.readLine()) != null) {
        LogUtil.info(line);
        for (int i = 0; i < identifier.length; i++) {
          if (line.contains(identifier[i])) {
            result = i;
          }
        }
      }
    } catch (Exception e) {
      // Any failure is only logged, and the method then returns -1.
      LogUtil.getLogger().warning(String.valueOf(e));
    }
    return result;
  }
}
