/*
 * Builds an AppleScript that makes a Microsoft Entourage draft window with subject, body,
 * recipients and attachments, and passes it through osascript to the inherited openComposeWindow.
 * Every quoted value goes through escapeAppleScript. Recipients form one list of records, and the
 * commas between them depend on which groups have entries.
 */
package ch.abacus.ulc.client.preview.print.mail;

import java.util.Iterator;

public class MacMSEntourageMailerService extends MacMailerService {

  @Override
  public void open(Message message) {
    openComposeWindow(new String[] { "osascript", "-e " + constructAppleScriptEntourage(message) });
  }

  private String constructAppleScriptEntourage(Message message) {
    StringBuilder script = new StringBuilder();
    script.append("tell application \"Microsoft Entourage\" \n");
    script.append("activate\n");
    script.append("set theMessage to make new draft window with properties {");
    script.append("subject:\"");
    script.append(escapeAppleScript(message.getSubject() == null ? "" : message.getSubject()));
    script.append("\", content:\"");
    script.append(escapeAppleScript(message.getBody() == null ? "" : message.getBody()));
    script.append("\"");

    Iterator<String> itiTo = message.getTo();
    Iterator<String> itiCC = message.getCC();
    Iterator<String> itiBCC = message.getBCC();
    
    // The flags are read before the loops because each loop uses up its iterator, and the
    // separators below still need to know which groups had entries.
    boolean hasTo = itiTo.hasNext();
    boolean hasCC = itiCC.hasNext();
    boolean hasBCC = itiBCC.hasNext();
    
    if(hasTo || hasCC || hasBCC){
      script.append(", recipient:{");
      while (itiTo.hasNext()) {
        script.append("{");
        script.append("address:\"").append(escapeAppleScript(itiTo.next()));
        script.append("\", recipient type:to recipient");
        script.append("}");
        
        if (itiTo.hasNext()) {
          script.append(",");
        }
      }
      if(hasTo && hasCC){
        script.append(",");
      }
      while (itiCC.hasNext()) {
        script.append("{");
        script.append("address:\"").append(escapeAppleScript(itiCC.next()));
        script.append("\", recipient type:cc recipient");
        script.append("}");
        
        if (itiCC.hasNext()) {
          script.append(",");
        }
      }
      // A comma goes before the BCC entries when any earlier group wrote one. For To a and BCC c
      // only, the To/CC check above is false and this one is true, giving {{…a…},{…c…}}.
      if((hasTo || hasCC) && hasBCC){
        script.append(",");
      }
      while (itiBCC.hasNext()) {
        script.append("{");
        script.append("address:\"").append(escapeAppleScript(itiBCC.next()));
        script.append("\", recipient type:bcc recipient");
        script.append("}");
        
        if (itiBCC.hasNext()) {
          script.append(",");
        }
      }
      script.append("}");      
    }
    script.append("}\n");
    
    // Each attachment path goes into filePath and is attached in its own tell block after the
    // draft exists, so paths never appear in the properties record.
    Iterator<String> itiAttachments = message.getAttachments();
    while (itiAttachments.hasNext()) {
      script.append("set filePath to \"").append(escapeAppleScript(itiAttachments.next())).append("\"\n");
      script.append("tell theMessage\n");
      script.append("make new attachment at theMessage with properties {file:POSIX file filePath}\n");
      script.append("end tell\n");
    }
    script.append("end tell");
    
    return script.toString();
  }

  /**
   * Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
   * doubled again: a"b\ becomes a\"b\\. String.valueOf turns a null into the text null.
   */
  private static String escapeAppleScript(String value) {
    return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
  }
}
