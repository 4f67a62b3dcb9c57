/*
 * Resolves the referenced font-style pane only when used and forwards setLocationInfo to it.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IAFontStylePane;

final class AbaFontStylePaneProxy extends ComponentProxy implements IAFontStylePane {

    AbaFontStylePaneProxy(Ref _ref) {
        super(_ref);
    }


    @Override
    public IAFontStylePane setLocationInfo(int _advanceMode, int _currentCaretPos, int _clickCount, boolean _isShiftDown,
                                           boolean _isControlDown)
    {
        // The result comes from the resolved implementation, not from this proxy, and the cast
        // requires resolve() to yield an IAFontStylePane.
        return ((IAFontStylePane)super.resolve()).setLocationInfo(_advanceMode, _currentCaretPos, _clickCount,
            _isShiftDown, _isControlDown);
    }

}
