package ch.abacus.lib.rtf.format;

/**
 * Exception occurred while parsing an RTF document.
 */
public final class
RTFParseException extends RuntimeException
{
  /**
   * Unchecked, so parsing methods can throw it without declaring it.
   */
  public RTFParseException(String _Message)
  {
    super(_Message);
  }
}
