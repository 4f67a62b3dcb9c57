/*
 * Checks how ExtendedTreeNodeAttributes.fromString splits a comma-separated key=value string.
 */
package ch.abacus.ulc.shared;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A tree node's attributes as the server sends them: an empty value or one that begins with a comma keeps the next entry. */
class ExtendedTreeNodeAttributesTest {

	@Test
	void anEmptyValueOrALeadingCommaDoesNotSwallowTheNextAttribute() {
		ExtendedTreeNodeAttributes etna = ExtendedTreeNodeAttributes.fromString("text=,selected=true");
		assertEquals("", etna.getAttribute("text"));
		assertEquals("true", etna.getAttribute("selected"));
		// Here the value of text is expected as ",x" from the ",,x" that follows "=".
		assertEquals(",x", ExtendedTreeNodeAttributes.fromString("text=,,x,selected=true").getAttribute("text"));
	}
}
