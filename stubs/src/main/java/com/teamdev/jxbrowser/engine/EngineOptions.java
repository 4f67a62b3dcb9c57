// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** How an engine is made: rendering mode, language, directories and custom schemes. */
public final class EngineOptions {

    private final RenderingMode renderingMode;
    private final Map<Scheme, InterceptUrlRequestCallback> schemes;
    private final Path chromiumDir;
    private final Path userDataDir;
    private final Language language;
    private final boolean chromiumTrafficDisabled;
    private final String licenseKey;

    private EngineOptions(Builder b) {
        renderingMode = b.renderingMode;
        schemes = Collections.unmodifiableMap(new LinkedHashMap<>(b.schemes));
        chromiumDir = b.chromiumDir;
        userDataDir = b.userDataDir;
        language = b.language;
        chromiumTrafficDisabled = b.chromiumTrafficDisabled;
        licenseKey = b.licenseKey;
    }

    public static Builder newBuilder(RenderingMode renderingMode) {
        return new Builder(renderingMode);
    }

    public RenderingMode renderingMode() {
        return renderingMode;
    }

    public Map<Scheme, InterceptUrlRequestCallback> schemes() {
        return schemes;
    }

    public Path chromiumDir() {
        return chromiumDir;
    }

    public Path userDataDir() {
        return userDataDir;
    }

    public Language language() {
        return language;
    }

    public boolean isChromiumTrafficDisabled() {
        return chromiumTrafficDisabled;
    }

    public String licenseKey() {
        return licenseKey;
    }

    /** Builds engine options. */
    public static final class Builder {
        private final RenderingMode renderingMode;
        private final Map<Scheme, InterceptUrlRequestCallback> schemes = new LinkedHashMap<>();
        private Path chromiumDir;
        private Path userDataDir;
        private Language language = Language.ENGLISH_US;
        private boolean chromiumTrafficDisabled;
        private String licenseKey = System.getProperty("jxbrowser.license.key");

        private Builder(RenderingMode renderingMode) {
            this.renderingMode = renderingMode;
        }

        public Builder addScheme(Scheme scheme, InterceptUrlRequestCallback callback) {
            schemes.put(scheme, callback);
            return this;
        }

        public Builder chromiumDir(Path dir) {
            chromiumDir = dir;
            return this;
        }

        public Builder userDataDir(Path dir) {
            userDataDir = dir;
            return this;
        }

        public Builder language(Language value) {
            language = value;
            return this;
        }

        public Builder disableChromiumTraffic() {
            chromiumTrafficDisabled = true;
            return this;
        }

        public Builder licenseKey(String key) {
            licenseKey = key;
            return this;
        }

        public EngineOptions build() {
            return new EngineOptions(this);
        }
    }
}
