/*
 * Streaming RTF tokenizer that feeds one character at a time into a state machine and reports
 * tokens to an RTFVisitor: groups, group ends, control elements, delimiters and plain chars. A
 * control element is collected in ControlElementHandler from its backslash up to the first char
 * that cannot extend it, and is then passed on through endControlElement. Group starts are ignored
 * until the first control word has been read as \rtf followed by '1'. The inmemory methods pair
 * the reader with RTFInmemoryVisitorImpl to build an RTF tree, using RTFInvalidHandlerThrowing
 * unless a handler is given.
 */
package ch.abacus.lib.rtf.transform;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.lib.rtf.format.AbstractRTFControlElement;
import ch.abacus.lib.rtf.format.RTF;
import ch.abacus.lib.rtf.format.RTFControlElementDelimiter;
import ch.abacus.lib.rtf.format.RTFControlWords;
import ch.abacus.lib.rtf.format.RTFParseException;
import ch.abacus.lib.rtf.format.RTFSingleControlSymbol;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;

public final class RTFReader {

    private final RTFReaderMode m_Mode;
    private final RTFVisitor m_Visitor;
    private final ControlElementHandler m_ControlHandler;
    /**
     * True from a backslash until the control element it starts is finished or turned into a
     * literal symbol.
     */
    private boolean m_ParsingControlElement;
    /**
     * Set once the leading \rtf1 has been read; until then letters only build that first word.
     */
    private boolean m_PreambleParsed;

    private RTFReader(@Nonnull RTFReaderMode _Mode, @Nonnull RTFVisitor _Visitor) {
        m_Mode = _Mode;
        m_Visitor = _Visitor;
        m_ControlHandler = new ControlElementHandler(_Mode);
    }

    private boolean isPreambleParsed() {
        return m_PreambleParsed;
    }

    /**
     * Before the preamble a '{' is dropped. A '{' right after a lone backslash (nothing collected
     * yet) is the escaped brace and is sent as BRACE_OPEN instead of opening a group; if a control
     * word was being collected, it is finished first and the group still opens.
     */
    private void startGroup() {
        if (isPreambleParsed()) {
            boolean createGroup = true;
            if (m_ParsingControlElement) {
                if (m_ControlHandler.hasCurrent()) {
                    m_Visitor.visitElement(endControlElement());
                } else {
                    createGroup = false;
                    m_Visitor.visitElement(RTFSingleControlSymbol.BRACE_OPEN);
                    m_ParsingControlElement = false;
                }
            }
            if (createGroup) {
                m_Visitor.visitGroup();
            }
        }
    }

    /**
     * Works like startGroup: a '}' right after a lone backslash becomes BRACE_CLOSE; otherwise any
     * pending control word is finished and the group is closed. Unlike startGroup, this runs
     * whether or not the preamble has been read.
     */
    private void endGroup() {
        boolean leaveGroup = true;
        if (m_ParsingControlElement) {
            if (m_ControlHandler.hasCurrent()) {
                m_Visitor.visitElement(endControlElement());
            } else {
                leaveGroup = false;
                m_Visitor.visitElement(RTFSingleControlSymbol.BRACE_CLOSE);
                m_ParsingControlElement = false;
            }
        }
        if (leaveGroup) {
            m_Visitor.visitGroupEnd();
        }
    }

    /**
     * A backslash during another control element either ends it and starts a new one (as in \b\i),
     * or, if nothing was collected yet, is the escaped backslash "\\" and is sent as a BACKSLASH
     * symbol.
     */
    private void startControlElement() {
        if (m_ParsingControlElement) {
            if (m_ControlHandler.hasCurrent()) {
                m_Visitor.visitElement(endControlElement());
                // endControlElement cleared the flag, so it is set again for the control element
                // this backslash starts.
                m_ParsingControlElement = true;
            } else {
                m_Visitor.visitElement(RTFSingleControlSymbol.BACKSLASH);
                m_ParsingControlElement = false;
            }
        } else {
            m_ParsingControlElement = true;
        }
    }

    private AbstractRTFControlElement endControlElement() {
        // Precondition: a control element must be in progress, so the handler's collected chars
        // are only finished once.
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
                // A single-symbol element is complete after one char, so the char after it is sent
                // as plain text.
                if (m_ControlHandler.isSingleSymbol()) {
                    m_Visitor.visitElement(endControlElement());
                    m_Visitor.visitChar(_Char);
                } else if (RTFInternalUtil.isAlpha(_Char) || RTFInternalUtil.isControlWordValueChar(_Char)) {
                    // Once a value has started, a letter or a second minus ends the word. Example:
                    // in "\fs24x", 'f' and 's' form the name, "24" the value, and 'x' ends the
                    // word and is then sent as a plain char.
                    if (m_ControlHandler.isParsingValue() && m_ControlHandler.hasCurrentValue() && !RTFInternalUtil.isDigit(_Char)) {
                        boolean isValid = m_ControlHandler.isValid();
                        if (isValid) {
                            m_Visitor.visitElement(endControlElement());
                        } else {
                            // 92 is the code of the backslash. An invalid word is replayed as
                            // literal text: backslash, the raw collected chars, then the current
                            // char.
                            m_Visitor.visitChar(92);
                            StringBuilder currentRaw = m_ControlHandler.getCurrentRaw();
                            for (int i = 0; i < currentRaw.length(); i++) {
                                m_Visitor.visitChar(currentRaw.charAt(i));
                            }
                            m_ControlHandler.reset();
                            m_ParsingControlElement = false;
                        }
                        m_Visitor.visitChar(_Char);
                    } else {
                        m_ControlHandler.put(_Char);
                    }
                } else {
                    // Any other char, such as the space in "\b text", ends the word and is sent as
                    // a separate delimiter element.
                    m_Visitor.visitElement(endControlElement());
                    m_Visitor.visitDelimiter(RTFControlElementDelimiter.create(_Char));
                }
            } else {
                // The first char after a backslash always goes to the handler, which then decides
                // whether it forms a single symbol or starts a word.
                m_ControlHandler.put(_Char);
            }
        } else {
            // Before the preamble only letters are collected; the first non-letter ends the word,
            // which must be rtf, and that char must be '1' (code 49). "\rtf1" passes, and "\rtf2"
            // fails with code 50.
            if (RTFInternalUtil.isAlpha(_Char)) {
                m_ControlHandler.put(_Char);
            } else {
                AbstractRTFControlElement rtf = endControlElement();
                if (!rtf.is(RTFControlWords.rtf)) {
                    throw new RTFParseException("Illegal RTF format");
                }
                if (49 != _Char) {
                    throw new RTFParseException("Illegal RTF version: " + _Char);
                }
                m_PreambleParsed = true;
                // The root is announced to the visitor with version 1 and the rtf word; the '1'
                // itself is consumed here.
                m_Visitor.visit(1, rtf);
            }
        }
    }

    private void read(int _Char) {
        // The three structural chars are dispatched first, so an escaped brace or backslash
        // reaches the group and control-element logic rather than readWhileParsingControlElement.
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
                    m_Visitor.visitChar(_Char);
                }
                break;
        }
    }

    public static void accept(@Nonnull String _RTF_7BIT_ASCII, @Nonnull RTFVisitor _Visitor) throws IOException {
        accept(_RTF_7BIT_ASCII, RTFReaderMode.Strict, _Visitor);
    }

    private static void accept(@Nonnull String _RTF_7BIT_ASCII, @Nonnull RTFReaderMode _Mode, @Nonnull RTFVisitor _Visitor) throws IOException {
        RTFReader reader = new RTFReader(_Mode, _Visitor);
        // Each UTF-16 char is passed as its code, so the text is expected to be 7-bit ASCII.
        for (int i = 0; i < _RTF_7BIT_ASCII.length(); i++) {
            reader.read(_RTF_7BIT_ASCII.charAt(i));
        }
    }

    public static void accept(@Nonnull byte[] _RTF, @Nonnull RTFVisitor _Visitor) throws IOException {
        accept(_RTF, RTFReaderMode.Strict, _Visitor);
    }

    private static void accept(@Nonnull byte[] _RTF, @Nonnull RTFReaderMode _Mode, @Nonnull RTFVisitor _Visitor) throws IOException {
        RTFReader reader = new RTFReader(_Mode, _Visitor);
        for (byte b : _RTF) {
            // Masking with 0xFF turns signed bytes into 0..255 so high bytes are not read as
            // negative codes.
            reader.read(b & 0xFF);
        }
    }

    public static void accept(@Nonnull InputStream _RTF, @Nonnull RTFVisitor _Visitor) throws IOException {
        accept(_RTF, RTFReaderMode.Strict, _Visitor);
    }

    private static void accept(@Nonnull InputStream _RTF, @Nonnull RTFReaderMode _Mode, @Nonnull RTFVisitor _Visitor) throws IOException {
        RTFReader reader = new RTFReader(_Mode, _Visitor);
        int read;
        // Reads one byte at a time until -1; the stream is left open.
        while ((read = _RTF.read()) != -1) {
            reader.read(read);
        }
    }

    // -*- inmemory -*-

    public static RTF inmemorySafe(@Nonnull String _RTF_7BIT_ASCII) {
        // Same as inmemory, but an IOException is rethrown unchecked.
        try {
            return inmemory(_RTF_7BIT_ASCII);
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    public static RTF inmemory(@Nonnull String _RTF_7BIT_ASCII) throws IOException {
        return inmemory(_RTF_7BIT_ASCII, new RTFInvalidHandlerThrowing(), RTFReaderMode.Strict);
    }

    @RestrictedTo({"ch.abacus.lib.rtf.transform.RTFTransform"})
    public static RTF inmemory(@Nonnull String _RTF_7BIT_ASCII, @Nonnull IRTFInvalidHandler _InvalidHandler, @Nonnull RTFReaderMode _Mode) throws IOException {
        RTFInmemoryVisitorImpl inmemory = new RTFInmemoryVisitorImpl(_InvalidHandler);
        accept(_RTF_7BIT_ASCII, _Mode, inmemory);
        return inmemory.getRTF();
    }

    public static RTF inmemorySafe(@Nonnull byte[] _RTF) {
        try {
            return inmemory(_RTF);
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    public static RTF inmemory(@Nonnull byte[] _RTF) throws IOException {
        return inmemory(_RTF, new RTFInvalidHandlerThrowing(), RTFReaderMode.Strict);
    }

    @RestrictedTo({"ch.abacus.lib.rtf.transform.RTFTransform"})
    public static RTF inmemory(@Nonnull byte[] _RTF, @Nonnull IRTFInvalidHandler _InvalidHandler, @Nonnull RTFReaderMode _Mode) throws IOException {
        RTFInmemoryVisitorImpl inmemory = new RTFInmemoryVisitorImpl(_InvalidHandler);
        accept(_RTF, _Mode, inmemory);
        return inmemory.getRTF();
    }

    public static RTF inmemorySafe(@Nonnull InputStream _RTF) {
        try {
            return inmemory(_RTF);
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    public static RTF inmemory(@Nonnull InputStream _RTF) throws IOException {
        return inmemory(_RTF, RTFReaderMode.Strict);
    }

    /**
     * The mode can be chosen, but the handler is always the throwing one.
     */
    static RTF inmemory(@Nonnull InputStream _RTF, @Nonnull RTFReaderMode _Mode) throws IOException {
        RTFInmemoryVisitorImpl inmemory = new RTFInmemoryVisitorImpl(new RTFInvalidHandlerThrowing());
        accept(_RTF, _Mode, inmemory);
        return inmemory.getRTF();
    }

}
