/*
 * Test-only reader that builds the RTF tree directly instead of going through a visitor. Its state
 * machine follows RTFReader's rules, but tokens are put into the destination on top of a stack.
 * The root RTF is created and pushed when \rtf1 is read; each '{' adds a new RTFGroup to the
 * current destination and pushes it, and each '}' pops. For "{\rtf1 x}" the first '{' is ignored,
 * the root is pushed at "\rtf1", and the final '}' pops it. In Strict mode getRTF rejects input
 * that ends inside a control element or with destinations still open.
 */
package ch.abacus.lib.rtf.transform;

import ch.abacus.java.New;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.lib.rtf.format.AbstractRTFControlElement;
import ch.abacus.lib.rtf.format.AbstractRTFDestination;
import ch.abacus.lib.rtf.format.RTF;
import ch.abacus.lib.rtf.format.RTFControlElementDelimiter;
import ch.abacus.lib.rtf.format.RTFControlWords;
import ch.abacus.lib.rtf.format.RTFGroup;
import ch.abacus.lib.rtf.format.RTFParseException;
import ch.abacus.lib.rtf.format.RTFSingleControlSymbol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Deque;

import javax.annotation.Nonnull;

@TestOnly
final class RTFReaderInmemoryImpl {

    private final RTFReaderMode m_Mode;
    private final ControlElementHandler m_ControlHandler;
    /**
     * The head of the deque is the current destination; push and peekFirst both work on the head.
     */
    private final Deque<AbstractRTFDestination> m_DestinationStack;
    private boolean m_ParsingControlElement;
    /**
     * The root document is null until the preamble is read, and its being non-null also serves as
     * the preamble flag.
     */
    private RTF m_Destination;

    private RTFReaderInmemoryImpl(@Nonnull RTFReaderMode _Mode) {
        m_Mode = _Mode;
        m_ControlHandler = new ControlElementHandler(m_Mode);
        m_DestinationStack = New.deque();
    }

    private AbstractRTFDestination getCurrentDestination() {
        // Null when the stack is empty, as before the preamble or after the root's closing brace.
        return m_DestinationStack.peekFirst();
    }

    private boolean isPreambleParsed() {
        return null != m_Destination;
    }

    private void startGroup() {
        if (isPreambleParsed()) {
            boolean createGroup = true;
            if (m_ParsingControlElement) {
                if (m_ControlHandler.hasCurrent()) {
                    getCurrentDestination().put(endControlElement());
                } else {
                    createGroup = false;
                    getCurrentDestination().put(RTFSingleControlSymbol.BRACE_OPEN);
                    m_ParsingControlElement = false;
                }
            }
            if (createGroup) {
                RTFGroup newGroup = RTFGroup.create();
                // The group is linked into its parent before it is pushed, so the tree stays
                // connected.
                getCurrentDestination().put(newGroup);
                m_DestinationStack.push(newGroup);
            }
        }
    }

    private void endGroup() {
        boolean leaveGroup = true;
        if (m_ParsingControlElement) {
            if (m_ControlHandler.hasCurrent()) {
                getCurrentDestination().put(endControlElement());
            } else {
                leaveGroup = false;
                getCurrentDestination().put(RTFSingleControlSymbol.BRACE_CLOSE);
                m_ParsingControlElement = false;
            }
        }
        if (leaveGroup) {
            // Closing a group only pops it; the group was already linked to its parent when it was
            // opened.
            m_DestinationStack.pop();
        }
    }

    private void startControlElement() {
        if (m_ParsingControlElement) {
            if (m_ControlHandler.hasCurrent()) {
                getCurrentDestination().put(endControlElement());
                m_ParsingControlElement = true;
            } else {
                getCurrentDestination().put(RTFSingleControlSymbol.BACKSLASH);
                m_ParsingControlElement = false;
            }
        } else {
            m_ParsingControlElement = true;
        }
    }

    private AbstractRTFControlElement endControlElement() {
        if (!m_ParsingControlElement) {
            throw new IllegalStateException("No control element parse active");
        }
        AbstractRTFControlElement ret = m_ControlHandler.finish();
        m_ParsingControlElement = false;
        return ret;
    }

    private void readWhileParsingControlElement(int _Char) {
        if (isPreambleParsed()) {
            if (m_ControlHandler.hasCurrent()) {
                if (m_ControlHandler.isSingleSymbol()) {
                    getCurrentDestination().put(endControlElement());
                    getCurrentDestination().put(_Char);
                } else if (RTFInternalUtil.isAlpha(_Char) || RTFInternalUtil.isControlWordValueChar(_Char)) {
                    // Same value rule as RTFReader: after digits have started, a letter or minus
                    // ends the word, and an invalid word is replayed as a literal backslash (code
                    // 92) plus its raw chars.
                    if (m_ControlHandler.isParsingValue() && m_ControlHandler.hasCurrentValue() && !RTFInternalUtil.isDigit(_Char)) {
                        boolean isValid = m_ControlHandler.isValid();
                        if (isValid) {
                            getCurrentDestination().put(endControlElement());
                        } else {
                            getCurrentDestination().put(92);
                            StringBuilder currentRaw = m_ControlHandler.getCurrentRaw();
                            for (int i = 0; i < currentRaw.length(); i++) {
                                getCurrentDestination().put(currentRaw.charAt(i));
                            }
                            m_ControlHandler.reset();
                            m_ParsingControlElement = false;
                        }
                        getCurrentDestination().put(_Char);
                    } else {
                        m_ControlHandler.put(_Char);
                    }
                } else {
                    getCurrentDestination().put(endControlElement());
                    // The char that ended the word is stored as its own delimiter element after
                    // the word.
                    getCurrentDestination().put(RTFControlElementDelimiter.create(_Char));
                }
            } else {
                m_ControlHandler.put(_Char);
            }
        } else {
            if (RTFInternalUtil.isAlpha(_Char)) {
                m_ControlHandler.put(_Char);
            } else {
                AbstractRTFControlElement rtf = endControlElement();
                if (!rtf.is(RTFControlWords.rtf)) {
                    throw new RTFParseException("Illegal RTF format");
                }
                // The first word must be rtf and be followed by '1' (code 49), otherwise parsing
                // fails.
                if (49 != _Char) {
                    throw new RTFParseException("Illegal RTF version: " + _Char);
                }
                // The root is created for version 1 and holds the rtf word as its first element
                // before it becomes the current destination.
                m_Destination = RTF.create(1);
                m_Destination.put(rtf);
                m_DestinationStack.push(m_Destination);
            }
        }
    }

    private void read(int _Char) {
        switch (_Char) {
            case '\\':
                startControlElement();
                break;
            case '{':
                startGroup();
                break;
            case '}':
                endGroup();
                break;
            default:
                if (m_ParsingControlElement) {
                    readWhileParsingControlElement(_Char);
                } else {
                    putChar(_Char);
                }
                break;
        }
    }

    private void putChar(int _Char) {
        AbstractRTFDestination destination = getCurrentDestination();
        if (null == destination) {
            // Outside any destination, codes 0, 10 and 13 (NUL, LF, CR) are dropped so line breaks
            // around the document are tolerated; any other char fails.
            switch (_Char) {
                case 0:
                case 10:
                case 13:
                    break;
                default:
                    throw new IllegalStateException("Invalid RTF. No destination for char " + _Char);
            }
        } else {
            destination.put(_Char);
        }
    }

    private RTF getRTF() {
        // Only Strict runs these end checks; other modes return whatever was built, which is null
        // if no preamble was read.
        if (m_Mode.isStrict()) {
            if (m_ParsingControlElement) {
                throw new RTFParseException("Malformed RTF");
            }
            if (!m_DestinationStack.isEmpty()) {
                throw new RTFParseException("Malformed RTF");
            }
        }
        return m_Destination;
    }

    public static RTF read(@Nonnull InputStream _RTF, @Nonnull RTFReaderMode _Mode) throws IOException {
        RTFReaderInmemoryImpl reader = new RTFReaderInmemoryImpl(_Mode);
        int read;
        // Reads one byte at a time until -1; the stream is left open.
        while ((read = _RTF.read()) != -1) {
            reader.read(read);
        }
        return reader.getRTF();
    }

}
