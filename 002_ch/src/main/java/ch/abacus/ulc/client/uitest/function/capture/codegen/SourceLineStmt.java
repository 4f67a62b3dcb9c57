/*
 * Statement holding a ready-made source line, written as one complete line and never given a
 * trailing semicolon when last in a sequence.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

/**
 * One statement source code line.
 * 
 *
 */
public final class SourceLineStmt extends Stmt {

	private final String line;

	public SourceLineStmt(String _line) {
		this.line = _line;
	}

	@Override
	protected void writeTo(ISourceCodeWriter _writer) {
		_writer.write(line);
		_writer.writeLine();
	}

	@Override
	protected boolean terminateWithSemicolonIfLast() {
		return false;
	}
	
}
