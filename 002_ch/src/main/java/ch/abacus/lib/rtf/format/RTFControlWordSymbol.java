/*
 * Control word of type Symbol, written as just the backslash and the word; create throws for null
 * or for a word declared with another type.
 */
package ch.abacus.lib.rtf.format;

import ch.abacus.java.Checks;

import java.io.IOException;
import java.io.OutputStream;

public final class RTFControlWordSymbol extends AbstractRTFControlWord {

    private RTFControlWordSymbol(final RTFControlWords _Word) {
        super(_Word);
    }

    @Override
    public boolean isWordValue() {
        return false;
    }

    @Override
    public RTFControlWordValue asWordValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(final OutputStream _Output) throws IOException {
        writeWord(_Output);
    }

    public static RTFControlWordSymbol create(final RTFControlWords _Word) {
        Checks.checkNotNull(_Word, "No word");
        checkType(_Word, RTFControlWordType.Symbol);
        return new RTFControlWordSymbol(_Word);
    }

}
