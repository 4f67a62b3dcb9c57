/*
 * An IInteraction whose whole description is the fixed text returned by toString.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import javax.annotation.Nonnull;

public final class MouseClickInteraction implements IInteraction {

    @Nonnull
    private final String text;

    MouseClickInteraction(@Nonnull String _text) {
        text = _text;
    }

    @Override
    public String toString() {
        return text;
    }
}
