/*
 * Lists the RTF control words this code recognizes, each with its spelling, its RTFControlWordType
 * and, for a few, a default value: 0 for cb and cf, 720 for deftab, and null for the rest. Once
 * the constants exist, the static block indexes them by spelling, and of looks a spelling up in
 * that index. If two constants had the same spelling, class initialization would fail with the
 * IllegalStateException, so each spelling must be unique.
 */
package ch.abacus.lib.rtf.format;

import ch.abacus.java.New;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nullable;

public enum RTFControlWords {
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
    shppict("shppict", RTFControlWordType.Destination),
    snext("snext", RTFControlWordType.Value),
    softlheight("softlheight", RTFControlWordType.Value),
    staticval("staticval", RTFControlWordType.Destination),
    stylesheet("stylesheet", RTFControlWordType.Destination),
    userprops("userprops", RTFControlWordType.Destination),
    ;

    /**
     * The spelling that of searches. It matches the constant's name here, but lookups use this
     * field and not name().
     */
    public final String Word;
    public final RTFControlWordType Type;
    /**
     * Null when the constant gives no default.
     */
    public final Long Default;

    /**
     * The shorter constructors fill in what is left out: the type becomes Flag and the default
     * becomes null.
     */
    RTFControlWords(final String _Word) {
        this(_Word, RTFControlWordType.Flag);
    }

    RTFControlWords(final String _Word, final RTFControlWordType _Type) {
        this(_Word, _Type, null);
    }

    RTFControlWords(final String _Word, final RTFControlWordType _Type, final Long _Default) {
        Word = _Word;
        Type = _Type;
        Default = _Default;
    }

    /**
     * Exact, case-sensitive match on Word. Returns null for a spelling that is not listed.
     */
    @Nullable
    public static RTFControlWords of(String _Word) {
        return ByWord.get(_Word);
    }

    public static final int MaxControlWordLength = 32;

    private static final Map<String, RTFControlWords> ByWord;

    static {
        // The static block runs after every constant has been constructed, so values() is complete
        // here and gives the map its size.
        final Map<String, RTFControlWords> byWord = New.hashMap(values().length);
        for (final RTFControlWords word : values()) {
            // put returns the previous mapping, so a non-null result means two constants share a
            // spelling.
            if (null != byWord.put(word.Word, word)) {
                throw new IllegalStateException("Duplicate: " + word);
            }
        }
        // Wrapped as read-only so that callers cannot change the lookups that of returns.
        ByWord = Collections.unmodifiableMap(byWord);
    }

}
