package ch.abacus.lib.rtf.renderer;

/**
 * Character formatting. After setInvalid every field is -1, meaning not set, and copyValidProp
 * overlays only the fields that are set.
 */
public class STextProp {

	public int iFontIndex = 0;
	public int iColorIndex = 0;
	public int iBkgColorIndex = -1; // highligt
	public int iFontSize = 10;

	public int nFontFlags = 0;  
	//0	bold
	//1	italic
	//2 Strike. Ansi var the line was drawn over not through do not set as strikethrough in the editor
	//3	underline
	//4 superscript or subscript 1 superscript, 2 subscriprt
	//5 Double line Underline
	//6 Underline dotted
	//7 emulated font
	//8 OrigRTF option

	public void reset() {
		nFontFlags = 0;
		iColorIndex = 0;
		iFontIndex = 0;
		iFontSize = 10;
		iBkgColorIndex = -1;
	}

	public STextProp copy() {
		STextProp n= new STextProp();
		n.iFontIndex= iFontIndex;
		n.iColorIndex= iColorIndex;
		n.iBkgColorIndex= iBkgColorIndex;
		n.iFontSize= iFontSize;
		n.nFontFlags= nFontFlags;
		return n;
	}

	public void setInvalid() {
		iFontIndex = -1;
		iColorIndex = -1;
		iBkgColorIndex = -1;
		iFontSize = -1;
		nFontFlags = -1;
	}

	//take some styles and overlayed them
	public void copyValidProp(STextProp src) {
		if (src.iFontIndex != -1)
			iFontIndex = src.iFontIndex;
		
		if (src.iColorIndex != -1)
			iColorIndex = src.iColorIndex;
		
		if (src.iBkgColorIndex != -1)
			iBkgColorIndex = src.iBkgColorIndex;
		
		if (src.iFontSize != -1)
			iFontSize = src.iFontSize;
		
		if (src.nFontFlags != -1)
			nFontFlags = src.nFontFlags;
	}
	//0x80 emulated bold maps to the artificial bold font index
	public int getOutputFontIndex() {
		// The -1 test is needed because an unset value has every bit set, 0x80 included.
		return (nFontFlags & 0x80) != 0 && nFontFlags != -1 ? 999 : iFontIndex;
	}

}
