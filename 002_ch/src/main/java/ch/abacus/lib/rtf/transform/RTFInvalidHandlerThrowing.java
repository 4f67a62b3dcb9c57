/*
 * Strict IRTFInvalidHandler that turns each reported structural error into an
 * IllegalStateException; RTFReader.inmemory uses it by default. For a control element or
 * delimiter, the offending token is written back as RTF bytes and decoded as US-ASCII so the
 * message shows its source text.
 */
package ch.abacus.lib.rtf.transform;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.lib.rtf.format.AbstractRTFControlElement;
import ch.abacus.lib.rtf.format.RTFControlElementDelimiter;

import java.io.IOException;

public final class RTFInvalidHandlerThrowing implements IRTFInvalidHandler {
    @Override
    public void handleCharWithoutDestination(int _Char) {
        // The char appears in the message as its numeric code, not as a character.
        throw new IllegalStateException("Invalid RTF. No destination for char " + _Char);
    }

    @Override
    public void handleElementWithoutDestination(AbstractRTFControlElement _Element) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            _Element.write(out);
        } catch (IOException e) {
            // An IOException while serializing is rethrown unchecked, so it replaces the
            // IllegalStateException below.
            throw ExceptionUtil.toUnchecked(e);
        }
        throw new IllegalStateException("Invalid RTF. No destination for element " + StringUtil.fromUS_ASCII(out.toByteArray()));
    }

    @Override
    public void handleDelimiterWithoutDestination(RTFControlElementDelimiter _Delimiter) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            _Delimiter.write(out);
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
        throw new IllegalStateException("Invalid RTF. No destination for delimiter " + StringUtil.fromUS_ASCII(out.toByteArray()));
    }

    @Override
    public void handleUnexpectedGroupEnd() {
        throw new IllegalStateException("Invalid RTF. Missing group start.");
    }

    @Override
    public void handleGroupWithoutDestination() {
        throw new IllegalStateException("Invalid RTF. No destination for group");
    }
}
