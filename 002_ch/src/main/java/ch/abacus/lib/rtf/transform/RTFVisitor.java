/*
 * Base for walking an RTF stream: every callback has an empty body, so a subclass overrides only
 * the group, element, delimiter or character events it needs.
 */
package ch.abacus.lib.rtf.transform;

import ch.abacus.lib.rtf.format.AbstractRTFControlElement;
import ch.abacus.lib.rtf.format.RTFControlElementDelimiter;

import javax.annotation.Nonnull;

public abstract class RTFVisitor {
	protected RTFVisitor() {
	}

	public void visit(int version, AbstractRTFControlElement RTF) {
	}

	public void visitGroup() {
	}

	public void visitGroupEnd() {
	}

	public void visitElement(@Nonnull AbstractRTFControlElement element) {
	}

	public void visitDelimiter(RTFControlElementDelimiter delimiter) {
	}

	public void visitChar(int _char) {
	}
}
