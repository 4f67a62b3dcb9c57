/*
 * Connects the editor's proof reader to a shared LanguageTool instance, looked up by jar path and
 * version, and tracks how many text elements are still waiting for results. Elements are added to
 * the count when a check is submitted and removed as results come back. startCheck fires when a
 * check is submitted while nothing is pending. finishCheck fires when the count drops back to
 * zero. After dispose, arriving results are dropped without being forwarded or counted.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.java.Disposable;

import com.pilot.jword.ProofReader;
import com.pilot.jword.ProofReaderEvent;
import com.pilot.jword.ProofReaderResult;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

abstract class ProofReaderImpl implements ProofReader, Disposable {

    @Nonnull
    private String language;

    @Nonnull
    private final String languageToolJarPath;

    @Nonnull
    private final String languageToolJarVersion;

    private int currentElementCount;

    private boolean disposed;

    ProofReaderImpl(@Nonnull String language, @Nonnull String languageToolJarPath, @Nonnull String languageToolJarVersion) {
        this.language = language;
        this.languageToolJarPath = languageToolJarPath;
        this.languageToolJarVersion = languageToolJarVersion;
        // Looks up the shared instance once at construction, before any text is checked.
        LanguageTool.get(languageToolJarPath, languageToolJarVersion);
    }

    @Override
    public final void init(Locale locale) {
         // Empty
    }

    @Override
    public final void checkText(ProofReaderEvent event) {
        // The state is read before the count is increased; otherwise the count would already be
        // positive and startCheck would never run.
        boolean checkActive = isCheckActive();

        currentElementCount += event.getElements().size();

        if (!checkActive) {
            startCheck();
        }

        // The wrapper sees every result on its way back, which is where the pending count is
        // reduced.
        event = new SpyProofReaderEvent(event);
        LanguageTool.get(languageToolJarPath, languageToolJarVersion).checkText(language, event);
    }

    abstract void startCheck();

    abstract void finishCheck();

    final boolean isCheckActive() { return currentElementCount > 0;}

    @Override
    public void dispose() {
        disposed = true;
    }

    private class SpyProofReaderEvent extends ProofReaderEvent {

        @Nonnull
        private final ProofReaderEvent event;

        private SpyProofReaderEvent(@Nonnull ProofReaderEvent event) {
            super(event.getElements());
            this.event = event;
        }

        @Override
        public void checked(List<ProofReaderResult> result) {
            if (disposed) {
                return;
            }

            event.checked(result);
            // The count drops by the number of results, so finishCheck runs only when results add
            // up to the elements submitted. For example, events of 3 and 2 elements give 5;
            // results of 3 then 2 bring it to 0 and trigger finishCheck once.
            currentElementCount -= result.size();
            if (!isCheckActive()) {
                finishCheck();
            }
        }
    }
}
