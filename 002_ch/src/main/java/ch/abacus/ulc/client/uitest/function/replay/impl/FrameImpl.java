/*
 * Frame element that narrows its operator to AWTFrameOperator and maximizes the frame only when
 * the replay configuration supports resizing; otherwise maximize does nothing.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.UIScriptReplayingConfig;

import com.ulcjava.testframework.operator.AWTFrameOperator;

final class FrameImpl extends WindowImpl {

    FrameImpl(AWTFrameOperator _operator) {
        super(_operator);
    }

    @Override
    public AWTFrameOperator operator() {
        return (AWTFrameOperator) super.operator();
    }

    @Override
    public void maximize() {
        if (UIScriptReplayingConfig.current().supportResizing()) {
            // Waits until the frame is usable before the maximize call acts on it.
            waitIsUsable();
            operator().maximize();
        }
    }

}
