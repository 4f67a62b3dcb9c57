package ch.abacus.java;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Serves as both Iterable and Iterator; iterator() returns this, so the lines can be walked only
 * once and a second for-each sees nothing.
 */
public class LineIterator implements Iterable<String>, Iterator<String> {
    private static final Logger LOG = Logger.getLogger(LineIterator.class.getName());

    /**
     * Iterator without an input stream, it never has lines
     */
    public static final LineIterator EMPTY = new LineIterator(null, null, null);

    private final InputStream mInputStream;
    private final String mCharset;
    private final Runnable mRunnableAfterEnd;

    private BufferedReader mReader;
    private String mCurrentLine;

    public LineIterator(@Nullable InputStream inputStream) {
        this(inputStream, Charset.defaultCharset().name(), null);
    }

    /**
     * @param inputStream can be null
     * @param charset     can be null
     */
    public LineIterator(@Nullable InputStream inputStream, @Nullable String charset) {
        this(inputStream, charset, null);
    }

    /**
     * @param inputStream      can be null
     * @param charset          can be null
     * @param runnableAfterEnd can be null
     */
    public LineIterator(@Nullable InputStream inputStream, @Nullable String charset,
            @Nullable Runnable runnableAfterEnd) {
        mInputStream = inputStream;
        mCharset = charset;
        mRunnableAfterEnd = runnableAfterEnd;
    }

    @Override
    public boolean hasNext() {
        // An invalid stream ends iteration without running the after-end runnable.
        if (!StreamUtil.isValid(mInputStream)) {
            return false;
        }
        try {
            // The reader is created lazily on the first hasNext with a 256 KiB buffer (262144 =
            // 256 * 1024), and the first line is read ahead.
            if (mReader == null) {
                mReader = new BufferedReader(mCharset != null ? new InputStreamReader(mInputStream, mCharset)
                        : new InputStreamReader(mInputStream), 262144);
                mCurrentLine = mReader.readLine();
            }
            else if (mCurrentLine == null) {
                mCurrentLine = mReader.readLine();
            }
        }
        catch (IOException e) {
            // A read error is logged and treated like end of input.
            LOG.log(Level.WARNING, String.valueOf(mInputStream), e);
            mCurrentLine = null;
        }
        // Runs on every hasNext that finds no line, so polling callers can trigger the after-end
        // runnable many times.
        if (mCurrentLine == null) {
            finish();
        }
        return (mCurrentLine != null);
    }

    @Override
    public String next() {
        // next() never reads by itself; without a preceding true hasNext it throws even if lines
        // remain.
        String line = mCurrentLine;
        if (null == line) {
            throw new IllegalStateException();
        }
        mCurrentLine = null;
        return line;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Not modifiable!");
    }

    @Override
    public Iterator<String> iterator() {
        return this;
    }

    /**
     * Reads all remaining lines.
     *
     * @return the lines not iterated yet, in a new list
     */
    @Nonnull
    public ArrayList<String> toArrayList() {
        ArrayList<String> result = new ArrayList<>();
        while (hasNext()) {
            result.add(next());
        }
        return result;
    }

    public void finish() {
        if (mRunnableAfterEnd != null)
            mRunnableAfterEnd.run();
    }

    /**
     * waits until a line matching the pattern has been read
     *
     * @param pattern     patterns of lines to wait for
     * @param ignoreCase  ignore case in the pattern
     * @param pollSeconds how many seconds between polls for new lines
     */
    public void waitForLinePattern(String pattern, boolean ignoreCase, int pollSeconds) {
        // Blocks until a matching line arrives. Non-matching lines are consumed and lost, and
        // there is no timeout.
        if (pollSeconds <= 0) {
            throw new IllegalArgumentException("pollSeconds must be greater than 0");
        }

        boolean waiting = false;
        while (true) {
            if (hasNext()) {
                waiting = false;
                String line = next();
                if (StringUtil.strLike(line, pattern, ignoreCase))
                    return;
            }
            else {
                if (!waiting) {
                    waiting = true;
                }
                ThreadUtil.sleepSafe(pollSeconds * 1000);
            }
        } // while (true)
    }

    /**
     * @param pollSeconds seconds between polls
     * @return next line
     */
    public String pollNext(int pollSeconds) {
        // Blocks until a line is available, sleeping pollSeconds between checks.
        if (pollSeconds <= 0) {
            throw new IllegalArgumentException("pollSeconds must be greater than 0");
        }

        boolean waiting = false;
        while (!hasNext()) {
            if (!waiting) {
                waiting = true;
            }
            ThreadUtil.sleepSafe(pollSeconds * 1000);
        }

        return next();
    }
}
