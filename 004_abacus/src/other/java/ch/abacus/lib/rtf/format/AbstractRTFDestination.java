/*
 * Models an RTF group: a brace-delimited destination holding an ordered list of child elements,
 * which may be character runs, control elements or nested destinations. Callers build and rewrite
 * the group by appending, inserting, replacing and removing children by index, and write
 * serializes it by putting each child's own output inside a pair of braces. The is and as methods
 * let callers test an element's kind before using it as that kind.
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
     * Children in document order. Indexed access walks the linked list, so get, set and add at an
     * index cost more as the index grows.
     */
    private final LinkedList<AbstractRTFElement> m_Elements = New.linkedList();

    AbstractRTFDestination() {
    }

    public final boolean hasElements() {
        return !m_Elements.isEmpty();
    }

    public final int getElementCount() {
        return m_Elements.size();
    }

    @Nonnull
    public final AbstractRTFElement getElement(final int index) {
        return m_Elements.get(index);
    }

    @Nonnull
    public final List<AbstractRTFElement> getElements() {
        // Returns a read-only snapshot. Later edits to this destination do not show in it, and it
        // cannot be used to edit the children.
        return Collections.unmodifiableList(new ArrayList<>(m_Elements));
    }

    /**
     * Keeps consecutive characters in one RTFCharSequence. A character is appended to the last
     * child if that child is a sequence; otherwise a new sequence is started. For example, 'a',
     * 'b', a control element, then 'c' yields ["ab", control, "c"].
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

    public final void replace(final int _Index, @Nonnull final AbstractRTFElement _Replacement) {
        m_Elements.set(_Index, _Replacement);
    }

    /**
     * Splices a list in place of one element. With index 2 and [A, B, C], A replaces element 2, B
     * and C go to positions 3 and 4, and the former element 3 moves to 5. An empty list throws
     * instead of removing the element.
     */
    public final void replace(final int index, @Nonnull final List<AbstractRTFElement> replacement) {
        if (replacement.isEmpty()) {
            throw new IllegalStateException("No replacement");
        }
        m_Elements.set(index, replacement.get(0));
        for (int i = 1; i < replacement.size(); ++i) {
            m_Elements.add(index + i, replacement.get(i));
        }
    }

    public final void remove(final int _Index) {
        m_Elements.remove(_Index);
    }


    /**
     * Only isDestination returns true here, and asDestination returns this; the other as methods
     * throw UnsupportedOperationException, so test with the matching is method first. The control
     * element pairs are not final, so subclasses may redefine them.
     */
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


    @Override
    public final void write(final OutputStream _Output) throws IOException {
        _Output.write('{');
        for (final AbstractRTFElement element : m_Elements) {
            element.write(_Output);
        }
        _Output.write('}');
    }

    /**
     * True only when the group has at least two children, the first is a control element matching
     * RTFSingleControlSymbols.ignore, and the second is a control word equal to shppict. Each
     * check returns false early, so no as method is ever called on an element of the wrong kind.
     */
    public final boolean isShppict() {
        if (m_Elements.size() < 2) {
            return false;
        }
        if (!m_Elements.get(0).isControlElement()) {
            return false;
        }
        if (!m_Elements.get(0).asControlElement().is(RTFSingleControlSymbols.ignore)) {
            return false;
        }
        if (!m_Elements.get(1).isControlElement()) {
            return false;
        }
        if (!m_Elements.get(1).asControlElement().isWord()) {
            return false;
        }
        return RTFControlWords.shppict.equals(m_Elements.get(1).asControlElement().asWord().getWord());
    }
}
