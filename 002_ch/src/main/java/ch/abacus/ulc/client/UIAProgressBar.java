/*
 * Progress bar that installs AbaProgressBarUI when the first creation argument is "SimpleSolid"
 * and otherwise keeps the superclass UI.
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.client.UIProgressBar;

import javax.swing.JProgressBar;

public class UIAProgressBar extends UIProgressBar {

    @Override
    protected Object  createBasicObject(final Object[] arguments) {
        final Object result = super.createBasicObject(arguments);

        // The literal-first equals accepts a null argument, but an empty array throws here.
        if ("SimpleSolid".equals(arguments[0])) {
            ((JProgressBar) result).setUI(new AbaProgressBarUI());
        }

        return result;
    }
}
