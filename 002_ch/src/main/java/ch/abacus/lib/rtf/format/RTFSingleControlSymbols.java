/*
 * Characters recognised after a backslash, each stored as its byte. of scans them in order and
 * returns null for any other byte.
 */
package ch.abacus.lib.rtf.format;

import javax.annotation.Nullable;

public enum
RTFSingleControlSymbols
{
  backslash('\\'),
  brace_close('}'),
  brace_open('{'),
  ignore('*'),
  ;

  public final byte Symbol;

  RTFSingleControlSymbols(char _Symbol)
  {
    Symbol = (byte)_Symbol;
  }

  @Nullable
  public static RTFSingleControlSymbols
  of(byte _Symbol)
  {
    for (RTFSingleControlSymbols symbol : RTFSingleControlSymbols.values())
    {
      if (_Symbol == symbol.Symbol)
        return symbol;
    }

    return null;
  }
}
