/*
 * Control word that opens a destination; the factory rejects words whose declared type is not
 * Destination. Written, it gives the backslash and the word, and for the rtf word it also appends
 * RTF.VERSION, so with VERSION at 1 the output is \rtf1.
 */
package ch.abacus.lib.rtf.format;

import ch.abacus.java.Checks;
import ch.abacus.java.StringUtil;

import java.io.IOException;
import java.io.OutputStream;

public final class RTFControlWordDestination extends AbstractRTFControlWord {

    private RTFControlWordDestination(final RTFControlWords _Word) {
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
        if (is(RTFControlWords.rtf)) {
            _Output.write(StringUtil.toUS_ASCII(String.valueOf(RTF.VERSION)));
        }
    }

    public static RTFControlWordDestination create(final RTFControlWords _Word) {
        // The null check runs first because checkType reads the word's Type field.
        Checks.checkNotNull(_Word, "No word");
        checkType(_Word, RTFControlWordType.Destination);
        return new RTFControlWordDestination(_Word);
    }

}
