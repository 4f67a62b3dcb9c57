package ch.abacus.ulc.client;

import com.ulcjava.base.client.ClientEnvironmentAdapter;
import com.ulcjava.base.trusted.AllPermissionsFileService;

import javax.swing.filechooser.FileFilter;

/**
 * This class offers client file access to the file system. Each returned file will be filtered,
 * so that the file can only be accessed if it matches one of the provided allowed extensions.
 * <p>
 * This class is derived from {@link AllPermissionsFileService}
 * and installed/replaces the default service in {@link #install()}.
 */
public class AbacusFileService extends AllPermissionsFileService {
  /**
   * Choosers from this service use AbacusFileFilter's case-insensitive suffix matching.
   */
  protected FileFilter createFileFilter(String[] allowedExtensions, String description) {
    return new AbacusFileFilter(allowedExtensions, description);
  }

  /**
   * Replaces the service only if it is not already an AbacusFileService, so repeated calls keep
   * the installed instance.
   */
  public static void install() {
    if (!(ClientEnvironmentAdapter.getFileService() instanceof AbacusFileService)) {
      ClientEnvironmentAdapter.setFileService(new AbacusFileService());
    }
  }

}
