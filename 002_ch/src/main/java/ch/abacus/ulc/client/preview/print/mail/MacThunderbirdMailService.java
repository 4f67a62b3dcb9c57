/*
 * Opens a Thunderbird compose window. Messages with attachments go through the Thunderbird
 * executable's -compose option, and all others go through a mailto built by constructMailto. The
 * compose argument is a comma-separated list of key=value pairs passed as a single argument.
 */
package ch.abacus.ulc.client.preview.print.mail;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class MacThunderbirdMailService extends MacMailerService {

  @Override
  public void open(Message message) {
    // attachments can only be passed via the Thunderbird command line, not via mailto
    if(message.getAttachments().hasNext()){
      openComposeWindow(constructScriptThunderbird(message));
    }
    else{
      openComposeWindow(constructMailto(message));
    }
  }

  private String[] constructScriptThunderbird(Message message) {
    String cmd = "/Applications/Thunderbird.app/Contents/MacOS/thunderbird";
    String option = "-compose";
    StringBuilder script = new StringBuilder();
    
    if(message.getSubject() != null){
      // URLEncoder writes spaces as +, which is then changed to %20. A literal plus is already
      // encoded as %2B, so it is not affected: "a b+c" becomes a%20b%2Bc.
      script.append("subject=").
             append(URLEncoder.encode(message.getSubject(),StandardCharsets.UTF_8).replace("+", "%20"));      
    }
    if(message.getBody() != null){
      // Each double quote in the body gets a backslash before encoding, so it arrives as %5C%22.
      script.append(",body=").
             append(URLEncoder.encode(message.getBody().replace("\"","\\\""),StandardCharsets.UTF_8).replace("+", "%20"));      
    }
    
    Iterator<String> itiTo = message.getTo();
    while(itiTo.hasNext()){
      script.append(",to").
             append("='").
             append(itiTo.next()).
             append("'");
    }
    
    Iterator<String> itiCC = message.getCC();
    while(itiCC.hasNext()){
      script.append(",cc").
             append("='").
             append(itiCC.next()).
             append("'");
    }    
    
    Iterator<String> itiBCC = message.getBCC();
    while(itiBCC.hasNext()){
      script.append(",bcc").
             append("='").
             append(itiBCC.next()).
             append("'");
    }
    
    Iterator<String> itiAttachments = message.getAttachments();
    while(itiAttachments.hasNext()){
      script.append(",attachment").
             append("='").
             append(itiAttachments.next()).
             append("'");
    }
    
    // Drops the leading comma left when the subject is null, so ",body=x" becomes "body=x".
    if(script.toString().startsWith(",")){
      script = new StringBuilder(script.substring(1));
    }    
    return new String[]{ cmd, option, script.toString() };
  }
}
