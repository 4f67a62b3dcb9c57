package ch.abacus.ulc.client.uitest.function.capture.codegen;

import java.io.IOException;

/**
 * A source code emitter to {@code System.out}
 * 
 *
 */
public final class SourceCodeEmitterToStdOut implements ISourceCodeEmitter {

	@Override
	public void emitLine(Iterable<Object> _elements) {
		for (Object e : _elements) {
			System.out.print(e);
		}
		System.out.println();
	}

	@Override
	public void close() throws IOException {
		// nothing to do
	}

}
