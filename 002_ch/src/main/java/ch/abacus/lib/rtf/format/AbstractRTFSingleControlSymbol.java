/*
 * Control element for a single control symbol, marked as a symbol rather than a word. The factory
 * maps a raw byte to a known entry of RTFSingleControlSymbols or, when the byte is not listed, to
 * an unknown-symbol element, so any byte yields an element.
 */
package ch.abacus.lib.rtf.format;

public abstract class AbstractRTFSingleControlSymbol extends AbstractRTFControlElement {

    AbstractRTFSingleControlSymbol() {}

    @Override
    public final boolean isSingleSymbol() {
        return true;
    }

    @Override
    public final AbstractRTFSingleControlSymbol asSingleSymbol() {
        return this;
    }

    @Override
    public final boolean isWord() {
        return false;
    }

    @Override
    public final AbstractRTFControlWord asWord() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean is(final RTFControlWords _Word) {
        return false;
    }

    public static AbstractRTFSingleControlSymbol of(final byte _Symbol) {
        final RTFSingleControlSymbols symbol = RTFSingleControlSymbols.of(_Symbol);
        if (null == symbol) {
            return RTFUnknownSingleControlSymbol.create(_Symbol);
        } else {
            return RTFSingleControlSymbol.create(symbol);
        }
    }

}
