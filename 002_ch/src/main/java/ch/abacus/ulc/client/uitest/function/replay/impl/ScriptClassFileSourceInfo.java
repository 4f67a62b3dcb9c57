/*
 * Holds a script's source split into lines and maps a stack trace to the current line in that
 * script.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

public class ScriptClassFileSourceInfo {
	private final String fileName;
	private final String[] sourceLines;

	public ScriptClassFileSourceInfo(final String _fileName, final String _source) {
		fileName = _fileName;
		sourceLines = _source.split("\n");
	}

	public final int lineCount() {
		return sourceLines.length;
	}

	/**
	 * Line numbers are 1-based: 1 gives sourceLines[0]. Zero, negatives or numbers past the end
	 * give "(no source)".
	 */
	public final String sourceForLineNumber(final int _lineNumber) {
		if (_lineNumber > 0 && _lineNumber <= sourceLines.length) {
			return sourceLines[_lineNumber - 1];
		}
		return "(no source)";
	}

	/**
	 * Returns the line of the first frame whose file name matches, or 0 if none matches or
	 * fileName is null.
	 */
	public final int currentLineNumberIn(final StackTraceElement[] _trace) {
		if (null != fileName) {
			for (final StackTraceElement e : _trace) {
				if (fileName.equals(e.getFileName())) {
					return e.getLineNumber();
				}
			}
		}
		return 0;
	}
}
