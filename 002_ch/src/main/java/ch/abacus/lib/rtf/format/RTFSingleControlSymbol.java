/*
 * Represents a recognised RTF control symbol, which is a backslash followed by one character. Each
 * symbol in RTFSingleControlSymbols has one cached instance, and create returns that instance
 * instead of allocating. write emits the backslash and then the symbol byte.
 */
package ch.abacus.lib.rtf.format;

import ch.abacus.java.Checks;

import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Nonnull;

public final class
RTFSingleControlSymbol extends AbstractRTFSingleControlSymbol
{
  /**
   * Built through createImpl rather than create, because create returns these very fields and
   * would yield null while they are still being initialised.
   */
  public static final RTFSingleControlSymbol BACKSLASH =
    createImpl(RTFSingleControlSymbols.backslash);

  public static final RTFSingleControlSymbol BRACE_CLOSE =
    createImpl(RTFSingleControlSymbols.brace_close);

  public static final RTFSingleControlSymbol BRACE_OPEN =
    createImpl(RTFSingleControlSymbols.brace_open);

  public static final RTFSingleControlSymbol IGNORE =
    createImpl(RTFSingleControlSymbols.ignore);

  public RTFSingleControlSymbols
  getSymbol()
  {
    return m_Symbol;
  }

  @Override
  public boolean is(RTFSingleControlSymbols _Symbol)
  {
    return m_Symbol.equals(_Symbol);
  }

  @Override
  public void write(OutputStream _Output)
    throws IOException
  {
    _Output.write('\\');
    _Output.write(m_Symbol.Symbol);
  }

  private final RTFSingleControlSymbols m_Symbol;

  private RTFSingleControlSymbol(RTFSingleControlSymbols _Symbol)
  {
    m_Symbol = _Symbol;
  }

  @Nonnull
  private static RTFSingleControlSymbol createImpl(RTFSingleControlSymbols _Symbol)
  {
    Checks.checkNotNull(_Symbol, "No symbol");
    return new RTFSingleControlSymbol(_Symbol);
  }

  @Nonnull
  public static RTFSingleControlSymbol create(RTFSingleControlSymbols _Symbol)
  {
    // Each current enum value has a cached constant, so the default branch covers only a value
    // that lacks one. A null argument makes the switch throw NullPointerException.
    switch (_Symbol)
    {
    case backslash:
      return BACKSLASH;

    case brace_close:
      return BRACE_CLOSE;

    case brace_open:
      return BRACE_OPEN;

    case ignore:
      return IGNORE;

    default:
      return createImpl(_Symbol);
    }
  }
}
