package ch.abacus.ulc.shared.io.mslinks;

import ch.abacus.ulc.shared.io.mslinks.data.GUID;

/** Exception generated when the link contains a CLSID that is not supported. */
public class UnsupportedCLSIDException extends ShellLinkException {

  /**
   * Construct a new exception with a message.
   * @param clsid Unsupported CLSID
   */
  public UnsupportedCLSIDException(GUID clsid) {
    // The message is the GUID's string form.
    super(clsid.toString());
  }
}
