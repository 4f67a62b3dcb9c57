package ch.abacus.ulc.shared.io.mslinks;

/** Exception generated when processing a shell link fails. */
public class ShellLinkException extends Exception {

  /** Construct a new exception, without a message. */
  public ShellLinkException() {
  }

  /**
   * Construct a new exception, with the specified message.
   * @param msg message of the exception
   */
  public ShellLinkException(String msg) {
    // The message is passed unchanged to Exception.
    super(msg);
  }
}
