/*
 * Builds an AppleScript for Microsoft Outlook that creates an outgoing message with subject and
 * body, adds recipients and attachments as separate commands, then opens the message. The script
 * runs through osascript via the inherited openComposeWindow. Unlike the Entourage builder, this
 * one skips entries that StringUtil.isEmpty reports as empty.
 */
package ch.abacus.ulc.client.preview.print.mail;

import ch.abacus.java.StringUtil;

import java.util.Iterator;

public class MacMSOutlookMailerService extends MacMailerService {

  @Override
  public void open(Message message) {
    openComposeWindow(new String[] { "osascript", "-e " + constructAppleScriptOutlook(message) });
  }

  private String constructAppleScriptOutlook(Message message) {
    StringBuilder script = new StringBuilder();
    
    script.append("tell application \"Microsoft Outlook\" \n");
    script.append("activate\n");
    script.append("  set newMessage to make new outgoing message with properties {");
    script.append("subject:\"");
    script.append(escapeAppleScript(message.getSubject() == null ? "" : message.getSubject()));
    script.append("\", content:\"");
    script.append(escapeAppleScript(message.getBody() == null ? "" : message.getBody()));
    script.append("\" ");
    script.append("}\n");
    
    addRecipient(script, "to", message.getTo());
    addRecipient(script, "cc", message.getCC());
    addRecipient(script, "bcc", message.getBCC());
    
    addAttachments(script, message.getAttachments());    
    
    // The message is opened only after all recipients and attachments have been added to it.
    script.append("  open newMessage\n");
    script.append("end tell");
    return script.toString();
  }

  private void addAttachments(StringBuilder script, Iterator<String> attachments) {
    while (attachments.hasNext()) {
      String next = attachments.next();
      if(!StringUtil.isEmpty(next)){
        script.append("  set filePath to \"").append(escapeAppleScript(next)).append("\"\n");
        script.append("  make new attachment at end of newMessage with properties {file:POSIX file filePath }\n");
      }
    }
  }

  /**
   * Writes one make new recipient command for each non-empty address and uses up the iterator. The
   * type comes before "recipient type", so "cc" yields "cc recipient type".
   */
  private void addRecipient(StringBuilder script, String type, Iterator<String> recipients) {
    while (recipients.hasNext()) {
      String next = recipients.next();
      if(!StringUtil.isEmpty(next)){
        script.append("  make new recipient at beginning of newMessage with properties {type:");
        script.append(type);
        script.append(" recipient type, email address:{address:\"");
        script.append(escapeAppleScript(next));
        script.append("\"}}\n");
      }
    }    
  }  

  /**
   * Doubles backslashes first and then escapes quotes, so the added escapes are not doubled again.
   */
  private static String escapeAppleScript(String value) {
    return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
  }
}
