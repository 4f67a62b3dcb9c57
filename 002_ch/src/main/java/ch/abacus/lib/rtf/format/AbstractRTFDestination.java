/*
 * Group node of the RTF tree. It keeps its children in order in a linked list and writes them
 * between "{" and "}", calling each child's write in turn. Text arrives one byte at a time through
 * put(int), which extends the last character sequence instead of adding an element per character.
 * The index-based methods let callers insert, replace and remove children in place.
 */
package ch.abacus.lib.rtf.format;

import ch.abacus.java.New;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public abstract class AbstractRTFDestination extends AbstractRTFElement {

    /**
     * The order of this list is the output order inside the braces.
     */
    private final LinkedList<AbstractRTFElement> m_Elements = New.linkedList();

    AbstractRTFDestination() {}

    public final boolean hasElements() {
        return !m_Elements.isEmpty();
    }

    public final int getElementCount() {
        return m_Elements.size();
    }

    @Nonnull
    public final AbstractRTFElement getElement(final int _Index) {
        return m_Elements.get(_Index);
    }

    @Nonnull
    public final List<AbstractRTFElement> getElements() {
        // Returns a copy, so later changes to this destination do not appear in it; the copy
        // itself cannot be modified.
        return Collections.unmodifiableList(new ArrayList<AbstractRTFElement>(m_Elements));
    }

    /**
     * Consecutive characters are merged: if the last child is a character sequence, the byte is
     * appended to it; otherwise a new one-character sequence is added. Putting 'a' and then 'b'
     * after a control word gives one sequence "ab".
     */
    public final void put(final int _Char) {
        final AbstractRTFElement last = m_Elements.peekLast();
        if (null != last && last.isCharSequence()) {
            last.asCharSequence().put(_Char);
        } else {
            put(RTFCharSequence.create(_Char));
        }
    }

    public final void put(final AbstractRTFElement _Element) {
        m_Elements.add(_Element);
    }

    public final void putAt(final int _Index, final AbstractRTFElement _Element) {
        m_Elements.add(_Index, _Element);
    }

    /**
     * The index must be an existing position, otherwise the list throws IndexOutOfBoundsException.
     */
    public final void replace(final int _Index, @Nonnull final AbstractRTFElement _Replacement) {
        m_Elements.set(_Index, _Replacement);
    }

    /**
     * Replaces one child with several: the first takes the index and the rest are inserted right
     * after it in order, so [x, y, z] with [p, q] at 1 gives [x, p, q, z]. An empty list throws,
     * because nothing could be set.
     */
    public final void replace(final int index, @Nonnull final List<AbstractRTFElement> replacement) {
        if (replacement.isEmpty()) {
            throw new IllegalStateException("No replacement");
        }
        m_Elements.set(index, replacement.get(0));
        for (int i = 1; i < replacement.size(); i++) {
            m_Elements.add(index + i, replacement.get(i));
        }
    }

    public final void remove(final int _Index) {
        m_Elements.remove(_Index);
    }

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
        return true;
    }

    @Override
    public final AbstractRTFDestination asDestination() {
        return this;
    }

    @Override
    public boolean isControlElement() {
        return false;
    }

    @Override
    public AbstractRTFControlElement asControlElement() {
        throw new UnsupportedOperationException();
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
     * Output is always braced; an empty destination writes "{}".
     */
    @Override
    public final void write(final OutputStream _Output) throws IOException {
        _Output.write('{');
        for (final AbstractRTFElement element : m_Elements) {
            element.write(_Output);
        }
        _Output.write('}');
    }

}
