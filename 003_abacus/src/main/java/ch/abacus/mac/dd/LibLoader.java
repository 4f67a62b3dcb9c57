/*
 * Extracts the bundled native library from the classpath into a fixed folder under the JVM temp
 * directory and loads it with System.load. An existing copy is reused, so extraction only happens
 * when no file is there yet. An IOException during extraction is logged and rethrown as
 * IllegalStateException. If loading fails, the extracted file is deleted so the next start
 * extracts it again.
 */
package ch.abacus.mac.dd;

import ch.abacus.java.FileUtil;
import ch.abacus.java.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loader for macdd native lib.
 */
class LibLoader {

  private LibLoader() {
    // intentionally empty
  }

  private static final String PACKAGE_DIR = "/lib/darwin";

  private static final Logger LOG = LogUtil.getLogger(LibLoader.class.getName());

  public static final String LIB_FULLNAME = "libmacdd.dylib";

  public static final String LIB_NAME = "macdd";

  public static void load() {
    LibLoader.loadLibFromResource();
  }

  private static void loadLibFromResource() {

    try {
      final String property = System.getProperty("java.io.tmpdir");
      final File macddDir = new File(property, LIB_NAME);
      macddDir.mkdirs();

      final File libFile = new File(macddDir, LIB_FULLNAME);

      // An existing file is reused without comparing it to the resource in the JAR.
      if (!libFile.exists()) {
        extractLibFromResource(libFile);
      }

      loadLib(libFile);
    } catch (IOException e) {
      LOG.log(Level.WARNING, "Can not load macdd lib: " + e.getMessage());
      throw new IllegalStateException(e.getMessage());
    }
  }

  private static void loadLib(File libFile) {
    String absoluteLibPath = libFile.getAbsolutePath();

    try {
      // Throwable is caught so link errors such as UnsatisfiedLinkError are logged and the bad
      // copy removed instead of propagating.
      System.load(absoluteLibPath);

    } catch (Throwable e) {
      LOG.log(Level.WARNING, e, () -> "Can not load macdd lib: " + e.getMessage() + "\n Delete lib from system: " + absoluteLibPath);
      FileUtil.delete(libFile);
    }
  }

  private static void extractLibFromResource(File libFile) throws IOException {
    final String resource = PACKAGE_DIR + "/" + LIB_FULLNAME;
    // The leading slash makes the path absolute from the classpath root; a missing resource throws
    // IllegalStateException, which the IOException catch in loadLibFromResource does not log.
    URL libUrl = LibLoader.class.getResource(resource);
    if (libUrl == null) {
      throw new IllegalStateException("Lib " + resource + " not found in JAR");
    }

    // Writing to a temp file in the same folder and renaming afterwards means the final name is
    // reached only after the whole stream was written.
    final File tmpFile = FileUtil.createTempFile(libFile.getName(), libFile.getParentFile());
    try (InputStream stream = libUrl.openStream()) {
      FileUtil.writeStreamToFile(tmpFile, stream);
    }

    FileUtil.renameTo(tmpFile, libFile);
  }
}
