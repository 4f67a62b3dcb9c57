/*
 * Collects a document's fonts, colours, paragraphs and nested tables as a parser pushes them in,
 * then lays the collected blocks out at a given width, draws them and finds page split positions.
 * A parse run begins with start(), which clears all state. The parser then opens and closes
 * paragraphs and tables in document order, and those calls build a tree under m_listBlockPtr.
 * render() must run before draw() or getSplitPos(), because those two read the heights that
 * rendering stores in each object. The static list helpers let tables and cells reuse the same
 * vertical stacking rules.
 */
package ch.abacus.lib.rtf.renderer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

public class ParserOutputRenderer implements IParserOutput
	{
	public ParserOutputRenderer(IRendererFont font)
		{
		assert font!=null;
		m_font=font;
		}	
	public void deleteRenderObj()
		{
		m_listBlockPtr.clear();
		}	
	/**
	 * After layout, trailing paragraphs that isEmptyPar() reports as empty can be dropped. The
	 * total is then rebuilt with the same spacing rule as renderObjList, with no post-space after
	 * the last block. For example, heights 300 and 200, where the first has space-after 100 and
	 * the second has space-before 50 (the first has space-before 0), give 300+100+50+200 = 650
	 * before the bottom margin.
	 */
	public int render(int iWidth,boolean bRemoveEmptyParAtEnd)
		{
		Integer iLineGap=0;
		int iHeight=renderObjList(this,m_listBlockPtr,iWidth,iLineGap,false);
		if (bRemoveEmptyParAtEnd)
			{
			boolean bRecalcHeight=false;
			while (!m_listBlockPtr.isEmpty())
				{
				ParserRenderObj obj=m_listBlockPtr.get(m_listBlockPtr.size()-1);
				assert obj!=null;
				if (!obj.isEmptyPar())
					break;
				m_listBlockPtr.remove(m_listBlockPtr.size()-1);
				bRecalcHeight=true;
				}
			if (bRecalcHeight)
				{
				iHeight=0;
				int iBlockSpace=0;
				for (int i=0;i<m_listBlockPtr.size();i++)
					{
					ParserRenderObj obj=m_listBlockPtr.get(i);
					if (obj.blockSpaceBefore())
						iHeight+=iBlockSpace+obj.getPreBlockSpace();
					iHeight+=obj.m_h;
					iBlockSpace=obj.getPostBlockSpace();
					}
				}
			}
		iHeight+=10;//space of text bottom to view bottom
		return iHeight;
		}		
	public void draw(int iOffsetY,int iHeight,IParserDrawOutput out)
		{
		int x=0;
		int y=0;
		// Shifting y up by the scroll offset puts content at that offset at the view top. The
		// height budget grows by the same amount because drawObjList counts it from the shifted y.
		y-=iOffsetY;
		iHeight+=iOffsetY;
		drawObjList(this,m_listBlockPtr,x,y,iHeight,out);
		}	
	public int getSplitPos(int iRequestedSplitPos)
		{
		return getSplitPosObjList(m_listBlockPtr,iRequestedSplitPos,0);
		}
	public Color getColor(int iIndex)
		{
		// Negative and out-of-range indices, such as -1, yield null, so callers must handle a
		// missing colour.
		return iIndex<m_vecColors.size() && iIndex>=0 ? m_vecColors.get(iIndex) : null;
		}		
	public void start()
		{
		m_mapFonts.clear();
		m_vecColors.clear();
		deleteRenderObj();	
		m_pCurrentParagraph=null;
		m_vecCurrentTable.clear();
		m_pPreviousParagraph=null;
		m_bBorderChange=true;
		}	
	public void addFont(int iIndex,String strFontName)
		{
		m_mapFonts.put(iIndex,strFontName);
		}
	public void addColor(Color col)
		{
		// new Color(int) ignores the alpha bits, so the stored colour is an opaque copy of the RGB
		// value.
		m_vecColors.add(new Color(col.getRGB()));
		}	
	public void tableStart(int iLevel) throws RtfParserException
		{
			{
			// A nested table goes into the last cell of the enclosing table's last row, and a
			// top-level table goes into the block list. The new table is pushed and given one row
			// with one open cell. After the push, the stack depth must equal iLevel, so a
			// top-level table needs level 1 and a table nested once needs level 2.
			ParserTable pCurrentTable=new ParserTable();
			if (!m_vecCurrentTable.isEmpty())
				{
				ParserTable back=m_vecCurrentTable.get(m_vecCurrentTable.size()-1);
				assert (!back.m_lstRows.isEmpty() && !back.m_lstRows.get(back.m_lstRows.size()-1).m_lstCells.isEmpty());
				if (!back.m_lstRows.isEmpty() && !back.m_lstRows.get(back.m_lstRows.size()-1).m_lstCells.isEmpty())
					{
					ArrayList<ParserTableCell> l = back.m_lstRows.get(back.m_lstRows.size()-1).m_lstCells;
					ParserTableCell cell = l.get(l.size()-1);
					cell.m_listItems.add(pCurrentTable);
					}
				}
			else
				m_listBlockPtr.add(pCurrentTable);
			
			m_vecCurrentTable.add(pCurrentTable);
			pCurrentTable.m_lstRows.add(new SParserTableRow());
			pCurrentTable.m_lstRows.get(pCurrentTable.m_lstRows.size()-1).m_lstCells.add(new ParserTableCell());
			if (m_vecCurrentTable.size()!=iLevel)
				throw new RtfParserException("invalid table definition (TableStart)");
			}
		}	
	public void tableCellEnd(STextProp prop) throws RtfParserException
		{
		if (m_vecCurrentTable.isEmpty())
			throw new RtfParserException("invalid table definition (CellEnd)");
		ParserTable pCurrentTable=m_vecCurrentTable.get(m_vecCurrentTable.size()-1);
		if (pCurrentTable.m_lstRows.isEmpty())
			throw new RtfParserException("invalid table definition (CellEnd)");
		SParserTableRow rRow=pCurrentTable.m_lstRows.get(pCurrentTable.m_lstRows.size()-1);
		assert (!rRow.m_lstCells.isEmpty());
		// A cell that received nothing gets an empty paragraph and text token, so it still has
		// content to lay out. A fresh open cell is then appended for whatever follows.
		if (rRow.m_lstCells.get(rRow.m_lstCells.size()-1).m_listItems.isEmpty())
			{
			newParagraph();
			textToken("",prop);
			}
		rRow.m_lstCells.add(new ParserTableCell());
		}
	public void tableRowEnd(STableRowProp prop) throws RtfParserException
		{
		if (m_vecCurrentTable.isEmpty())
			throw new RtfParserException("invalid table definition (RowEnd)");
		ParserTable pCurrentTable=m_vecCurrentTable.get(m_vecCurrentTable.size()-1);
		if (pCurrentTable.m_lstRows.isEmpty())
			throw new RtfParserException("invalid table definition (RowEnd)");
		SParserTableRow rRow=pCurrentTable.m_lstRows.get(pCurrentTable.m_lstRows.size()-1);
		assert (!rRow.m_lstCells.isEmpty());
		// Every cellEnd leaves a trailing open cell, so that cell is discarded before the row's
		// properties are applied.
		if (!rRow.m_lstCells.isEmpty())
			rRow.m_lstCells.remove(rRow.m_lstCells.size()-1);
		rRow.m_iLeft=prop.iLeft;
		rRow.m_iWidth=prop.iWidth;
		rRow.m_iWidthUnit=prop.iWidthUnit;
		rRow.m_iAtLeastHeight=Math.abs(prop.m_iAtLeastHeight);
		int i,iCurrentX=0;
		for (i=0;i<rRow.m_lstCells.size() && i<prop.vecTableCell.size();i++)
			{
			ParserTableCell cell = rRow.m_lstCells.get(i);
			STableCellProp cellProp=prop.vecTableCell.get(i);
			
			cell.m_prop=cellProp.copy();
			// Each padding becomes the larger of the row-level value and the cell's own value.
			if (prop.m_iPaddLeft> cell.m_iPaddingL)
				cell.m_iPaddingL=prop.m_iPaddLeft;
			if (prop.m_iPaddRight> cell.m_iPaddingR)
				cell.m_iPaddingR=prop.m_iPaddRight;
			if (prop.m_iPaddTop> cell.m_iPaddingT)
				cell.m_iPaddingT=prop.m_iPaddTop;
			if (prop.m_iPaddBottom> cell.m_iPaddingB)
				cell.m_iPaddingB=prop.m_iPaddBottom;
			iCurrentX=cell.m_prop.iCellX;
			}
		// Cells beyond the supplied cell properties get default properties, and their right edges
		// step by 30000 from the last known edge. For example, a last edge of 5000 gives 35000 and
		// then 65000.
		for ( ; i<rRow.m_lstCells.size() ;i++)
			{
			ParserTableCell cell = rRow.m_lstCells.get(i);
			cell.m_prop=new STableCellProp();
			iCurrentX+=30000;
			cell.m_prop.iCellX=iCurrentX;
			}
		// The next row is opened at once with one open cell, so later paragraphs always have a
		// target cell.
		pCurrentTable.m_lstRows.add(new SParserTableRow());
		pCurrentTable.m_lstRows.get(pCurrentTable.m_lstRows.size()-1).m_lstCells.add(new ParserTableCell());
		}
	public void tableEnd() throws RtfParserException
		{
		if (m_vecCurrentTable.isEmpty())
			throw new RtfParserException("invalid table definition (TableEnd)");
		ParserTable pCurrentTable=m_vecCurrentTable.get(m_vecCurrentTable.size()-1);
		if (pCurrentTable.m_lstRows.isEmpty())
			throw new RtfParserException("invalid table definition (TableEnd)");
		SParserTableRow rRow=pCurrentTable.m_lstRows.get(pCurrentTable.m_lstRows.size()-1);
		assert (!rRow.m_lstCells.isEmpty());
		if (!rRow.m_lstCells.isEmpty())
			rRow.m_lstCells.remove(rRow.m_lstCells.size()-1);
		// A row left empty is the one opened by the preceding tableRowEnd and is removed. Popping
		// the table returns paragraph routing to the enclosing table or to the top-level list.
		if(rRow.m_lstCells.isEmpty())
			pCurrentTable.m_lstRows.remove(pCurrentTable.m_lstRows.size()-1);
		m_vecCurrentTable.remove(m_vecCurrentTable.size()-1);
		}		
	
	public void newParagraph()
		{
		// The paragraph is attached when it opens, to the open cell of the innermost table or else
		// to the top-level list.
		m_pCurrentParagraph=new ParserParagraph();
			
		if (!m_vecCurrentTable.isEmpty())
			{
			ParserTable pCurrentTable=m_vecCurrentTable.get(m_vecCurrentTable.size()-1);
			assert(!pCurrentTable.m_lstRows.isEmpty());
			SParserTableRow rRow=pCurrentTable.m_lstRows.get(pCurrentTable.m_lstRows.size()-1);
			rRow.m_lstCells.get(rRow.m_lstCells.size()-1).m_listItems.add(m_pCurrentParagraph);
			}
		else
			{
			m_listBlockPtr.add(m_pCurrentParagraph);
			}
		}	
	public void endParagraph(SParagraphProp prop,int iDefTabDistance)
		{
		assert (m_pCurrentParagraph!=null);
			
		m_pCurrentParagraph.m_prop=prop.copy();
		m_pCurrentParagraph.m_iDefTabDistance		= iDefTabDistance;
		// If this paragraph's top border width equals the previous paragraph's bottom border width
		// and no border change was notified in between, both borders are cleared, so the two
		// paragraphs draw as one bordered box. start() sets the flag, so the first paragraph never
		// merges.
		if (m_pPreviousParagraph!=null && m_pCurrentParagraph.m_prop.brdrs.iBorderT==m_pPreviousParagraph.m_prop.brdrs.iBorderB && !m_bBorderChange)
			{
			m_pCurrentParagraph.m_prop.brdrs.iBorderT=0;
			m_pPreviousParagraph.m_prop.brdrs.iBorderB=0;
			}
		m_pPreviousParagraph=m_pCurrentParagraph;
		m_pCurrentParagraph=null;
		m_bBorderChange=false;
		}
	public void notifyBorderChange()
		{
		m_bBorderChange=true;
		}	
	public void textToken(String strText, STextProp prop)
		{
		if (m_pCurrentParagraph!=null)
			{
			if (!m_pCurrentParagraph.m_listTextToken.isEmpty())
				{
				// Consecutive text with equal properties is appended to one token instead of
				// creating a new one. Text that arrives with no open paragraph is dropped.
				SParserTextToken pLastTxt=m_pCurrentParagraph.m_listTextToken.get(m_pCurrentParagraph.m_listTextToken.size()-1).IsTextToken();
				if (pLastTxt!=null && pLastTxt.m_prop.equals(prop))
					{
					pLastTxt.m_strText+=strText;
					return;
					}
				}
			m_pCurrentParagraph.m_listTextToken.add(new SParserTextToken(strText,prop.copy()));
			}
		}
	public void hyperLink(String strLink)
		{
		// The link attaches to the last text token. Because equal-property text merges, that token
		// may cover more than the linked run.
		if (m_pCurrentParagraph!=null && !m_pCurrentParagraph.m_listTextToken.isEmpty())
			{
			SParserTextToken pLastTxt=m_pCurrentParagraph.m_listTextToken.get(m_pCurrentParagraph.m_listTextToken.size()-1).IsTextToken();
			if (pLastTxt!=null)
				{
				pLastTxt.m_strLink=strLink;
				}
			}
		}	
	public void picture(int sizeW,int sizeH,char cType,byte[] data,STextProp prop)
		{
		if (m_pCurrentParagraph!=null)
			m_pCurrentParagraph.m_listTextToken.add(new SParserPictToken(cType,sizeW,sizeH,data,prop));
		}
	/**
	 * Font names by parser font index; paragraph rendering and drawing look fonts up here.
	 */
	protected HashMap<Integer,String> m_mapFonts=new HashMap<Integer,String>();
	protected ArrayList<Color> m_vecColors=new ArrayList<Color>();
	/**
	 * Top-level blocks in document order: paragraphs and outermost tables.
	 */
	protected ArrayList<ParserRenderObj> m_listBlockPtr=new ArrayList<ParserRenderObj>();
	protected IRendererFont m_font;
	ParserParagraph m_pCurrentParagraph=null;
	ParserParagraph m_pPreviousParagraph=null;
	/**
	 * Stack of open tables, innermost last; its size is the current nesting depth.
	 */
	ArrayList<ParserTable> m_vecCurrentTable=new ArrayList<ParserTable>();
	boolean m_bBorderChange=true;	
	
	/**
	 * Line metrics shared across paragraphs: each paragraph seeds its line renderer with the
	 * height left by the previous font.
	 */
	public int m_iCurrentLineHeight=0;
	public int m_iCurrentLineGap=0;
	
	public static int renderObjList(ParserOutputRenderer renderer, ArrayList<ParserRenderObj> lstRenderObj,int iWidth,Integer riMaxLineGap,boolean bBlockSpaceAtEnd)
		{
		// Metrics are reset for each list, so the first paragraph of a list or cell starts from a
		// line height of 4000.
		renderer.m_iCurrentLineHeight=4000;
		renderer.m_iCurrentLineGap=0;
		int iHeight=0;
		int iPostBlockSpace=0;
		for(ParserRenderObj o : lstRenderObj)
			{
			// The gap between blocks is the previous block's post-space plus this block's
			// pre-space, added without collapsing, and only for objects that ask for space before
			// them.
			if (o.blockSpaceBefore())
				{
				iHeight+=iPostBlockSpace;
				iHeight+=o.getPreBlockSpace();
				}
			int iLineGap=o.render(renderer,iWidth);
			if (iLineGap>riMaxLineGap)
				riMaxLineGap=iLineGap;
			iHeight+=o.m_h;
			iPostBlockSpace=o.getPostBlockSpace();
			}
		if (bBlockSpaceAtEnd)
			iHeight+=iPostBlockSpace;
		return iHeight;
		}
	public static void drawObjList(ParserOutputRenderer renderer, ArrayList<ParserRenderObj> lstRenderObj,int x,int y,int iMaxHeight, IParserDrawOutput out)
		{
		int iPostBlockSpace=0;
		for(ParserRenderObj o : lstRenderObj)
			{
			if (o.blockSpaceBefore())
				{
				int i = iPostBlockSpace+o.getPreBlockSpace();
				y+=i;
				iMaxHeight-=i;
				}
			// Drawing stops once the remaining height budget, reduced by each drawn block and its
			// spacing, reaches zero.
			if(iMaxHeight<=0)
				break;
			o.draw(renderer,x,y,iMaxHeight,out);
			y+=o.m_h;
			iMaxHeight-=o.m_h;
			iPostBlockSpace=o.getPostBlockSpace();
			}
		}
	public static int getSplitPosObjList(ArrayList<ParserRenderObj> lstRenderObj, int iRequestedSplitPos, int iPaddingT)
		{
		int x=0;
		int y=iPaddingT;
		int iPostBlockSpace=0;
		for(ParserRenderObj o : lstRenderObj)
			{
			if (o.blockSpaceBefore())
				{
				y+=iPostBlockSpace;
				y+=o.getPreBlockSpace();
				}
			int iY2=y+o.m_h;
			// The object containing the requested y chooses a split relative to its own top, and
			// the result is shifted back into list coordinates. A position past every object is
			// returned unchanged.
			if (iRequestedSplitPos>=y && iRequestedSplitPos<iY2)
				{
				return o.getSplitPos(iRequestedSplitPos-y)+y;
				}
			y+=o.m_h;
			iPostBlockSpace=o.getPostBlockSpace();
			}
		return iRequestedSplitPos;
		}
	}
