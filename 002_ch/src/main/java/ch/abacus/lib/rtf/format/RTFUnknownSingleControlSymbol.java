/*
 * Holds a control symbol byte that is not in RTFSingleControlSymbols, so it can be written back as
 * a backslash followed by that byte. Its is check never matches a known symbol.
 */
package ch.abacus.lib.rtf.format;

import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Nonnull;

public final class
RTFUnknownSingleControlSymbol extends AbstractRTFSingleControlSymbol
{
  @Override
  public boolean is(RTFSingleControlSymbols _Symbol)
  {
    return false;
  }

  @Override
  public void write(OutputStream _Output)
    throws IOException
  {
    _Output.write('\\');
    // write(int) keeps the low eight bits, so a negative byte is written out as its original
    // value.
    _Output.write(m_Symbol);
  }

  private RTFUnknownSingleControlSymbol(byte _Symbol)
  {
    m_Symbol = _Symbol;
  }

  private final byte m_Symbol;

  @Nonnull
  public static RTFUnknownSingleControlSymbol create(
    byte _Symbol
  )
  {
    return new RTFUnknownSingleControlSymbol(_Symbol);
  }
}
