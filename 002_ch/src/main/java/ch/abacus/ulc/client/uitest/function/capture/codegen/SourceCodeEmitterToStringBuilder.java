/*
 * Appends each emitted line to a caller-supplied StringBuilder: the line's elements in order by
 * their string form, then the separator, which defaults to a newline.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

import java.io.IOException;

/**
 * An emitter to append lines to a string builder.
 * 
 */
public class SourceCodeEmitterToStringBuilder implements ISourceCodeEmitter {

	private final StringBuilder builder;
	private final String lineSeparator;

	public SourceCodeEmitterToStringBuilder(StringBuilder _builder) {
		this(_builder, "\n");
	}

	public SourceCodeEmitterToStringBuilder(StringBuilder _builder, String _lineSeparator) {
		this.builder = _builder;
		this.lineSeparator = _lineSeparator;
	}

	@Override
	public void emitLine(Iterable<Object> _elements) {
		for (Object e : _elements) {
			builder.append(e);
		}
		builder.append(lineSeparator);
	}

	/**
	 * The builder belongs to the caller, so closing leaves its contents in place for reading.
	 */
	@Override
	public void close() throws IOException {
		// nothing to do
	}

}
