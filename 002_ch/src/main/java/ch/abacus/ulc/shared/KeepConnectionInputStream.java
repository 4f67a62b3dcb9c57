package ch.abacus.ulc.shared;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

/**
 * Decorates an {@link InputStream} that is expected to get "keep connection" response bytes
 * prepended to the actual RPC response.
 */
public class KeepConnectionInputStream extends InputStream {
    // -> the '.' bytes mean: no RPC results for now
    // -> the ':' byte means: the actual RPC result starts now
    private static final Logger LOG = Logger.getLogger(KeepConnectionInputStream.class.getName());

    private final InputStream mIn;
    // this flag is set when the result has started or there are no keep connection marks anyway
    private boolean mResultStarted;

    public KeepConnectionInputStream(InputStream in) {
        this.mIn = in;
    }

    @Override
    public int read() throws IOException {
        // Once the result has started, every read goes straight to the wrapped stream.
        if (mResultStarted) {
            return mIn.read();
        }
        int c;
        while (true) {
            // '.' pings are skipped, and the ':' marker itself is never returned.
            switch (c = mIn.read()) {
                case ':':
                    LOG.fine("KeepAlive end received");
                    mResultStarted = true;
                    return mIn.read();
                case '.':
                    LOG.fine("KeepAlive ping received");
                    continue;
            }
            // Any other byte, including -1 at end of stream, is the first result byte, and no
            // markers are looked for after it.
            LOG.fine("KeepAlive direct start");
            mResultStarted = true;
            return c;
        }
    }

    @Override
    public int read(@Nonnull byte[] b) throws IOException {
        // Before the result starts, InputStream's default bulk read calls read() per byte, so the
        // markers are stripped.
        return (mResultStarted) ? mIn.read(b) : super.read(b);
    }

    @Override
    public int read(@Nonnull byte[] b, int off, int len) throws IOException {
        return (mResultStarted) ? mIn.read(b, off, len) : super.read(b, off, len);
    }
}
