/*
 * Mutable description of a mail for the mailer services. The setters copy the given lists, so
 * later changes to the caller's list do not reach the message. The getters return iterators, which
 * the mailers read through once. Attachments are checked when they are set, not when the mail is
 * opened.
 */
package ch.abacus.ulc.client.preview.print.mail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A mail to open in the mail client: subject, body, recipients and the paths of the files to attach.
 * Recipient and attachment lists not set are empty.
 */
public class Message {
  private String subject;
  private String body;
  /**
   * Every list starts empty, so a mailer can iterate over a list that was never set without a null
   * check.
   */
  private List<String> to = Collections.emptyList();
  private List<String> cc = Collections.emptyList();
  private List<String> bcc = Collections.emptyList();
  private List<String> attachments = Collections.emptyList();

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public Iterator<String> getTo() {
    return to.iterator();
  }

  public void setTo(List<String> to) {
    // A null list throws NullPointerException from the copy, whereas setAttachments takes null as
    // meaning no attachments.
    this.to = new ArrayList<>(to);
  }

  public Iterator<String> getCC() {
    return cc.iterator();
  }

  public void setCC(List<String> cc) {
    this.cc = new ArrayList<>(cc);
  }

  public Iterator<String> getBCC() {
    return bcc.iterator();
  }

  public void setBCC(List<String> bcc) {
    this.bcc = new ArrayList<>(bcc);
  }

  public Iterator<String> getAttachments() {
    return attachments.iterator();
  }

  /**
   * @param attachments paths of the files to attach, null for none
   * @throws IOException if one of them is not a readable file
   */
  public void setAttachments(List<String> attachments) throws IOException {
    List<String> files = new ArrayList<>();
    if (attachments != null) {
      for (String attachment : attachments) {
        File file = new File(attachment);
        // Each file is checked at once, so a missing or unreadable file fails here with its path.
        // If any entry fails, the old attachment list stays in place.
        if (!file.isFile() || !file.canRead()) {
          throw new IOException("Attachment " + attachment + " is not a readable file");
        }
        // The path is stored in absolute form, so the mail script gets a full path even if a
        // relative one was given.
        files.add(file.getAbsolutePath());
      }
    }
    this.attachments = files;
  }
}
