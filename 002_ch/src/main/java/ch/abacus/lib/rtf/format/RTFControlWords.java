/*
 * Table of the RTF control words this package recognises, each with its spelling, its kind and an
 * optional default parameter. A static block indexes the entries by spelling, and of uses that
 * index to resolve a word read from input, returning null for an unknown word.
 */
package ch.abacus.lib.rtf.format;

import ch.abacus.java.New;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nullable;

public enum
RTFControlWords
{
  ansi("ansi", RTFControlWordType.Flag),
  ansicpg("ansicpg", RTFControlWordType.Value),
  b("b", RTFControlWordType.Toggle),
  bkmkend("bkmkend", RTFControlWordType.Destination),
  bkmkstart("bkmkstart", RTFControlWordType.Destination),
  brdrcf("brdrcf", RTFControlWordType.Value),
  bullet("bullet", RTFControlWordType.Symbol),
  cb("cb", RTFControlWordType.Value, 0L),
  cf("cf", RTFControlWordType.Value, 0L),
  colortbl("colortbl", RTFControlWordType.Destination),
  cs("cs", RTFControlWordType.Value),
  deftab("deftab", RTFControlWordType.Value, 720L),
  f("f", RTFControlWordType.Value),
  fcharset("fcharset", RTFControlWordType.Value),
  field("field", RTFControlWordType.Destination),
  fldinst("fldinst", RTFControlWordType.Destination),
  fnil("fnil", RTFControlWordType.Flag),
  fonttbl("fonttbl", RTFControlWordType.Destination),
  fprq("fprq", RTFControlWordType.Value),
  info("info", RTFControlWordType.Destination),
  lbr("lbr", RTFControlWordType.Value),
  line("line", RTFControlWordType.Symbol),
  page("page", RTFControlWordType.Symbol),
  par("par", RTFControlWordType.Symbol),
  pict("pict", RTFControlWordType.Destination),
  propname("propname", RTFControlWordType.Destination),
  proptype("proptype", RTFControlWordType.Value),
  red("red", RTFControlWordType.Value),
  rtf("rtf", RTFControlWordType.Destination),
  s("s", RTFControlWordType.Value),
  sbasedon("sbasedon", RTFControlWordType.Value),
  snext("snext", RTFControlWordType.Value),
  softlheight("softlheight", RTFControlWordType.Value),
  staticval("staticval", RTFControlWordType.Destination),
  stylesheet("stylesheet", RTFControlWordType.Destination),
  userprops("userprops", RTFControlWordType.Destination),
  ;

  /**
   * Spelling as written after the backslash; it is the key in ByWord, so no two entries may share
   * it.
   */
  public final String Word;
  public final RTFControlWordType Type;
  /**
   * Parameter that RTFControlWordValue.getValue returns when none was given; null there makes
   * getValue return 1.
   */
  public final @Nullable Long Default;

  /**
   * Sets the kind to Flag and gives no default parameter.
   */
  RTFControlWords(String _Word)
  {
    this(_Word, RTFControlWordType.Flag);
  }

  RTFControlWords(String _Word, RTFControlWordType _Type)
  {
    this(_Word, _Type, null);
  }

  RTFControlWords(String _Word, RTFControlWordType _Type, Long _Default)
  {
    Word = _Word;
    Type = _Type;
    Default = _Default;
  }

  public static final int MaxControlWordLength = 32;

  @Nullable
  public static RTFControlWords
  of(String _Word)
  {
    return ByWord.get(_Word);
  }

  private static final Map<String, RTFControlWords> ByWord;

  /**
   * Runs after every constant exists, because enum constants are initialised before later static
   * fields. A duplicate spelling throws here and fails class initialisation, which leaves the
   * whole enum unusable.
   */
  static
  {
    // Sized to the number of constants, since each one adds exactly one key.
    final Map<String, RTFControlWords> byWord =
      New.hashMap(RTFControlWords.values().length);

    for (final RTFControlWords word : RTFControlWords.values())
    {
      if (null != byWord.put(word.Word, word))
        throw new IllegalStateException("Duplicate: "+word);
    }

    // Wrapped read-only so lookups cannot change the shared index.
    ByWord = Collections.unmodifiableMap(byWord);
  }
}
