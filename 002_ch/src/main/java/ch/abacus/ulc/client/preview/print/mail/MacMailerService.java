/*
 * Chooses a command by whether the message has attachments, builds it from the message and runs it
 * with openComposeWindow. That method turns a failure to start, an interrupt or a nonzero exit
 * code into an UnsupportedOperationException. The mailto path URL-encodes the fields into a link
 * passed to the open command. The script path builds an AppleScript, run with osascript -e, that
 * makes an outgoing message in Mail and adds recipients and files. Every string put into the
 * script is escaped, so quotes and backslashes stay inside their literals.
 */
package ch.abacus.ulc.client.preview.print.mail;

import ch.abacus.java.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Opens a new mail in Apple Mail, the mailer of macOS. Without attachments the mail goes as a
 * mailto: link to the system's mail handler; attachments need an AppleScript for Mail.
 */
public class MacMailerService implements MailerService {

  @Override
  public void open(Message message) {
    // Any attachment switches to the script; without one the mailto link is used.
    if (message.getAttachments().hasNext()) {
      openComposeWindow(new String[] { "osascript", "-e", constructAppleScriptMail(message) });
    } else {
      openComposeWindow(constructMailto(message));
    }
  }

  /**
   * The command that opens a mailto: link of the message with the system's mail handler, e.g.
   * "mailto:a@b.ch?cc=c@d.ch&subject=Invoice%2012".
   */
  protected String[] constructMailto(Message message) {
    StringBuilder mailto = new StringBuilder("mailto:");
    // The To addresses are joined with commas. The first query field then gets a ? and every later
    // one an &.
    mailto.append(join(message.getTo()));
    String separator = "?";
    String cc = join(message.getCC());
    if (!cc.isEmpty()) {
      mailto.append(separator).append("cc=").append(encode(cc));
      separator = "&";
    }
    String bcc = join(message.getBCC());
    if (!bcc.isEmpty()) {
      mailto.append(separator).append("bcc=").append(encode(bcc));
      separator = "&";
    }
    if (message.getSubject() != null) {
      mailto.append(separator).append("subject=").append(encode(message.getSubject()));
      separator = "&";
    }
    if (message.getBody() != null) {
      mailto.append(separator).append("body=").append(encode(message.getBody()));
    }
    return new String[] { "open", mailto.toString() };
  }

  /**
   * Runs the command that opens the compose window and waits for it.
   *
   * @throws UnsupportedOperationException if the command cannot be run or fails
   */
  protected void openComposeWindow(String[] command) {
    try {
      // Error output is merged into standard output, so a single read drains both and no error
      // text is lost from the failure message.
      Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
      // The output is read before waitFor, so it is consumed while the process is still running.
      String output = readAll(process.getInputStream());
      int exitCode = process.waitFor();
      if (exitCode != 0) {
        throw new UnsupportedOperationException(command[0] + " exit with " + exitCode + ": " + output);
      }
      LogUtil.info(command[0] + " opened the mail");
    } catch (IOException e) {
      throw (UnsupportedOperationException) new UnsupportedOperationException("Cannot run " + command[0] + ": " + e.getMessage()).initCause(e);
    } catch (InterruptedException e) {
      // Restores the interrupt flag so callers can still see that the thread was interrupted.
      Thread.currentThread().interrupt();
      throw (UnsupportedOperationException) new UnsupportedOperationException("Interrupted while running " + command[0]).initCause(e);
    }
  }

  private String constructAppleScriptMail(Message message) {
    StringBuilder script = new StringBuilder();
    script.append("tell application \"Mail\"\n");
    script.append("activate\n");
    script.append("set newMessage to make new outgoing message with properties {subject:\"");
    // A null subject or body becomes an empty string, so the script always has both properties.
    script.append(escapeAppleScript(message.getSubject() == null ? "" : message.getSubject()));
    script.append("\", content:\"");
    script.append(escapeAppleScript(message.getBody() == null ? "" : message.getBody()));
    script.append("\", visible:true}\n");
    script.append("tell newMessage\n");
    addRecipients(script, "to recipient", message.getTo());
    addRecipients(script, "cc recipient", message.getCC());
    addRecipients(script, "bcc recipient", message.getBCC());
    Iterator<String> attachments = message.getAttachments();
    while (attachments.hasNext()) {
      // Message stores attachments as absolute paths, which POSIX file turns into file references
      // for Mail.
      script.append("make new attachment with properties {file name:POSIX file \"").append(escapeAppleScript(attachments.next()));
      script.append("\"} at after the last paragraph\n");
    }
    script.append("end tell\n");
    script.append("end tell");
    return script.toString();
  }

  private static void addRecipients(StringBuilder script, String type, Iterator<String> recipients) {
    while (recipients.hasNext()) {
      // For the type "to recipient", this builds: make new to recipient at end of to recipients
      // with properties {address:"..."}.
      script.append("make new ").append(type).append(" at end of ").append(type).append("s with properties {address:\"");
      script.append(escapeAppleScript(recipients.next())).append("\"}\n");
    }
  }

  private static String join(Iterator<String> values) {
    StringBuilder result = new StringBuilder();
    while (values.hasNext()) {
      if (result.length() > 0) {
        result.append(",");
      }
      result.append(values.next());
    }
    return result.toString();
  }

  private static String encode(String value) {
    // URLEncoder turns a space into +, so each + is replaced by %20; "Invoice 12" becomes
    // Invoice%2012.
    return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
  }

  private static String escapeAppleScript(String value) {
    // Backslashes are escaped first, so the backslashes added before quotes are not doubled again;
    // a"b becomes a\"b.
    return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
  }

  private static String readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    // The loop ends at end of stream, when read returns -1.
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    return out.toString(StandardCharsets.UTF_8);
  }
}
