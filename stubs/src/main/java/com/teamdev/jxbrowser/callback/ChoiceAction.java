// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.callback;

import java.util.function.Consumer;

/** What the answers of the open-file and download callbacks share: go on with the chosen value, or cancel. */
public abstract class ChoiceAction<T> {
    private final Consumer<T> onChoice;
    private final Runnable onCancel;

    protected ChoiceAction(Consumer<T> onChoice, Runnable onCancel) {
        this.onChoice = onChoice;
        this.onCancel = onCancel;
    }

    protected final void choose(T chosen) {
        onChoice.accept(chosen);
    }

    public final void cancel() {
        onCancel.run();
    }
}
