/*
 * Pairs a style's text and paragraph properties; copy duplicates both and needs both to be
 * non-null.
 */
package ch.abacus.lib.rtf.renderer;

public class SStyleSheet {
	public STextProp m_Text;
	public SParagraphProp m_Paragraph;

	public SStyleSheet copy() {
		SStyleSheet n = new SStyleSheet();
		n.m_Text = m_Text.copy();
		n.m_Paragraph = m_Paragraph.copy();
		return n;
	}
}
