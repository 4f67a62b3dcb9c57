/*
 * Models an RTF toggle control word, which holds only an on or off state. The static factory turns
 * a parsed numeric parameter into that state. write emits the word and appends a 0 only when the
 * state is off.
 */
package ch.abacus.lib.rtf.format;

import ch.abacus.java.Checks;

import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class
RTFControlWordToggle extends AbstractRTFControlWord
{
  @Override
  public boolean isWordValue()
  {
    return false;
  }

  @Override
  public RTFControlWordValue asWordValue()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isEnable()
  {
    return m_Enable;
  }

  @Override
  public void write(OutputStream _Output)
    throws IOException
  {
    writeWord(_Output);

    if (false == m_Enable)
      _Output.write('0');
  }

  private RTFControlWordToggle(RTFControlWords _Word, boolean _Enable)
  {
    super(_Word);
    m_Enable = _Enable;
  }

  private final boolean m_Enable;

  @Nonnull
  public static RTFControlWordToggle create(
    RTFControlWords _Word,
    @Nullable Long _Value
  )
  {
    Checks.checkNotNull(_Word, "No word");
    checkType(_Word, RTFControlWordType.Toggle);

    boolean enable = true;

    // A missing value or any non-zero value enables, and only an explicit 0 disables, so \b and
    // \b1 both turn the toggle on while \b0 turns it off.
    if (((null != _Value)) && (0 == _Value))
      enable = false;

    return new RTFControlWordToggle(_Word, enable);
  }
}
