/*
 * Control word node that holds one RTFControlWords entry and answers the kind queries for words.
 * It supplies writeWord, which subclasses call in write to output a backslash followed by the
 * word. Each concrete factory calls checkType first, so a word can only be wrapped by the subclass
 * that matches its declared RTFControlWordType.
 */
package ch.abacus.lib.rtf.format;

import ch.abacus.java.StringUtil;

import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractRTFControlWord extends AbstractRTFControlElement {

    private final RTFControlWords m_Word;

    AbstractRTFControlWord(final RTFControlWords _Word) {
        m_Word = _Word;
    }

    public final RTFControlWords getWord() {
        return m_Word;
    }

    @Override
    public final boolean isSingleSymbol() {
        return false;
    }

    @Override
    public final AbstractRTFSingleControlSymbol asSingleSymbol() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isWord() {
        return true;
    }

    @Override
    public final AbstractRTFControlWord asWord() {
        return this;
    }

    @Override
    public final boolean is(final RTFControlWords _Word) {
        return m_Word.equals(_Word);
    }

    @Override
    public final boolean is(final RTFSingleControlSymbols _Symbol) {
        return false;
    }

    public abstract boolean isWordValue();

    public abstract RTFControlWordValue asWordValue();

    /**
     * Writes only the backslash and the word, encoded as US-ASCII; any value or delimiter is left
     * to the caller.
     */
    final void writeWord(final OutputStream _Output) throws IOException {
        _Output.write('\\');
        _Output.write(StringUtil.toUS_ASCII(m_Word.Word));
    }

    /**
     * Throws IllegalArgumentException when the word's declared type differs from the type the
     * calling factory expects.
     */
    static void checkType(final RTFControlWords _Word, final RTFControlWordType _Type) {
        if (!_Type.equals(_Word.Type)) {
            throw new IllegalArgumentException("Expected type of word '" + _Word + "' was '" + _Type + "' but is'" + _Word.Type + "'");
        }
    }

}
