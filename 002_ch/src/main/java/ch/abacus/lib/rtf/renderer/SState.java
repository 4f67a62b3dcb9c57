/*
 * Holds the parser's current state: the text, paragraph and table-row properties, plus the
 * destination, input mode, border target, color, text type and selected style. copy makes a
 * duplicate with new property objects and a new color but the same style sheet reference.
 * getTextProp lays the set text fields over defaults, and getParagraphProp merges in the selected
 * style's paragraph and then fills in defaults, so callers get complete values and the stored
 * state is not changed.
 */
package ch.abacus.lib.rtf.renderer;

import java.awt.Color;

class SState {

	public STextProp m_TextBody= new STextProp();
	public SParagraphProp m_ParagraphBody= new SParagraphProp();
	public STableRowProp m_table= new STableRowProp();

	public static final int rdsNorm = 0;
	public static final int rdsSkip = 1;
	public static final int rdsAddFont = 2;
	public static final int rdsAddColor = 3;
	public static final int rdsStyleSheet = 4;
	public static final int rdsPnText = 5;
	public static final int rdsListTable = 6;
	public static final int rdsListTableList = 7;
	public static final int rdsListTableListLevelText = 8;
	public static final int rdsListOverrideTable = 9; // SLSTOVRT
	public static final int rdsListOverride = 10; // SLSTOVR
	public static final int rdsPict = 11;
	public static final int rdsNestTableProps = 12;

	public int m_rds = rdsNorm;
	
	
	public static final int risNorm = 0;
	public static final int risBin = 1;
	public static final int risHex = 2;
	public int m_ris = risNorm;


	public static final int eBRDR_LEFT = 0;
	public static final int eBRDR_RIGHT = 1;
	public static final int eBRDR_TOP = 2;
	public static final int eBRDR_BOTTOM = 3;
	public static final int eBRDR_CELL_LEFT = 4;
	public static final int eBRDR_CELL_RIGHT = 5;
	public static final int eBRDR_CELL_TOP = 6;
	public static final int eBRDR_CELL_BOTTOM = 7;
	public int m_eBorderLoc = eBRDR_LEFT;


	public Color m_color = new Color(0, 0, 0);

	public static final int ETextType_normal = 0;
	public static final int ETextType_hyperlink = 1;
	public static final int ETextType_field_instruction = 2;
	public int m_eTextType = ETextType_normal;
	public byte m_byIgnoreCharsAfterUChar= 1;

	public int m_iDefaultTabDistance = 12676;
	
	public int m_eCurrentTabAlignment= 0;

	public int m_iStyleSheet = -1;
	public SStyleSheet m_pStyle = null;

	/**
	 * The text and paragraph bodies start unset (-1), so the getters can later fill them from a
	 * style and from defaults.
	 */
	public SState() {
		m_TextBody.setInvalid();
		m_ParagraphBody.setInvalid();
	}

	public SState   copy()
	{
		SState n= new SState();
		n.m_TextBody= m_TextBody.copy();
		n.m_ParagraphBody= m_ParagraphBody.copy();
		n.m_table= m_table.copy();
		
		
		n.m_rds= m_rds;
			
		n.m_ris= m_ris;
		n.m_eBorderLoc= m_eBorderLoc;
		
		// The color is rebuilt from its packed RGB value, so the copy is an opaque color with the
		// same red, green and blue.
		n.m_color= new Color(m_color.getRGB());

		n.m_eTextType= m_eTextType;
		n.m_byIgnoreCharsAfterUChar= m_byIgnoreCharsAfterUChar;

		n.m_iDefaultTabDistance= m_iDefaultTabDistance;
		n.m_eCurrentTabAlignment= m_eCurrentTabAlignment;
		n.m_iStyleSheet= m_iStyleSheet;
		n.m_pStyle= m_pStyle;
		return n;
	}
	
	public STextProp getTextProp() {
		// A new STextProp starts with font 0, color 0, size 10 and no flags; copyValidProp then
		// overwrites only the body fields that are not -1.
		STextProp txt = new STextProp();
		
		txt.copyValidProp(m_TextBody);
		
		return txt;
	}

	public SParagraphProp getParagraphProp() {

		SParagraphProp par = m_ParagraphBody.copy();
		if (m_pStyle != null) {
			par.copyStylePropIfNotSet(m_pStyle.m_Paragraph);
		}
		par.setDefaultIfNotSet();
		return par;
	}


	public int getParagraphNestingLevel() {
		return m_ParagraphBody.iParagraphNestingLevel;
	}

}
