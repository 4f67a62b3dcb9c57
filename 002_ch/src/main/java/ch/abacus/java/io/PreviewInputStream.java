package ch.abacus.java.io;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;

/**
 * A pre-view {@link InputStream}. <br> Bytes read through the preview stream are buffered and are returned again by
 * this stream before the remaining source content.
 * <p>
 * This is very useful for check pre-view content (like MagicFile checksums) and then continue with full content.
 */
public class PreviewInputStream extends InputStream {
  /**
   * close() is not overridden and InputStream.close does nothing, so closing this stream leaves
   * the source open.
   */
  private final InputStream mSourceInputStream;
  private final ByteArrayOutputStream mBufferStream;
  private final ByteArrayOutputStreamInputStream mConsumer;
  private SpyingInputStream mPreviewStream;

  public PreviewInputStream(InputStream inputStream) {
    mSourceInputStream = inputStream;
    mBufferStream = new ByteArrayOutputStream();
    mConsumer = new ByteArrayOutputStreamInputStream(mBufferStream);
  }

  /**
   * Reads the next byte of data from the input stream. The value byte is returned as an <code>int</code> in the range
   * <code>0</code> to
   * <code>255</code>. If no byte is available because the end of the stream has been reached, the value <code>-1</code> is returned. This method blocks until input
   * data is available, the end of the stream is detected, or an exception is thrown.
   * <p>
   * If input preview has anything to read, it is read from the buffer backing store first.
   *
   * @return the next byte of data, or <code>-1</code> if the end of the stream is reached.
   * @exception IOException if an I/O error occurs.
   */
  @Override
  public int read() throws IOException {
    // The buffer is drained before the source, so bytes read through the preview come back in
    // their original order.
    if (mConsumer.available() > 0) {
      return mConsumer.read();
    }
    else {
      return mSourceInputStream.read();
    }
  }

  /**
   * See {@link #read(byte[], int, int)}.
   */
  @Override
  public int read(@Nonnull byte[] b) throws IOException {
    // If fewer bytes are buffered than b holds, the rest is filled from the source in the same
    // call. Example: 3 buffered bytes and an 8-byte array give 3 from the buffer and up to 5 from
    // the source. If the source has ended, the buffered count is returned, not -1.
    if (mConsumer.available() > 0) {
      int read = mConsumer.read(b);
      if (read < 0) {
        return mSourceInputStream.read(b);
      }
      if (read == b.length) {
        return read;
      }

      int read2 = mSourceInputStream.read(b, read, b.length - read);
      if (read2 < 0) {
        return read;
      }
      return read + read2;
    }
    else {
      return mSourceInputStream.read(b);
    }
  }

  /**
   * If available buffered input preview are read.
   * <p>
   * If fewer than len bytes have been buffered, then the buffer is completely consumed and the remaining bytes are read from source.
   *
   * @param b   the data array to be filled
   * @param off read start offset
   * @param len maximum number of bytes to read
   * @return the number of read bytes
   * @throws IOException if an I/O error occurs
   */
  @Override
  public int read(@Nonnull byte[] b, int off, int len) throws IOException {
    if (mConsumer.available() > 0) {
      int read = mConsumer.read(b, off, len);
      if (read < 0) {
        return mSourceInputStream.read(b, off, len);
      }
      if (read == len) {
        return read;
      }

      int read2 = mSourceInputStream.read(b, off + read, len - read);
      if (read2 < 0) {
        return read;
      }
      return read + read2;
    }
    else {
      return mSourceInputStream.read(b, off, len);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long skip(long n) throws IOException {
    // Skips buffered bytes first. Only the remainder is skipped in the source.
    long skipped = mConsumer.skip(n);
    if (skipped == n) {
      return n;
    }

    if (skipped <= 0) {
      return mSourceInputStream.skip(n);
    }
    long skipped2 = mSourceInputStream.skip(n - skipped);
    // A source that skips nothing still reports the buffered bytes as skipped.
    if (skipped2 <= 0) {
      return skipped;
    }

    return skipped + skipped2;
  }

  @Override
  public int available() throws IOException {
    // Counts both the bytes still buffered and what the source reports.
    return mConsumer.available() + mSourceInputStream.available();
  }

  /**
   * Returns the pre-view input stream.
   * <p>
   * This is a special {@link SpyingInputStream}. which keeps the {@link #mBufferStream}.
   *
   * @return the pre-view input stream
   */
  public InputStream getPreview() {
    // Created once. It reads from the same source and copies every byte it reads into
    // mBufferStream, which this stream returns before reading the source again.
    if (mPreviewStream == null) {
      mPreviewStream = new SpyingInputStream(mSourceInputStream, mBufferStream);
    }
    return mPreviewStream;
  }
}
