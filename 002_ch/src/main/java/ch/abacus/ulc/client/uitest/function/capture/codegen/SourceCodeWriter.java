/*
 * Collects written elements into a current line and hands it to the emitter on writeLine. Each
 * written object is expanded through Fragment.visit; ICustomWriter fragments write themselves back
 * into this writer, while other non-null fragments join the line. interrupt parks a partial line
 * on a stack so other lines can be emitted meanwhile, and each interrupt must be matched by one
 * resume.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Stack;

/**
 * Writes java source code to an emitter, collecting the written elements into
 * a line that is emitted on each call to {@link #writeLine()}.
 * 
 *
 */
public final class SourceCodeWriter implements ISourceCodeWriter {

	/**
	 * Shared immutable marker for a line without elements; identity checks against it tell whether
	 * anything was added, and addToLine swaps in a fresh collection before the first add.
	 */
	@Reviewed("CR-ATK-183")
	private static final Collection<Object> EMPTY_LINE = Collections.emptyList();

	private final ISourceCodeEmitter emitter;

	private final IConstantFormatter formatter;

	private final Stack<Collection<Object>> interruptedLines = New.stack();

	private Collection<Object> currentLine = EMPTY_LINE;

	public SourceCodeWriter(ISourceCodeEmitter _emitter,
			IConstantFormatter _constantFormatter) {
		emitter = _emitter;
		formatter = _constantFormatter;
	}

	public IConstantFormatter formatter() {
		return formatter;
	}

	@Override
	public Object constant(Object _value) {
		return formatter().constant(_value, null);
	}

	@Override
	public Object constant(Object _value, Object _typeHint) {
		return formatter().constant(_value, _typeHint);
	}

	@Override
	public void writeLine(Object... _elements) {
		write(_elements);
		writeLine();
	}

	@Override
	public void writeLine() {
		commitLine();
	}

	@Override
	public void write(Object... _elements) {
		for (Object e : _elements) {
			write(e);
		}
	}

	@Override
	public void write(final Object _elt) {
		Fragment.visit(_elt, new IFragmentVisitor() {
			@Override
			public boolean visitFragment(Object _elt) {
				if (_elt instanceof ICustomWriter) {
					((ICustomWriter) _elt).writeTo(SourceCodeWriter.this);
				} else if (null != _elt) {
					addToLine(_elt);
				}
				return true;
			}
		});
	}

	@Override
	public void interrupt() {
		interruptedLines.push(currentLine);
		currentLine = EMPTY_LINE;
	}

	@Override
	public void resume() {
		// Elements written since interrupt, possibly none, are appended after the restored line's
		// own elements.
		Collection<Object> line = currentLine;
		currentLine = interruptedLines.pop();
		// the resumed line may be the immutable empty line
		for (Object elt : line) {
			addToLine(elt);
		}
	}

	/**
	 * Adds the given element to this writer's current line.
	 * 
	 * @param _elt the element to add
	 */
	protected void addToLine(Object _elt) {
		if (EMPTY_LINE == currentLine) {
			currentLine = New.collection();
		}
		currentLine.add(_elt);
	}

	private void commitLine() {
		Collection<Object> line = currentLine;
		currentLine = EMPTY_LINE;
		commitLine(line);
	}

	@Override
	public void close() throws IOException {
		// Flushes a pending partial line; if nothing is pending, nothing is emitted here, whereas
		// writeLine would emit an empty line.
		if (EMPTY_LINE != currentLine) {
			commitLine();
		}
		emitter.close();
	}

	private void commitLine(Collection<Object> _line) {
		emitter.emitLine(_line);
	}

}
