/*
 * Base for control elements in the RTF element tree. A control element is never a character
 * sequence, destination or delimiter, and asking for those casts throws
 * UnsupportedOperationException. Subclasses split into control words and single control symbols
 * through the abstract is/as pairs, and the is overloads test against a known word or symbol.
 */
package ch.abacus.lib.rtf.format;

public abstract class AbstractRTFControlElement extends AbstractRTFElement {

    AbstractRTFControlElement() {}

    @Override
    public final boolean isCharSequence() {
        return false;
    }

    @Override
    public final RTFCharSequence asCharSequence() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isDestination() {
        return false;
    }

    @Override
    public final AbstractRTFDestination asDestination() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isControlElement() {
        return true;
    }

    @Override
    public AbstractRTFControlElement asControlElement() {
        return this;
    }

    @Override
    public boolean isControlElementDelimiter() {
        return false;
    }

    @Override
    public RTFControlElementDelimiter asControlElementDelimiter() {
        throw new UnsupportedOperationException();
    }

    /**
     * Test with isSingleSymbol or isWord before calling the matching as method, since the wrong
     * cast throws.
     */
    public abstract boolean isSingleSymbol();

    public abstract AbstractRTFSingleControlSymbol asSingleSymbol();

    public abstract boolean isWord();

    public abstract AbstractRTFControlWord asWord();

    public abstract boolean is(final RTFControlWords _Word);

    public abstract boolean is(final RTFSingleControlSymbols _Symbol);

}
