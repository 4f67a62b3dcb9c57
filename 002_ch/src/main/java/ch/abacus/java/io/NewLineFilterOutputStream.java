/*
 * Filters text output line by line: bytes are held until a newline, then the held line is decoded
 * and handed to the acceptor, and only accepted lines reach the wrapped stream along with their
 * newline. With no acceptor set, every line passes. Flush and close push a trailing partial line
 * through the same test, without a newline.
 */
package ch.abacus.java.io;

import ch.abacus.java.Acceptable;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class NewLineFilterOutputStream extends FilterOutputStream {
  private final ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();
  private Acceptable<String> mAcceptable;
  private Charset mFilterCharset;

  public NewLineFilterOutputStream(OutputStream out) {
    super(out);
  }

  public OutputStream getParent() {
    return out;
  }

  public Acceptable<String> getAcceptable() {
    return mAcceptable;
  }

  public void setAcceptable(Acceptable<String> acceptable) {
    mAcceptable = acceptable;
  }

  public Charset getFilterCharset() {
    return mFilterCharset;
  }

  public void setFilterCharset(Charset filterCharset) {
    mFilterCharset = filterCharset;
  }

  private boolean flushBuffer() throws IOException {
    boolean anyBytesWritten = false;
    if (mBuffer.size() > 0) {
      // A null charset decodes with the buffer's plain toString. The buffer is reset even when the
      // line is rejected, so rejected bytes are dropped.
      if (mAcceptable == null || mAcceptable.accept(mFilterCharset != null ? mBuffer.toString(mFilterCharset) : mBuffer.toString())) {
        mBuffer.writeTo(out);
        anyBytesWritten = true;
      }
      mBuffer.reset();
    }
    return anyBytesWritten;
  }

  @Override
  public void write(int b) throws IOException {
    if (b == '\n') {
      // An empty line still emits its newline. A rejected line loses its newline too: writing
      // "x\n" with an acceptor refusing "x" writes nothing.
      if (mBuffer.size() == 0 || flushBuffer()) {
        super.write(b);
        super.flush();
      }
    }
    else {
      mBuffer.write(b);
    }
  }

  @Override
  public void flush() throws IOException {
    flushBuffer();
    super.flush();
  }

  @Override
  public void close() throws IOException {
    // Flushing first runs any pending partial line through the filter before the wrapped stream
    // closes.
    flush();
    super.close();
  }
}
