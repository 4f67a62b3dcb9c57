package ch.abacus.ulc.client.uitest.function.capture.codegen;

import java.io.Closeable;

public interface ISourceCodeWriter extends Closeable {

  void writeLine(Object... _parts);

  void writeLine();

  void write(Object... _parts);

  void write(Object _part);

  /**
   * Suspends text generation until {@link #resume()} is called.
   */
  void interrupt();

  /**
   * @see #interrupt()
   */
  void resume();

  /**
   * creates source code for a constant value.
   */
  Object constant(Object _value);

  /**
   * Like constant(Object), but the hint can pick the format, e.g. date versus time for a Date.
   */
  Object constant(Object _value, Object _typeHint);

}
