/*
 * Lenient IRTFInvalidHandler that ignores every structural error reported during reading, so
 * malformed input is kept in the result instead of being rejected.
 */
package ch.abacus.lib.rtf.transform;

import ch.abacus.lib.rtf.format.AbstractRTFControlElement;
import ch.abacus.lib.rtf.format.RTFControlElementDelimiter;

public final class RTFInvalidHandlerNOOP implements IRTFInvalidHandler {
    @Override
    public void handleCharWithoutDestination(int _Char) {
        // NOOP
    }

    @Override
    public void handleElementWithoutDestination(AbstractRTFControlElement _Element) {
        // NOOP
    }

    @Override
    public void handleDelimiterWithoutDestination(RTFControlElementDelimiter _Delimiter) {
        // NOOP
    }

    @Override
    public void handleUnexpectedGroupEnd() {
        // NOOP
    }

    @Override
    public void handleGroupWithoutDestination() {
        // NOOP
    }
}
