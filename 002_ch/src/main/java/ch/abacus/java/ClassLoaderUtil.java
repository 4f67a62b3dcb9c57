/*
 * Extends the running JVM's class path at run time, lists and exports its entries, and launches an
 * application from downloaded jars. A class path definition is split into items on ';' or newline;
 * each item is one or more comma-separated file patterns, optionally followed by '!' and a
 * comma-separated list of exclusion patterns. Matching files are appended to the system class
 * loader by reflection. The launch path works in two steps: startWithExternal obtains a table of
 * contents listing each jar path with its SHA-1 hash, then startWithExternalJars downloads and
 * verifies missing jars into a cache folder and invokes main through a fresh URLClassLoader.
 */
package ch.abacus.java;

import ch.abacus.java.io.BufferedOutputStream;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.java.io.ForkedOutputStream;
import ch.abacus.java.io.MessageDigestOutputStream;
import ch.abacus.java.net.URLUtil;
import ch.abacus.java.security.CryptUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Diese Klasse enthält ein paar Minimal-Methoden, die die Arbeit mit dem Java ClassLoader erleichtern.
 */
public final class ClassLoaderUtil {

  /**
   * Read once when the class initializes, so changing the system property later has no effect on
   * info output.
   */
  private static final boolean SHOW_LOADING_INFO =
      PropertiesUtil.getSystemPropertyBool("ch.abacus.show.classloader.info");

  private ClassLoaderUtil() {}

  /**
   * Missing paths only produce a warning on stderr and are never added.
   */
  public static void addItemToSystemClassLoader(@Nonnull String item) {
    File f = new File(item);
    if (f.exists()) {
      addFileToSystemClassLoader(f);
    } else {
      System.err.println("[WARNING] Item '" + item + "' does not exist");
    }
  }

  public static void addFileToSystemClassLoader(@Nonnull File file) {
    try {
      addURLToSystemClassLoader(file.toURI().toURL());
    } catch (MalformedURLException e) {
      System.err.println("[WARNING] Cannot convert '" + file + "' to URL");
    }
  }

  private static void info(String s) {
    if (SHOW_LOADING_INFO) {
      System.err.println("[INFO] " + s);
    }
  }

  /**
   * Only the URLClassLoader branch skips URLs already present, so a repeated call adds nothing
   * there. Any other system loader (the usual case on Java 9 and later) is extended through its
   * appendToClassPathForInstrumentation(String) method, and the URL's external form is passed in.
   * Reflection failures are rethrown unchecked in both branches.
   */
  public static void addURLToSystemClassLoader(@Nonnull URL url) {
    ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
    if (systemClassLoader instanceof URLClassLoader) {
      URLClassLoader classLoader = (URLClassLoader) systemClassLoader;
      for (URL ucl : classLoader.getURLs()) {
        if (url.equals(ucl)) {
          info(url.toString() + " is already on system classpath");
          return;
        }
      }
      info(url.toString());
      Class<?> clazz = URLClassLoader.class;
      try {
        // addURL is protected on URLClassLoader, so it is looked up on that class rather than on
        // the loader's runtime class and made accessible.
        Method method = clazz.getDeclaredMethod("addURL", URL.class);
        method.setAccessible(true);
        method.invoke(classLoader, url);
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(e);
      }
    } else {
      Method m;
      try {
        m = systemClassLoader.getClass().getDeclaredMethod("appendToClassPathForInstrumentation",
            String.class);
      } catch (NoSuchMethodException e) {
        throw ExceptionUtil.toUnchecked(e);
      }
      m.setAccessible(true);
      try {
        m.invoke(systemClassLoader, url.toExternalForm());
      } catch (IllegalAccessException | InvocationTargetException e) {
        throw ExceptionUtil.toUnchecked(e);
      }
    }
  }

  /**
   * Empty segments are dropped and nothing is trimmed, so "a;;b\nc;" gives [a, b, c], and " a"
   * keeps its leading blank.
   */
  public static List<String> splitLines(String text) {
    if (StringUtil.isEmpty(text))
      return Collections.emptyList();
    ArrayList<String> result = new ArrayList<>();
    int iStart = 0;
    int i;
    for (i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == ';' || c == '\n') {
        if (iStart < i) {
          result.add(text.substring(iStart, i));
        }
        iStart = i + 1;
      }
    }
    // Adds the text after the last separator; i equals text.length() here.
    if (iStart < i) {
      result.add(text.substring(iStart, i));
    }
    return result;
  }

  /**
   * negativePositiveList is the item split on '!'. With a single element, nothing is excluded.
   * Otherwise the second element holds comma-separated patterns, and a file whose name matches any
   * of them is skipped.
   */
  private static void addFileEx(File file, String[] negativePositiveList) {
    if (negativePositiveList.length == 1) {
      addFileToSystemClassLoader(file);
    } else {
      String[] negativeList = negativePositiveList[1].split(",");
      // A part made only of commas splits into an empty array, and then the file is skipped rather
      // than added.
      if (negativeList.length == 0)
        return;
      for (String ns : negativeList) {
        if (FileUtil.matches(file.getName(), ns, OSUtil.isWindows())) {
          return;
        }
      }
      addFileToSystemClassLoader(file);
    }
  }

  /**
   * Walks every file under path. A file is offered once for each positive pattern it matches, so
   * several matches cause repeated adds; only the URLClassLoader branch of
   * addURLToSystemClassLoader ignores the repeats.
   */
  private static void addRecursive(File path, String[] positiveList, String[] negativePositiveList) {
    for (File f : FileUtil.listFiles(path)) {
      if (f.isDirectory()) {
        addRecursive(f, positiveList, negativePositiveList);
      } else {
        for (String ps : positiveList) {
          if (FileUtil.matches(f.getName(), ps, OSUtil.isWindows())) {
            addFileEx(f, negativePositiveList);
          }
        }
      }
    }
  }

  /**
   * Blank or null definitions are ignored; otherwise each ';' or newline separated item is handled
   * independently, in order.
   */
  public static void addClassPathDefinition(String def) {
    if (def == null || !(def.trim().length() > 0))
      return;
    List<String> jarItems = splitLines(def);
    for (String jarItem : jarItems) {
      processClassPathItem(jarItem);
    }
  }

  public static void processClassPathItem(String jarItem) {
    if (StringUtil.isEmpty(jarItem))
      return;
    info(jarItem);
    String[] incAndExc = jarItem.trim().split("!");
    // Items with more than one '!' are ignored without a message.
    if (!(incAndExc.length == 1 || incAndExc.length == 2))
      return;
    String[] positiveList = incAndExc[0].split(",");
    if (positiveList.length == 0)
      return;
    String root = positiveList[0];
    File fr = new File(root);
    if (fr.exists()) {
      addFileEx(fr, incAndExc);
    } else {
      File frParent = fr.getParentFile();
      boolean recursive = "**".equals(fr.getName());
      for (File f : FileUtil.listFiles(frParent)) {
        if (recursive) {
          addRecursive(f, positiveList, incAndExc);
        } else {
          if (f.isFile()) {
            if (FileUtil.matches(f.getName(), fr.getName(), OSUtil.isWindows())) {
              addFileEx(f, incAndExc);
            } else {
              // Starts at 1 because positiveList[0] is the path whose name was already tried
              // above.
              for (int ip = 1; ip < positiveList.length; ip++) {
                if (FileUtil.matches(f.getName(), positiveList[ip], OSUtil.isWindows())) {
                  addFileEx(f, incAndExc);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Reads byte by byte and cuts items at '\n' or ';'. Decoding each item as UTF-8 is sound because
   * those byte values never occur inside a multibyte UTF-8 sequence. A trailing '\r' stays in the
   * item but is removed by the trim in processClassPathItem.
   */
  public static void processClassPathFile(File classPathFile) throws IOException {
    info(String.valueOf(classPathFile));
    try (InputStream in = new BufferedInputStream(new FileInputStream(classPathFile))) {
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      int read = in.read();
      while (read != -1) {
        if (read == '\n' || read == ';') {
          processClassPathItem(bout.toString("utf-8"));
          bout.reset();
        } else {
          bout.write(read);
        }
        read = in.read();
      }
      // Handles a last item that has no terminating separator.
      if (bout.size() > 0) {
        processClassPathItem(bout.toString("utf-8"));
      }
    }
  }

  public static void exportSystemClassPathFile(PrintStream out) {
    exportSystemClassPathFile(out, null);
  }

  /**
   * Writes one local file path per line, in class path order. When the system loader is not a
   * URLClassLoader, the entries come from the java.class.path property instead.
   */
  public static void exportSystemClassPathFile(PrintStream out, @Nullable Acceptable<URL> filter) {
    ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
    List<URL> urls = new ArrayList<>();
    if (systemClassLoader instanceof URLClassLoader) {
      Collections.addAll(urls, ((URLClassLoader) systemClassLoader).getURLs());
    } else {
      for (String item : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
        if (!item.isEmpty()) {
          try {
            urls.add(new File(item).toURI().toURL());
          } catch (MalformedURLException e) {
            throw ExceptionUtil.toUnchecked(e);
          }
        }
      }
    }
    for (URL url : urls) {
      info(url.toString());
      if (filter == null || filter.accept(url)) {
        try {
          // File(URI) rejects URLs that are not hierarchical file URIs, and toURI fails on
          // unescaped characters; either failure falls back to the raw, still URL-encoded path
          // from getFile.
          out.println(new File(url.toURI()));
        } catch (URISyntaxException | IllegalArgumentException e) {
          out.println(new File(url.getFile()));
        }
      }
    }

  }

  public static void exportSystemClassPathFile(File file) throws IOException {
    exportSystemClassPathFile(file, null);
  }

  public static void exportSystemClassPathFile(File file, @Nullable Acceptable<URL> filter) throws IOException {
    try (PrintStream out = new PrintStream(new BufferedOutputStream(new FileOutputStream(file)))) {
      exportSystemClassPathFile(out, filter);
    }
  }

  public static boolean isClassFile(@Nullable String name) {
    // Entries under META-INF/, such as versioned or module descriptor classes, are not treated as
    // class files.
    return name != null && name.endsWith(".class") && !name.startsWith("META-INF/");
  }

  public static boolean isInnerClassFile(@Nullable String name) {
    // Any '$' in the name counts, so a top-level class whose own name contains '$' is also
    // reported as inner.
    return name != null && name.endsWith(".class") && name.indexOf('$') >= 0;
  }

  /**
   * Reports fully qualified names of classes under pkg, found through every resource root the
   * context class loader exposes for the package path. For directory roots, reading a directory
   * file URL yields one entry name per line. Names without a dot are treated as subpackages and
   * searched recursively, and inner classes are skipped. For jar roots, every class entry whose
   * path starts with the package path is reported, including subpackages and inner classes.
   */
  public static void listClassesInPackage(String pkg, Handler<String> classNameHandler) {
    try {
      if (pkg == null)
        return;
      String searchPkg = pkg.replace('.', '/');
      Enumeration<URL> resources = Thread.currentThread().getContextClassLoader().getResources(searchPkg);
      if (pkg.length() > 0) {
        // The empty package gets no dot, so its classes are reported without a leading '.'.
        pkg += '.';
      }
      while (resources.hasMoreElements()) {
        URL url = resources.nextElement();
        if ("file".equals(url.getProtocol())) {
          for (String line : StreamUtil.lines((InputStream) url.getContent())) {
            if (isClassFile(line)) {
              if (!isInnerClassFile(line)) {
                // 6 is the length of ".class".
                line = line.substring(0, line.length() - 6).trim();
                classNameHandler.handle(pkg + line);
              }
            } else if (!line.contains(".")) {
              listClassesInPackage(pkg + line, classNameHandler);
            }
          }
        } else if ("jar".equals(url.getProtocol())) {
          // A jar resource path has the form "file:/x.jar!/a/b"; the part before '!' is the jar's
          // own URL.
          List<String> fileAndEntry = StringUtil.split(url.getPath(), '!');
          if (fileAndEntry.size() == 2) {
            URL fu = new URL(fileAndEntry.get(0));
            FileUtil.listZipEntries(new File(fu.getFile()), (zipEntry) -> {
              if (zipEntry.getName().startsWith(searchPkg) && isClassFile(zipEntry.getName())) {
                classNameHandler
                    .handle(zipEntry.getName().substring(0, zipEntry.getName().length() - 6).replace('/', '.'));
              }
              // Returning true keeps the zip listing going through all entries.
              return true;
            });
          } else {
            LogUtil.getLogger().warning("Unknown Jar Resource" + url);
          }
        } else {
          LogUtil.getLogger().warning("Unknown Java Resource: " + url);
        }
      }
    } catch (IOException e) {
      throw ExceptionUtil.toUnchecked(e, pkg);
    }
  }

  @Nonnull
  public static String removeClassSuffix(@Nonnull String classId) {
    // Only the suffix is removed; slashes are left unchanged.
    return classId.endsWith(".class") ? classId.substring(0, classId.length() - 6) : classId;
  }

  @Nonnull
  public static String classIdToClassName(String id) {
    if (StringUtil.isEmpty(id))
      return "";
    // Example: "com/x/Foo.class" becomes "com.x.Foo". A META-INF entry keeps its ".class" suffix,
    // because isClassFile rejects it.
    if (isClassFile(id))
      id = id.substring(0, id.length() - 6);
    return id.replace('/', '.');
  }

  @Nonnull
  public static String getClassFileName(@Nonnull Class<?> cls) {
    // Builds the binary-name form from simple names, so Outer.Inner gives "Outer$Inner.class".
    // That is a name relative to the class's package, as getResourceAsStream expects.
    StringBuilder sb = new StringBuilder(cls.getSimpleName());
    Class<?> enclosingClass = cls.getEnclosingClass();
    while (enclosingClass != null) {
      sb.insert(0, '$');
      sb.insert(0, enclosingClass.getSimpleName());
      enclosingClass = enclosingClass.getEnclosingClass();
    }
    sb.append(".class");
    return sb.toString();
  }

  @Nonnull
  public static byte[] getClassBytes(@Nonnull Class<?> cls) {
    String classFileName = getClassFileName(cls);
    InputStream in = cls.getResourceAsStream(classFileName);
    if (in == null) {
      throw new RuntimeException("Cannot find: '" + cls.getName() + "'");
    } else {
      try {
        return StreamUtil.loadFully(in);
      } catch (IOException e) {
        throw new RuntimeException("Cannot load: '" + cls.getName() + "'", e);
      }
    }
  }

  // --- download and execute support ---

  public interface ProgressReporter {
    /**
     * Reports a step of reading, downloading, loading and starting.
     *
     * @param stage
     *          reading, downloading, urlClassLoader, loading, starting, exception, noMainClass, started
     * @param detail
     *          file or URL read or downloaded, classPath, the mainClass to load, main, description of the
     *          problem; null for noMainClass and started
     * @param value
     *          null or the downloaded file, List<URL>, null, the arguments wrapped in a Mutable, null or the
     *          exception
     */
    public void progress(@Nonnull String stage, @Nullable String detail, @Nullable Object value);
  }

  /**
   * Each entry of jars is "relative/path.jar sha1hex". Jars already in jarCacheFolder are used
   * without rechecking their hash; missing ones are downloaded from baseURL and verified. The
   * first failing jar aborts with false, leaving earlier downloads cached. main runs on the
   * calling thread, so true is returned only after it has completed; exceptions from main yield
   * false. The reporter, when given, receives the stages described in ProgressReporter.
   */
  public static boolean startWithExternalJars(@Nullable String mainClass, String[] args,
                                              @Nonnull File jarCacheFolder, @Nonnull String baseURL, @Nonnull Collection<String> jars,
                                              @Nullable ProgressReporter progressReporter) {
    ArrayList<URL> localJars = new ArrayList<>();
    for (String line : jars) {
      String jar = StringUtil.leftOf(line, " ");
      try {
        // Without a space the hash is null, so the comparison after downloading always fails and
        // the jar is rejected.
        String hash = StringUtil.rightOf(line, " ", null);
        File localFile = new File(jarCacheFolder, jar);
        // Checked before any network access, so a path such as "../x.jar" that resolves outside
        // the cache is refused and nothing is written for it.
        if (!isInsideFolder(jarCacheFolder, localFile)) {
          throw new IOException("jar location outside of cache folder: '" + jar + "'");
        }
        URL url = new URL(baseURL + "/" + jar);
        if (!localFile.exists()) {
          try (InputStream in = new BufferedInputStream(url.openStream(), 512 * 1024)) {
            LogUtil.getLogger().info("downloading " + url);
            if (progressReporter != null) {
              progressReporter.progress("downloading", url.toString(), null);
            }
            FileUtil.mkdirsParent(localFile);
            MessageDigestOutputStream mdOut = new MessageDigestOutputStream(CryptUtil.getSHA1Digest());
            // The fork writes the bytes to the file and the SHA-1 digest in one pass. The file is
            // deleted if the copy fails, so a partial jar is never taken as cached on a later run.
            try (OutputStream out = new BufferedOutputStream(
                new ForkedOutputStream(new FileOutputStream(localFile), mdOut), 512 * 1024)) {
              StreamUtil.copyStream(in, out);
            } catch (IOException | RuntimeException e) {
              localFile.delete();
              throw e;
            }
            if (!mdOut.getHexDigest().equals(hash)) {
              // keep an unverified download out of the cache
              localFile.delete();
              throw new IOException("bad hash for '" + jar + "'");
            }
            LogUtil.getLogger().info("downloaded " + StringUtil.sizeToString(localFile.length()));
            if (progressReporter != null) {
              progressReporter.progress("downloading", url.toString(), localFile);
            }
          }
        }
        localJars.add(localFile.toURI().toURL());
      } catch (IOException e) {
        LogUtil.getLogger().log(Level.WARNING, baseURL + "/" + jar, e);
        if (progressReporter != null) {
          progressReporter.progress("exception", baseURL + "/" + jar, e);
        }
        return false;
      }
    }
    if (progressReporter != null) {
      progressReporter.progress("urlClassLoader", "classPath", localJars);
    }
    if (StringUtil.isEmpty(mainClass)) {
      LogUtil.getLogger().info("No main class provided");
      if (progressReporter != null) {
        progressReporter.progress("noMainClass", null, null);
      }
    } else {
      // The loader's parent is the system class loader, so classes found there take precedence
      // over the downloaded jars.
      URLClassLoader uc = new URLClassLoader(localJars.toArray(new URL[0]));
      if (progressReporter != null) {
        progressReporter.progress("loading", mainClass, null);
      }
      Class<?> mainCls;
      try {
        mainCls = uc.loadClass(mainClass);
      } catch (ClassNotFoundException e) {
        LogUtil.getLogger().warning("Class not found: '" + mainClass + "'");
        if (progressReporter != null) {
          progressReporter.progress("exception", "Class not found: '" + mainClass + "'", null);
        }
        return false;
      }
      Method mainMethod;
      try {
        // Only a main declared directly in mainCls is found; invoking with a null receiver assumes
        // it is static.
        mainMethod = mainCls.getDeclaredMethod("main", String[].class);
      } catch (NoSuchMethodException e) {
        LogUtil.getLogger().warning("No main method found in: '" + mainClass + "'");
        if (progressReporter != null) {
          progressReporter.progress("exception", "No main method found in: '" + mainClass + "'", null);
        }
        return false;
      }
      // The reporter sees the argument holder before the call, and main receives whatever
      // arguments.get() returns afterwards.
      Mutable<String[]> arguments = new Mutable<>(args);
      if (progressReporter != null) {
        progressReporter.progress("starting", "main", arguments);
      }
      try {
        mainMethod.invoke(null, (Object) arguments.get());
      } catch (IllegalAccessException e) {
        LogUtil.getLogger().severe("Cannot access main in '" + mainClass + "'");
        if (progressReporter != null) {
          progressReporter.progress("exception", "Cannot access main in '" + mainClass + "'", null);
        }
        return false;
      } catch (InvocationTargetException e) {
        // The cause is reported rather than the reflective wrapper, so callers see the exception
        // thrown by main itself.
        LogUtil.getLogger().log(Level.WARNING, mainClass + "#main", e.getCause());
        if (progressReporter != null) {
          progressReporter.progress("exception", mainClass + "#main", e.getCause());
        }
        return false;
      }
    }
    if (progressReporter != null) {
      progressReporter.progress("started", null, null);
    }
    return true;
  }

  private static boolean isInsideFolder(@Nonnull File folder, @Nonnull File file) throws IOException {
    // Canonical paths resolve "..", "." and symbolic links. The appended separator keeps a sibling
    // such as "/cache2/a.jar" from passing for the folder "/cache".
    String base = folder.getCanonicalPath();
    if (!base.endsWith(File.separator)) {
      base += File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }

  /**
   * The table of contents lists one "path hash" entry per line; blank lines and lines starting
   * with '#' are ignored. A cached copy in jarCacheFolder is used instead of downloading when it
   * exists.
   */
  public static boolean startWithExternal(@Nullable String mainClass, String[] args, @Nonnull File jarCacheFolder,
                                          @Nonnull String baseURL, @Nonnull String tocFileName, @Nullable ProgressReporter progressReporter) {
    String appURL = baseURL + "/" + tocFileName;
    ArrayList<String> jarLocations = new ArrayList<>();
    // Naming the cache file by the SHA-1 of the full TOC URL keeps separate tables for different
    // base URLs or TOC names in the same folder.
    File cachedTocFile = new File(jarCacheFolder, ".abaJarFileCache_" + CryptUtil.sha1String(appURL) + ".toc");
    String toc;
    if (cachedTocFile.exists()) {
      if (progressReporter != null) {
        progressReporter.progress("reading", cachedTocFile.toString(), null);
      }
      toc = FileUtil.readStringFromFileUTF8(cachedTocFile.getPath());
    } else {
      if (progressReporter != null) {
        progressReporter.progress("downloading", appURL, null);
      }
      try {
        toc = URLUtil.GET_utf8String(appURL);
      } catch (IOException e) {
        LogUtil.getLogger().log(Level.SEVERE, appURL, e);
        return false;
      }
    }
    for (String line : StringUtil.lines(toc)) {
      if (StringUtil.isEmpty(line) || line.trim().startsWith("#"))
        continue;
      jarLocations.add(line);
    }
    if (startWithExternalJars(mainClass, args, jarCacheFolder, baseURL, jarLocations, progressReporter)) {
      // The downloaded table is cached only after a successful start and is never overwritten, so
      // later runs keep using the first copy. A failure to write it is logged and does not change
      // the result.
      if (!cachedTocFile.exists()) {
        try {
          FileUtil.writeStringToFileUTF8(cachedTocFile.getPath(), toc);
        } catch (IOException e) {
          LogUtil.getLogger().log(Level.WARNING, cachedTocFile.getAbsolutePath(), e);
        }
      }
      return true;
    } else {
      return false;
    }
  }
}
