/*
 * HipFont variant that builds an AWT Font from its stored typeface name, height and bold and
 * italic flags, using height as the point size.
 */
package ch.abacus.ulc.client.hip.ui;

import ch.abacus.ulc.shared.hip.model.parts.HipFont;

import java.awt.Font;

//##########################################################################################
public class UIAVHipFont extends HipFont
{
public UIAVHipFont(String name, int height, boolean bBold, boolean bItalic)
	{
	super(name, height, bBold, bItalic);
	}

Font getFont()
		{
		// Style flags are combined by OR: bold and italic give Font.BOLD | Font.ITALIC, and
		// neither leaves 0, which is Font.PLAIN.
		int style = 0;
		if (italic)
			style |= Font.ITALIC;
		if (bold)
			style |= Font.BOLD;

		return new Font(typefaceName,style,height);
		}
}
