/*
 * Client-side ULC proxy for a browser engine. Creating the basic object returns the engine already
 * registered under the requested data directory id, or builds a new BasicBrowserEngine and
 * registers it under that id. The remaining methods pass log id, cache clearing and browser
 * creation through to that engine and its underlying Engine.
 */
package ch.abacus.ulc.client.browser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;
import com.ulcjava.base.client.UIProxy;

import java.util.Locale;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class UIABrowserEngine extends UIProxy {

    long getLogId() {
        return getBasicBrowserEngine().getLogId();
    }

    @Nullable
    Boolean clearHttpCacheIfNecessary(@Nonnull Runnable runAfter, @Nonnull Consumer<Throwable> onAfterError) {
        return getBasicBrowserEngine().clearHttpCacheIfNecessary(runAfter, onAfterError);
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        String dataDirectoryId = (String) arguments[0];

        // When an engine for the id already exists, the remaining arguments of this proxy are not
        // read, so its locale and flags have no effect.
        BasicBrowserEngine sharedInstance = Registry.getEngine(dataDirectoryId);
        if (sharedInstance != null) {
            return sharedInstance;
        }

        Boolean deleteDataDirectoryOnDispose = (Boolean) arguments[1];
        Boolean hardwareAcceleratedRendering = (Boolean) arguments[2];
        Locale userLocale = (Locale) arguments[3];

        // If the id is already reserved, a suffixed id such as "web-1" is used for the data
        // directory. The engine is stored under the requested id, so a later lookup finds it.
        BasicBrowserEngine ret = new BasicBrowserEngine(
                Registry.getDataDirectoryId(dataDirectoryId),
                deleteDataDirectoryOnDispose,
                hardwareAcceleratedRendering,
                userLocale
        );
        // setEngine throws if the id is already mapped, which the lookup above rules out for calls
        // on one thread.
        Registry.setEngine(dataDirectoryId, ret);
        return ret;
    }

    @Nonnull
    BasicBrowserEngine getBasicBrowserEngine() {
        return (BasicBrowserEngine) getBasicObject();
    }

    @Nonnull
    private Engine getEngine() {
        // Returns the same Engine as getImpl.
        return getBasicBrowserEngine().getImpl();
    }

    @Nonnull
    Engine getImpl() {
        return getBasicBrowserEngine().getImpl();
    }

    @Nonnull
    Browser newBrowser() {
        // Each call creates a new Browser on this engine.
        return getEngine().newBrowser();
    }
}
