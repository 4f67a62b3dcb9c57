package ch.abacus.ulc.shared.io.mslinks;

/** Exception generated when the link contains an ID that is not supported. */
public class UnsupportedItemIDException extends ShellLinkException {

  /**
   * Construct a new exception with a message.
   * @param typeFlags Unknown type flags byte
   */
  public UnsupportedItemIDException(int typeFlags) {
    // Lowercase hex, at least two digits: 0x1f gives "1f", -1 gives "ffffffff".
    super(String.format("unsupported ItemID type %02x",typeFlags));
  }
}
