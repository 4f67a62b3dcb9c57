/*
 * Sink for finished source lines, given as sequences of parts.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

import java.io.Closeable;

public interface ISourceCodeEmitter extends Closeable {

  void emitLine(Iterable<Object> _line);

}
