/*
 * Models an RTF control word that carries an optional signed numeric parameter. write emits the
 * word, then the decimal parameter only when one was given. getValue falls back to the word's
 * table default.
 */
package ch.abacus.lib.rtf.format;

import ch.abacus.java.Checks;
import ch.abacus.java.StringUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class
RTFControlWordValue extends AbstractRTFControlWord
{
  @Override
  public boolean isWordValue()
  {
    return true;
  }

  @Override
  public RTFControlWordValue asWordValue()
  {
    return this;
  }

  @Override
  public void write(OutputStream _Output)
    throws IOException
  {
    writeWord(_Output);

    if (null != m_Value)
      _Output.write(StringUtil.toUS_ASCII(String.valueOf(m_Value)));
  }

  public boolean isValueSpecified()
  {
    return null != m_Value;
  }

  /**
   * With no parameter, getValue returns the word's Default, or 1 when it has none; for example a
   * bare \cf yields 0 and a bare \f yields 1.
   */
  public long getValue()
  {
    if (isValueSpecified())
      return m_Value;

    if (null == getWord().Default)
      return 1;

    return getWord().Default;
  }

  private RTFControlWordValue(RTFControlWords _Word, @Nullable Long _Value)
  {
    super(_Word);
    m_Value = _Value;
  }

  @Nullable
  private final Long m_Value;

  @Nonnull
  public static RTFControlWordValue create(
    RTFControlWords _Word,
    @Nullable Long _Value
  )
  {
    Checks.checkNotNull(_Word, "No word");
    checkType(_Word, RTFControlWordType.Value);

    return new RTFControlWordValue(_Word, _Value);
  }
}
