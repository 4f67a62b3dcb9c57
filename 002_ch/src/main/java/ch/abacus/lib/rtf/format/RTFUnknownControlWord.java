/*
 * Keeps a control word that is not in RTFControlWords so it can be written back as read. It
 * reports itself as neither a known word nor a single symbol, so every is check returns false and
 * both as conversions throw. write reproduces the backslash, the name and the optional parameter.
 */
package ch.abacus.lib.rtf.format;

import ch.abacus.java.Checks;
import ch.abacus.java.StringUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class
RTFUnknownControlWord extends AbstractRTFControlElement
{
  public boolean hasValue()
  {
    return null != m_Value;
  }

  @Override
  public boolean isSingleSymbol()
  {
    return false;
  }

  @Override
  public AbstractRTFSingleControlSymbol asSingleSymbol()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isWord()
  {
    return false;
  }

  @Override
  public AbstractRTFControlWord asWord()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean is(RTFControlWords _Word)
  {
    return false;
  }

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

    _Output.write(StringUtil.toUS_ASCII(m_Word));

    // The parameter is written in decimal with its sign, so the word foo with value -5 is written
    // as \foo-5.
    if (hasValue())
      _Output.write(StringUtil.toUS_ASCII(String.valueOf(m_Value)));
  }

  private RTFUnknownControlWord(String _Word, @Nullable Long _Value)
  {
    m_Word = _Word;
    m_Value = _Value;
  }

  private final String m_Word;
  private final @Nullable Long m_Value;

  @Nonnull
  public static RTFUnknownControlWord create(String _Word, @Nullable Long _Value)
  {
    // An empty name is rejected; if one were written, the output would be a lone backslash.
    Checks.checkNotEmpty(_Word, "No word");
    return new RTFUnknownControlWord(_Word, _Value);
  }
}
