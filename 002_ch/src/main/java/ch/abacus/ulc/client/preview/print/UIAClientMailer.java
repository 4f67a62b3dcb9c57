/*
 * Sends an e-mail from the client through whatever mail facility the operating system offers, then
 * reports the outcome to the server-side counterpart through invokeULC, as either "done" or
 * "handleFailure" with an operation code. The two public sendMail overloads take attachments
 * either as URLs, which are downloaded into the temp directory, or as files already on the client.
 * On Windows, runWindowsMail chooses among a mailto URI, a helper compiled from C# source and run
 * through cmd when the registry's mailto command contains outlook.exe, and a bundled MAPI helper
 * executable. Mac hands a Message to MailerService, and other systems pipe the body into mailx.
 * Static fields cache the deployed helper files and the registry lookup, and all instances share
 * them.
 */
package ch.abacus.ulc.client.preview.print;

import ch.abacus.java.Checks;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.HexUtil;
import ch.abacus.java.LogLevel;
import ch.abacus.java.New;
import ch.abacus.java.OSUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.Enclosed;
import ch.abacus.java.annotation.OpenAccessByReflection;
import ch.abacus.java.io.AsynchronousStreamCopy;
import ch.abacus.java.io.AsynchronousStreamCopyProcess;
import ch.abacus.java.security.SecurityManagerUtil;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.ulc.client.csharp.CSharpCompiler;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.preview.print.mail.MailerService;
import ch.abacus.ulc.client.preview.print.mail.Message;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;
import com.ulcjava.base.client.UIProxy;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The annotation names the package of the WinRegistry class that
 * readMailtoFromRegistryViaWinRegistry loads by name through reflection.
 */
@OpenAccessByReflection("jdk.deploy/com.sun.deploy.util")
@Enclosed(excludes = { "ch.abacus.java.**", "ch.abacus.lib.print.**", "ch.abacus.ulc.client.**", "com.sun.jna.platform.**", "com.ulcjava.base.client.**", "java.**", "javax.**" })
public class UIAClientMailer extends UIProxy {

  // Becomes part of the compiled helper's file name (abaoutlook5.exe). A helper already in the
  // temp directory under that name is reused without compiling, so changing this value forces a
  // fresh compile.
  private static final String OUTLOOK_EXECUTABLE_VERSION  = "5";

  private static final Logger LOG                         = Logger.getLogger(UIAClientMailer.class.getSimpleName());

  // These codes are the first element of every handleFailure argument array and tell the server
  // which step failed. OPERATION_ABORT is sent when the helper exits with code 2.
  private static final int    OPERATION_ADD_ATTACHMENT    = 0;
  private static final int    OPERATION_SEND_MAIL         = 1;
  private static final int    OPERATION_UNSUPPORTED_OPERATION = 2;
  private static final int    OPERATION_ABORT             = 3;

  // Static caches shared by all instances. Each getter deploys again when its cached file is null
  // or is no longer a regular file, for example after the temp directory was cleaned.
  private static File         mTempOutlookExecutable;
  private static File         mTempOutlookExecutableConfig;
  private static File         mTempMAPIExecutable;
  // Cached result of the registry lookup. The flag is set before the first attempt, so a null
  // result stays cached and is never retried.
  private static String       MailtoFromRegistry;
  private static boolean      MailtoFromRegistryReaded;

  // realNames is indexed in parallel with attachments and must be at least as long. On Windows a
  // download error is reported to the server as an attachment failure, while on Mac and other
  // systems the IOException is rethrown unchecked.
  public void sendMail(String from, String[] to, String[] cc, String[] bcc, String subject, String body, String[] attachments, String[] realNames, int testFlag, boolean showDialog, boolean htmlBody) {
    if (OSUtil.isWindows()) {
      mailWindows(to, cc, bcc, subject, body, attachments, realNames, testFlag, showDialog, htmlBody);
    } else if (OSUtil.isMac()) {
      try {
        sendMailMac(to, cc, bcc, subject, body, downloadAttachments(attachments, realNames));
        
      } catch (IOException e) {
        throw ExceptionUtil.toUnchecked(e);
      }
    } else {
      try {
        sendMailWithUnixMailX(to, cc, bcc, subject, body, downloadAttachments(attachments, realNames));
      } catch (IOException e) {
        throw ExceptionUtil.toUnchecked(e);
      }
    }
  }
 
  // Downloading completes before any mail client starts, and the method returns after reporting
  // OPERATION_ADD_ATTACHMENT, so no client is opened with a partial attachment list.
  private void mailWindows(String[] to, String[] cc, String[] bcc, String subject, String body, String[] attachments, String[] realNames, int testFlag, boolean showDialog, boolean htmlBody) {
    List<String> attach;
    try {
      attach = downloadAttachments(attachments, realNames);
    } catch (IOException e) {
      attachmentFailure(e);
      return;
    }

    runWindowsMail(to, cc, bcc, subject, body, attach, testFlag, showDialog, htmlBody);
  }

  // Overload for attachments that already exist as client files, so there is no download step. cc
  // and bcc are always null, and on Windows testFlag 0 selects the client automatically.
  public void sendMail(String from, String[] to, String subject, String body, ClientFileContainer[] attachments, boolean showDialog, boolean htmlBody) {
    if (OSUtil.isWindows()) {
      mailWindows(to, subject, body, attachments, showDialog, htmlBody);
    } else if (OSUtil.isMac()) {
      sendMailMac(to, null, null, subject, body, collectAttachments(attachments));
      
    } else {
      sendMailWithUnixMailX(to, null, null, subject, body, collectAttachments(attachments));
    }
  }

  // Keeps the order of the containers, and an empty array yields an empty list.
  private List<String> collectAttachments(ClientFileContainer[] attachments) {
    List<String> attach = New.arrayList(attachments.length);
    for (ClientFileContainer attachment : attachments) {
      attach.add(attachment.getFile().getAbsolutePath());
    }
    return attach;
  }

  private void mailWindows(String[] to, String subject, String body, ClientFileContainer[] attachments, boolean showDialog, boolean htmlBody) {
    List<String> attach = collectAttachments(attachments);
    runWindowsMail(to, null, null, subject, body, attach, 0, showDialog, htmlBody);
  }

  // testFlag: 0 = automatic, 1 = force mailto, 2 = force specialized client, 3 = force MAPI
  private void runWindowsMail(@Nullable String[] to, @Nullable String[] cc, @Nullable String[] bcc, @Nullable String subject, @Nullable String body, List<String> attachments, int testFlag, boolean showDialog, boolean htmlBody) {
    // In automatic mode the registry's default mailto command decides. Only a command containing
    // outlook.exe gets the specialized helper; anything else, including no registry value at all,
    // falls through to MAPI.
    switch (testFlag) {
    case 0: {
      String mailto = readMailtoFromRegistry();
      if (isSpecialized(mailto)) {
        LOG.info("Use specialization for mailto '" + mailto + "'");
        runSpecialized(to, cc, bcc, subject, body, attachments, mailto, showDialog, htmlBody);
        return;
      }
      LOG.info("Use MAPI");
      runMAPI(to, cc, bcc, subject, body, attachments, showDialog);
      return;
    }

    case 1:
      LOG.info("Use mailto, forced by testFlag");
      runMailto(to, cc, bcc, subject, body);
      return;

    case 2:
      LOG.info("Use specialized, forced by testFlag");
      // If the registry command is not outlook.exe, runSpecialized throws IllegalStateException to
      // the caller instead of reporting through handleFailure.
      runSpecialized(to, cc, bcc, subject, body, attachments, readMailtoFromRegistry(), showDialog, htmlBody);
      return;

    case 3:
      LOG.info("Use MAPI, forced by testFlag");
      runMAPI(to, cc, bcc, subject, body, attachments, showDialog);
      return;

    default:
      throw new IllegalArgumentException("Not supported testFlag: " + testFlag);
    }
  }

  // Accumulates URI text. Only values given to addArg are encoded; text passed to append goes in
  // raw and must already be valid URI syntax, or make() throws URISyntaxException.
  private static class URIBuilder {
    private final StringBuilder sb = new StringBuilder();
    /**
     * False until the first argument is added, so the first argument gets "?" and later ones "&".
     * Example: addArg("cc","c") then addArg("subject","Hi there") after "mailto:a,b" gives
     * "mailto:a,b?cc=c&subject=Hi+there".
     */
    private boolean             firstArg;

    void append(String _Value) {
      sb.append(_Value);
    }

    void addArg(String _Name, String _Value) {
      if (!firstArg) {
        append("?");
        firstArg = true;
      } else {
        append("&");
      }
      // URLEncoder uses form encoding, so a space becomes "+" rather than "%20".
      sb.append(_Name).append("=").append(URLEncoder.encode(_Value, StandardCharsets.UTF_8));
    }

    URI make() throws URISyntaxException {
      return new URI(sb.toString());
    }
  }

  // Hands a mailto URI to the desktop's default mail handler. This method takes no attachments,
  // and any exception, including a URI syntax error, is reported as OPERATION_SEND_MAIL.
  private void runMailto(@Nullable String[] to, @Nullable String[] cc, @Nullable String[] bcc, @Nullable String subject, @Nullable String body) {
    try {
      URIBuilder b = new URIBuilder();
      b.append("mailto:");
      b.append(StringUtil.arrayToString(to, ","));
      // A null or empty cc or bcc array adds no argument at all.
      if (null != cc && cc.length > 0) {
        b.addArg("cc", StringUtil.arrayToString(cc, ","));
      }
      if (null != bcc && bcc.length > 0) {
        b.addArg("bcc", StringUtil.arrayToString(bcc, ","));
      }
      if (!StringUtil.isEmpty(subject)) {
        b.addArg("subject", subject);
      }
      if (!StringUtil.isEmpty(body)) {
        b.addArg("body", body);
      }
      Desktop.getDesktop().mail(b.make());
    } catch (Exception e) {
      sendMailFailure(e);
    }
  }

  // Passes positional arguments to the bundled helper: a visibility flag, the semicolon-joined to,
  // cc and bcc lists, subject, body, then one argument per attachment. Exit codes 0 and 1 count as
  // success.
  private void runMAPI(@Nullable String[] to, @Nullable String[] cc, @Nullable String[] bcc, @Nullable String subject, @Nullable String body, List<String> attachments, boolean showDialog) {
    // Replaces null with "" so that quote() emits "" as an explicit empty argument and every later
    // argument keeps its position.
    subject = notNull(subject);
    body = notNull(body);

    try {
      File sendMail = getMAPIExecutable();

      List<String> cmd = New.linkedList();
      cmd.add(quote(sendMail.getAbsolutePath()));
      cmd.add(quote(showDialog ? "1" : "0"));
      cmd.add(quote(StringUtil.arrayToString(to, ";")));
      cmd.add(quote(StringUtil.arrayToString(cc, ";")));
      cmd.add(quote(StringUtil.arrayToString(bcc, ";")));
      cmd.add(quote(subject));
      cmd.add(quote(body));
      for (String attach : attachments) {
        cmd.add(quote(attach));
      }
      // The empty handled set means runExecutable reports every exit code, either as done or as a
      // failure.
      runExecutable("abasendmail.exe", cmd, New.asHashSet(0, 1), Collections.emptySet());
    } catch (IOException e) {
      sendMailFailure(e);
    }

  }

  // On first use, or after the previous copy vanished, copies the abasendmail.bin resource to a
  // fresh temp file whose name ends in sendmail.exe.
  private static File getMAPIExecutable() throws IOException {
    if (null == mTempMAPIExecutable || !mTempMAPIExecutable.isFile()) {
      mTempMAPIExecutable = deployAndGet("abasendmail.bin", "sendmail.exe");
    }
    return mTempMAPIExecutable;
  }

  // Must agree with runSpecialized, which throws for every mailto value this method rejects.
  private boolean isSpecialized(String mailto) {
    if (isOutlook(mailto)) {
      return true;
    } else {
      return false;
    }
  }

  // if we received a message that we offer a specialized client, use it ...
  private void runSpecialized(@Nullable String[] to, @Nullable String[] cc, @Nullable String[] bcc, @Nullable String subject, @Nullable String body, List<String> attachments, String mailto, boolean showDialog, boolean htmlBody) {
    if (isOutlook(mailto)) {
      runOutlookExecutable(to, cc, bcc, subject, body, attachments, showDialog, htmlBody);
    } else {
      throw new IllegalStateException("No specialization for mailto: '" + mailto + "'");
    }
  }

  private void runOutlookExecutable(@Nullable String[] to, @Nullable String[] cc, @Nullable String[] bcc, @Nullable String subject, @Nullable String body, List<String> attachments, boolean showDialog, boolean htmlBody) {
    // This check is outside the try, so anything it throws reaches the caller instead of being
    // reported through handleFailure.
    SecurityManagerUtil.checkAmbiguousCommandsForProcessAllowed();

    try {
      runOutlookImpl("outlook.exe", getOutlookExecutable(), to, cc, bcc, subject, body, attachments, showDialog, htmlBody);
    } catch (Exception e) {
      sendMailFailure(e);
    }
  }

  // Subject and body travel as paths to UTF-8 temp files, and recipients as Base64, so free text
  // never appears on the cmd command line. The helper's whole command is then joined into one
  // quoted string for cmd.
  private void runOutlookImpl(@Nonnull final String _DisplayName, @Nonnull File _Executable, @Nullable String[] to, @Nullable String[] cc, @Nullable String[] bcc, @Nullable String subject, @Nullable String body, List<String> attachments, boolean showDialog, boolean htmlBody) throws IOException {
    subject = notNull(subject);
    body = notNull(body);

    File subjectFile = File.createTempFile("aba", "subjectFile");
    FileUtil.writeFile(subjectFile, StringUtil.toUTF8(subject));
    File bodyFile = File.createTempFile("aba", "bodyFile");
    FileUtil.writeFile(bodyFile, StringUtil.toUTF8(body));

    List<String> outlookCmd = New.linkedList();
    outlookCmd.add(quote(_Executable.getCanonicalPath()));
    // Both flags are positional. The visibility flag comes first and the body format second, where
    // "0" means HTML.
    outlookCmd.add(showDialog ? "1" /* VISIBLE */ : "0" /* NOT_VISIBLE */);
    outlookCmd.add(htmlBody ? "0" /* HTML */ : "1" /* TEXT */);
    outlookCmd.add(quote(toReceiverString(to)));
    outlookCmd.add(quote(toReceiverString(cc)));
    outlookCmd.add(quote(toReceiverString(bcc)));
    outlookCmd.add(quote(subjectFile.getCanonicalPath()));
    outlookCmd.add(quote(bodyFile.getCanonicalPath()));
    for (String attach : attachments) {
      outlookCmd.add(quote(attach));
    }

    List<String> cmd = New.linkedList();
    cmd.add("cmd");
    cmd.add("/S"); // Do not strip quotes from expanded arguments in batch-file
    cmd.add("/C"); // Execute command
    // The outer quotes wrap the space-joined helper command so that cmd receives it after /C as a
    // single string, while the quoted arguments inside keep their own quotes.
    cmd.add("\"" + StringUtil.listToString(outlookCmd, " ") + "\"");

    // Exit 0 reports done. Exit 2 is in the handled set, so runExecutable stays silent and the
    // abort below is sent instead. Any other code is reported as a failure.
    int exitCode = runExecutable(_DisplayName, cmd, New.asHashSet(0 /* S_OK */), New.asHashSet(2));

    if (exitCode == 2) {
      // exit code 2 is reported to the server as an abort
      invokeULC("handleFailure", new Object[] { OPERATION_ABORT, null, null });
    }
  }

  // Encodes each non-null recipient as Base64 of its UTF-8 bytes and joins them with "; ". Null
  // entries are skipped and a null array gives "". Example: {"ab", null, "c"} gives "YWI=; Yw==",
  // which contains no cmd metacharacters.
  @Nonnull
  private static String toReceiverString(@Nullable String[] recipient) {
    if (null == recipient) {
      return "";
    } else {
      StringBuilder ret = new StringBuilder();
      for (String s : recipient) {
        if (null != s) {
          if (ret.length() > 0) {
            ret.append("; ");
          }
          // since we handle the whole command in an "ambiguous" manner
          // user input must only flow in as base64 to prevent security
          // exploits (eg. mailId="A"&whoami>e:\outlook.txt&echo a=B)
          ret.append(Base64.getEncoder().encodeToString(StringUtil.toUTF8(s)));
        }
      }
      return ret.toString();
    }
  }

  // Lowercasing with Locale.US makes the match independent of the default locale. Null or empty
  // input gives false.
  private static boolean isOutlook(@Nullable String mailto) {
    if (!StringUtil.isEmpty(mailto) && mailto.toLowerCase(Locale.US).contains("outlook.exe")) {
      return true;
    } else {
      return false;
    }
  }

  @Nonnull
  private static File getOutlookExecutable() throws IOException {
    if (null == mTempOutlookExecutable || !mTempOutlookExecutable.isFile()) {
      InputStream in = UIAClientMailer.class.getResourceAsStream("outlook.cs.txt");
      Checks.checkNotNull(in, "outlook.cs.txt not found");
      try {
        File fin;
        File tmp = File.createTempFile("aba", "outlook.exe");
        fin = new File(tmp.getParent(), "abaoutlook" + OUTLOOK_EXECUTABLE_VERSION + ".exe");
        if (!fin.exists()) {
          CSharpCompiler.compileSafe(tmp, in, Arrays.asList("System.dll", "?Microsoft.Office.Interop.Outlook"));
          if (!tmp.renameTo(fin)) {
            // rename failed, use the temp file instead
            fin = tmp;
          }
        }
        mTempOutlookExecutable = fin;
      } finally {
        StreamUtil.close(in);
      }
    }
    // Checked separately from the executable, so the .NET config file is rewritten if it was
    // deleted even while the executable cache is still valid.
    if (null == mTempOutlookExecutableConfig || !mTempOutlookExecutableConfig.isFile()) {
      mTempOutlookExecutableConfig = CSharpCompiler.writeAllDotNetConfig(mTempOutlookExecutable);
    }
    return mTempOutlookExecutable;
  }

  // Drains stdout and stderr on separate threads while waiting, so the child cannot block on a
  // full pipe. Codes in handledStatusCode are returned without reporting, codes in
  // expectedStatusCode trigger done(), and any other code sends a failure that includes the output
  // and the command.
  private int runExecutable(String displayName, List<String> cmd, Set<Integer> expectedStatusCode, Set<Integer> handledStatusCode) throws IOException {
    try {
      LOG.log(LogLevel.ALWAYS, StringUtil.listToString(cmd, " "));
      ProcessBuilder pb = new ProcessBuilder(cmd);
      Process p = pb.start();
      ByteArrayOutputStream std = new ByteArrayOutputStream();
      ByteArrayOutputStream err = new ByteArrayOutputStream();
      AsynchronousStreamCopy<?, ?> asySTD = new AsynchronousStreamCopy<>(p.getInputStream(), true, std, false);
      asySTD.start();
      AsynchronousStreamCopy<?, ?> asyERR = new AsynchronousStreamCopy<>(p.getErrorStream(), true, err, false);
      asyERR.start();
      int result = p.waitFor();
      // Waiting for both copies after the process exits ensures the buffers are complete before
      // they are checked and logged.
      asySTD.waitFor();
      asyERR.waitFor();
      if (0 != std.size()) {
        LOG.info(std.toString());
      }
      if (0 != err.size()) {
        LOG.severe(err.toString());
      }
      if (!handledStatusCode.contains(result)) {
        if (expectedStatusCode.contains(result)) {
          done();
        } else {
          sendMailFailure(null, displayName + " exit with " + result + "\nSTD:\n" + std.toString() + "\nERR:\n" + err.toString() + "\nCMD:\n" + StringUtil.listToString(cmd, " "));
        }
      }
      return result;
    } catch (InterruptedException e) {
      // Restores the interrupt flag before rethrowing, so callers further up can still see the
      // interrupt.
      Thread.currentThread().interrupt();
      throw ExceptionUtil.toUnchecked(e);
    }
  }

  // Every call creates a new temp file. A missing resource fails in checkNotNull before any file
  // is created.
  private static File deployAndGet(String sourceName, String targetName) throws IOException {
    InputStream in = UIAClientMailer.class.getResourceAsStream(sourceName);
    Checks.checkNotNull(in, "No resource for: " + sourceName);
    try {
      File tmp = File.createTempFile("aba", targetName);
      FileOutputStream out = new FileOutputStream(tmp);
      try {
        StreamUtil.copyStream(in, out);
      } finally {
        StreamUtil.close(out);
      }
      return tmp;
    } finally {
      StreamUtil.close(in);
    }
  }

  // Downloads each attachment URL into the temp directory under its real name
  // and returns the local paths.
  private List<String> downloadAttachments(String[] attachments, final String[] realNames) throws IOException {

    // Only non-null results from downloadFromURL are kept, so the list can be shorter than
    // attachments.
    List<String> result = New.arrayList();

    for (int i = 0; i < attachments.length; i++) {
      // The anonymous handler can capture only effectively final locals, hence this copy of the
      // loop index.
      final int counter = i;
      String item = ClientUtilities.downloadFromURL(new URL(attachments[i]), new DownloadHandlerInterface<String>() {
        @Override
        public String process(InputStream is) throws IOException {
          // The file is named after the real name inside the temp directory. FileOutputStream
          // truncates any existing file of that name.
          File doc = resolveInDirectory(new File(System.getProperty("java.io.tmpdir")), realNames[counter]);
          FileOutputStream fos = new FileOutputStream(doc);
          try {
            StreamUtil.copyStream(is, fos, 1024 * 8);
            return doc.getAbsolutePath();
          } finally {
            StreamUtil.close(fos);
          }
        }
      });
      if (item != null) {
        result.add(item);
      }
    }

    return result;
  }

  @Nonnull
  private static File resolveInDirectory(@Nonnull File directory, String name) throws IOException {
    // Both paths are canonicalized, so ".." segments and symbolic links are resolved before the
    // containment check.
    File base = directory.getCanonicalFile();
    File file = new File(base, name).getCanonicalFile();
    // Path.startsWith compares whole name elements, so a sibling such as /tmp/x2 does not count as
    // inside /tmp/x. Example: "../etc/passwd" lies outside the directory and "." equals it, so
    // both throw.
    if (file.equals(base) || !file.toPath().startsWith(base.toPath())) {
      throw new IOException("Invalid attachment name: " + name);
    }
    return file;
  }

  // Used only as the Mac path's catch-all, turning checked exceptions into unchecked ones.
  private void handleException(Exception e) {
    throw ExceptionUtil.toUnchecked(e);
  }

  private void done() {
    invokeULC("done");
  }

  private void attachmentFailure(IOException e) {
    // The server receives the exception message and its stack trace as text, and the exception is
    // also logged locally.
    invokeULC("handleFailure", new Object[] { OPERATION_ADD_ATTACHMENT, e.getMessage(), ExceptionUtil.stackTrace(e) });
    logException(e);
  }

  private void sendMailFailure(Throwable e) {
    sendMailFailure(e, e.getMessage());
  }

  // When no throwable is given, the stack is sent as "" and nothing is logged, as with exit-code
  // failures from runExecutable.
  private void sendMailFailure(@Nullable Throwable e, String message) {
    String stack = "";
    if (e != null) {
      stack = ExceptionUtil.stackTrace(e);
    }
    invokeULC("handleFailure", new Object[] { OPERATION_SEND_MAIL, message, stack });
    if (e != null) {
      logException(e);
    }
  }

  private static void logException(Throwable t) {
    LOG.log(Level.SEVERE, null, t);
  }

  @Nonnull
  private static String quote(@Nonnull String value) {
    // Wraps the value in quotes when it is empty or contains a space, "(", "^" or "&", unless it
    // already starts with a quote. Examples: "a b" becomes "\"a b\"", and "" becomes "\"\"".
    if ((value.contains(" ") || StringUtil.isEmpty(value) || value.contains("(") || value.contains("^") || value.contains("&")) && !value.startsWith("\"")) {
      return "\"" + value + "\"";
    } else {
      return value;
    }
  }

  private static String notNull(String value) {
    if (null == value) {
      return "";
    } else {
      return value;
    }
  }

  // Reads the default mailto command line from HKEY_CLASSES_ROOT, trying WinRegistry, then JNA, then "reg query".
  @Nullable
  private static String readMailtoFromRegistry() {
    // The flag is set first, so later calls return the cached value even if all three readers
    // failed. Each fallback runs only when the previous reader throws; a null returned without an
    // exception is accepted and ends the chain.
    if (!MailtoFromRegistryReaded) {
      MailtoFromRegistryReaded = true;
      try {
        MailtoFromRegistry = readMailtoFromRegistryViaWinRegistry();
      } catch (Throwable e) {
        // ClassNotFoundException just means the class is absent, so only other errors are logged.
        if (!(e instanceof ClassNotFoundException)) {
          LOG.log(Level.INFO, "Could not read via WinRegistry ; fallback to JNA", e);
        }
        try {
          MailtoFromRegistry = readMailtoFromRegistryViaJna();
        } catch (Throwable jnaEx) {
          LOG.log(Level.INFO, "Could not read via JNA ; fallback to reg", jnaEx);
          try {
            MailtoFromRegistry = readMailtoFromRegistryViaReg();
          } catch (Throwable regEx) {
            LOG.log(Level.INFO, "Could not read via reg", regEx);
          }
        }
      }
    }
    return MailtoFromRegistry;
  }

  @Nullable
  private static String readMailtoFromRegistryViaWinRegistry() throws Throwable {
    Class<?> WinRegistry = Class.forName("com.sun.deploy.util.WinRegistry");
    int HKEY_CLASSES_ROOT = WinRegistry.getField("HKEY_CLASSES_ROOT").getInt(null);
    Method getString = WinRegistry.getDeclaredMethod("getString", int.class, String.class, String.class);
    // The empty value name selects the key's default value.
    return (String) getString.invoke(null, HKEY_CLASSES_ROOT, "mailto\\shell\\open\\command", "");
  }

  @Nullable
  private static String readMailtoFromRegistryViaJna() {
    // Checking existence first makes a missing default value return null instead of throwing.
    if (Advapi32Util.registryValueExists(WinReg.HKEY_CLASSES_ROOT, "mailto\\shell\\open\\command", "")) {
      return Advapi32Util.registryGetStringValue(WinReg.HKEY_CLASSES_ROOT, "mailto\\shell\\open\\command", "");
    }
    return null;
  }

  @Nullable
  private static String readMailtoFromRegistryViaReg() throws Throwable {
    // Example:
    // > reg query HKEY_CLASSES_ROOT\mailto\shell\open\command /ve
    //
    // HKEY_CLASSES_ROOT\mailto\shell\open\command
    //     (Default)    REG_EXPAND_SZ   "C:\Program Files (x86)\Mozilla Thunderbird\thunderbird.exe" -osint -compose "%1"

    ProcessBuilder pb = new ProcessBuilder(Arrays.asList("reg", "query", "HKEY_CLASSES_ROOT\\mailto\\shell\\open\\command", "/ve"));
    Process p = pb.start();
    AsynchronousStreamCopyProcess streamCopy = AsynchronousStreamCopy.toString(p);
    int exitCode = streamCopy.waitFor();
    // A non-zero exit returns null and logs the captured output.
    if (exitCode != 0) {
      LOG.warning(createMessage("reg exit with " + exitCode, streamCopy));
      return null;
    }
    // After CRLF is normalized and surrounding newlines are trimmed, exactly two lines are
    // expected: the key path and the value line.
    String out = StringUtil.trim(streamCopy.getInputResult().replace("\r\n", "\n"), '\n');
    String[] lines = out.split(Pattern.quote("\n"));
    if (lines.length != 2) {
      LOG.warning(createMessage("unexpected reg output (line count)", streamCopy));
      return null;
    }
    String line = lines[1].trim();
    int pos = line.indexOf('"');
    if (pos == -1) {
      LOG.warning(createMessage("unexpected reg output (quote start)", streamCopy));
      return null;
    }
    if (!line.endsWith("\"")) {
      LOG.warning(createMessage("unexpected reg output (quote end)", streamCopy));
      return null;
    }
    // Returns the text between the first quote and the final closing quote, keeping any inner
    // quotes. Example: the line (Default) REG_SZ "C:\p\m.exe" /m "%1" yields C:\p\m.exe" /m "%1,
    // which is enough for the substring test in isOutlook.
    return line.substring(pos + 1, line.length() - 1);
  }

  @Nonnull
  private static String createMessage(@Nonnull String msg, @Nonnull AsynchronousStreamCopyProcess p) {
    // Stdout and stderr sections are appended only when not empty.
    StringBuilder ret = new StringBuilder(msg);
    if (!StringUtil.isEmpty(p.getInputResult())) {
      ret.append("\n").append("STD Output:").append("\n").append(p.getInputResult());
    }
    if (!StringUtil.isEmpty(p.getErrorResult())) {
      ret.append("\n").append("ERR Output:").append("\n").append(p.getErrorResult());
    }
    return ret.toString();
  }

  public static String encode(String s) {
    // Letters, digits and the unreserved marks are copied unchanged, a space becomes %20, and
    // other ASCII characters become '%' plus their hex value. Example: "a b" gives "a%20b".
    // Characters above 0x7F are split into two or three UTF-8 byte values by shifts and masks.
    StringBuilder sbuf = new StringBuilder();
    int len = s.length();
    for (int i = 0; i < len; i++) {
      int ch1 = s.charAt(i);
      if ('A' <= ch1 && ch1 <= 'Z') { // 'A'..'Z'
        sbuf.append((char) ch1);
      } else if ('a' <= ch1 && ch1 <= 'z') { // 'a'..'z'
        sbuf.append((char) ch1);
      } else if ('0' <= ch1 && ch1 <= '9') { // '0'..'9'
        sbuf.append((char) ch1);
      } else if (ch1 == ' ') { // space
        sbuf.append("%20");
      } else if (ch1 == '-' || ch1 == '_' // unreserved
          || ch1 == '.' || ch1 == '!' || ch1 == '~' || ch1 == '*' || ch1 == '\'' || ch1 == '(' || ch1 == ')') {
        sbuf.append((char) ch1);
      } else if (ch1 <= 0x007f) { // other ASCII
        sbuf.append('%');
        sbuf.append(HexUtil.intToHexNoPadding(ch1));
      } else if (ch1 <= 0x07FF) { // non-ASCII <= 0x7FF
        sbuf.append('%');
        sbuf.append(HexUtil.intToHexNoPadding(0xc0 | ch1 >> 6));
        sbuf.append(HexUtil.intToHexNoPadding(0x80 | ch1 & 0x3F));
      } else { // 0x7FF < ch <= 0xFFFF
        sbuf.append('%');
        sbuf.append(HexUtil.intToHexNoPadding(0xe0 | ch1 >> 12));
        sbuf.append(HexUtil.intToHexNoPadding(0x80 | ch1 >> 6 & 0x3F));
        sbuf.append(HexUtil.intToHexNoPadding(0x80 | ch1 & 0x3F));
      }
    }
    return sbuf.toString();
  }
  
  private void sendMailMac(String[] to, String[] cc, String[] bcc, String subject, String body, List<String> attachmentFileList) {
    try {
      // Success is reported only after open returns. NullPointerException and UnsatisfiedLinkError
      // become send failures, IOException an attachment failure, UnsupportedOperationException
      // OPERATION_UNSUPPORTED_OPERATION, and any other exception is rethrown unchecked.
      Message message = new Message ();
      message.setSubject(subject);
      message.setBody(body);
  
      if (to != null) {
        message.setTo(Arrays.asList(to));
      }
      if (cc != null) {
        message.setCC(Arrays.asList(cc));
      }
      if (bcc != null) {
        message.setBCC(Arrays.asList(bcc));
      }
      
      // The attachment list is passed through as given, possibly empty.
      message.setAttachments(attachmentFileList);
      MailerService.createMacMailerService().open(message);
      done();
    } catch (NullPointerException npe) {
      // TODO: finde default client für MAILTO?
      sendMailFailure(npe, "Kein Mail Client konfiguriert");
    } catch (IOException e) {
      attachmentFailure(e);
    } catch (UnsupportedOperationException e) {
      invokeULC("handleFailure", new Object[] { OPERATION_UNSUPPORTED_OPERATION, e.getMessage(), ExceptionUtil.stackTrace(e) });
      logException(e);
    } catch (UnsatisfiedLinkError e) {
      sendMailFailure(e);
    }catch (Exception e) {
      handleException(e);
    }
  }
  
  private void sendMailWithUnixMailX(String[] to, String[] cc, String[] bcc, String subject, String body, List<String> attachmentFileList) {
    // Builds an argument list run without a shell, so spaces or metacharacters in subject or
    // addresses need no quoting. Options come first, then recipients as trailing positional
    // arguments.
    ProcessBuilder pb = new ProcessBuilder();
    ArrayList<String> cmd = new ArrayList<String> ();
    cmd.add("mailx");
    cmd.add("-v");
    cmd.add("-I");  // Interactive mode

    try {
    
    if (attachmentFileList != null && !attachmentFileList.isEmpty()) {
      for (String a : attachmentFileList) {
        cmd.add("-a");
        cmd.add(a);
      }
    }

    if (!StringUtil.isEmpty(subject)) {
      cmd.add("-s");
      cmd.add(subject);
    }
    // Only entries that pass StringUtil.is are added, each with its own -c or -b flag.
    if (cc != null) {
      for (String t : cc) {
        if (StringUtil.is(t)) {
          cmd.add("-c");
          cmd.add(t);
        }
      }
    }
    if (bcc != null) {
      for (String t : bcc) {
        if (StringUtil.is(t)) {
          cmd.add("-b");
          cmd.add(t);
        }
      }
    }
    // Unlike cc and bcc, to is iterated without a null check, so it must be non-null here.
    for (String t : to) {
      if (StringUtil.is(t)) {
        cmd.add(t);
      }
    }
    pb.command(cmd);
  
      // The child's output is copied to the console, and its stdin is fed with the body below.
      Process p = AsynchronousStreamCopy.toConsole(pb.start());
    
    // getBytes uses the platform default charset. Byte 4 (Ctrl-D) is appended after the body to
    // end input for mailx.
    ch.abacus.java.io.ByteArrayOutputStream bout = ch.abacus.java.io.ByteArrayOutputStream.copy(body.getBytes());
    bout.write(4); // ctrl-d
    
    AsynchronousStreamCopy<?, ?> bodyStreamer = new AsynchronousStreamCopy<>(bout.getInputStream (), true, p.getOutputStream(), true);
    bodyStreamer.start();

    // The return code is only logged; done() is reported once mailx has exited, whatever the code.
    int returnCode = p.waitFor();
    LOG.info(pb.command().toString() + " => " + returnCode);
    done();
    
    } catch (InterruptedException|IOException e) {
      // The command list is passed along with the exception so that the failing invocation can be
      // identified.
      throw ExceptionUtil.toUnchecked(e, pb.command().toString());
    }
  }
}
