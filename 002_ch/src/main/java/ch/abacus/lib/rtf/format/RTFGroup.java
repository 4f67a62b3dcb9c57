/*
 * An RTF group made through the factory; its behaviour is inherited from AbstractRTFDestination.
 */
package ch.abacus.lib.rtf.format;

public final class
RTFGroup extends AbstractRTFDestination
{
  private RTFGroup()
  {
  }

  public static RTFGroup create()
  {
    return new RTFGroup();
  }
}
