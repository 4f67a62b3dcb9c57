/*
 * Lays out one paragraph's text and picture tokens into positioned output pieces, draws them
 * clipped to a visible height, and offers page split positions. render() feeds the input tokens
 * through a LineRenderer, which fills the output, background, underline and split-position lists.
 * draw() and getSplitPos() only read those lists, so they reflect the most recent render().
 */
package ch.abacus.lib.rtf.renderer;

import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import javax.imageio.ImageIO;

class ParserParagraph extends  ParserRenderObj
	{
	public int render(ParserOutputRenderer renderer,int iWidth)
		{
		// The output lists are rebuilt from scratch, so repeated layout at a new width leaves no
		// stale pieces.
		m_listRendererToken.clear();
		m_listBkgToken.clear();
		m_listUnderlineToken.clear();
		IRendererFont font=renderer.m_font;
		LineRenderer lnr=new LineRenderer(this,iWidth);
		lnr.setLineHeight(renderer.m_iCurrentLineHeight);
		
		for (int i=0;i<m_listTextToken.size();i++)
			{
			SParserToken tok = m_listTextToken.get(i);
			Object oFontName=renderer.m_mapFonts.get(tok.m_prop.getOutputFontIndex());
			if (oFontName!=null)
				{
				int iFontSize=tok.m_prop.iFontSize;
				// With either of these flag bits set, the size is scaled to two thirds in integer
				// arithmetic; for example, 24 becomes 16.
				if ((tok.m_prop.nFontFlags & 0x30)!=0)
					{
					//rendered at two thirds of the size
					iFontSize=iFontSize*2/3;
					}
				if (iFontSize<= 0)
					iFontSize=font.getDefaultFontSize();
				// If the requested font cannot be set, the default font name is tried with the
				// same size and flags. If that also fails, layout is abandoned.
				if (!font.setFont((String)oFontName,iFontSize,tok.m_prop.nFontFlags))
					{
					String strFontName=font.getDefaultFontName();
					if (!font.setFont(strFontName,iFontSize,tok.m_prop.nFontFlags))
						{
						assert (false);
						return 0;
						}
					}
				renderer.m_iCurrentLineHeight=font.getLineHeight();
				// Line gap is the line height minus the baseline and the descent's magnitude. For
				// example, 300 - 220 - 60 gives 20.
				renderer.m_iCurrentLineGap=font.getLineHeight()-font.getBaselineY()-java.lang.Math.abs(font.getDescent());
				}
			
			SParserPictToken pPict=tok.IsPictToken();
			if (pPict!=null)
				lnr.writePicture(pPict,font);
			else
				{
				SParserTextToken pTxt=tok.IsTextToken();
				assert (pTxt!=null);
				int nOffset=0;
				int nLen=pTxt.m_strText.length();
				for (int nPos=0;nPos<nLen; ++nPos)
					{
					char ch=pTxt.m_strText.charAt(nPos);
					// Text is cut at each line feed and tab, so each control character becomes its
					// own renderer call. Runs cut before a control character pass true, and only
					// the trailing run passes false.
					if (ch=='\n' ||ch=='\t')
						{
						if (nOffset<nPos)
							lnr.writeText(pTxt,nOffset,nPos-nOffset,font,true);
						if (ch=='\n')
							lnr.writeLineFeed();
						else
							lnr.writeTab(pTxt,font);
						nOffset=nPos+1;
						}
					}
				if (nOffset<nLen)
					{
					lnr.writeText(pTxt,nOffset,nLen-nOffset,font,false);
					}
				}
			}
		lnr.finish();
		return 0;
		}
	public void draw(ParserOutputRenderer renderer,int x,int y,int iMaxHeight,IParserDrawOutput out)
		{
		SVisiblePart vp=getVisiblePart(x,y,iMaxHeight);
		if (vp==null)
			return;
		if (m_prop.iBkgColorIndex>=0)
			out.rect(x,vp.m_iVisibleY,m_w,vp.m_iVisibleH,0,null,renderer.getColor(m_prop.iBkgColorIndex));
		if (m_prop.brdrs.iBorderL>0)
			out.line(x,vp.m_iVisibleY,x,vp.m_iVisibleY+vp.m_iVisibleH,m_prop.brdrs.iBorderL,renderer.getColor(m_prop.brdrs.iBorderColorIndexL));
		// The top border is drawn only when the paragraph top is not scrolled above the view.
		if (m_prop.brdrs.iBorderT>0 && y>=0)
			out.line(x,y,x+m_w,y,m_prop.brdrs.iBorderT,renderer.getColor(m_prop.brdrs.iBorderColorIndexT));
		if (m_prop.brdrs.iBorderR>0)
			out.line(x+m_w,vp.m_iVisibleY,x+m_w,vp.m_iVisibleY+vp.m_iVisibleH,m_prop.brdrs.iBorderR,renderer.getColor(m_prop.brdrs.iBorderColorIndexR));
		// The bottom border is drawn only when the visible part reaches the paragraph's bottom
		// edge.
		if (m_prop.brdrs.iBorderB>0 && m_h==(vp.m_iVisibleH+vp.m_iOffsetY))
			out.line(x,y+m_h,x+m_w,y+m_h,m_prop.brdrs.iBorderB,renderer.getColor(m_prop.brdrs.iBorderColorIndexB));
		
		int iMaxY=y+iMaxHeight;
		for (int i=0;i<m_listBkgToken.size();i++)
			{
			SBkgTok bkg = m_listBkgToken.get(i);
			int xMark=x+bkg.m_x;
			int yMark=y+bkg.m_y;
			// A negative height budget disables the lower clip, leaving only the check against the
			// view top.
			if (yMark>=0 && (yMark<iMaxY || iMaxHeight<0))
				{
				int w=bkg.m_w;
				int h=bkg.m_h;
				// Background marks start 40 units below their nominal top and lose the same amount
				// of height.
				int dy=40;
				yMark+=dy;
				h-=dy;
				Color col=renderer.getColor(bkg.m_iColorIndex);
				if (col!=null)
					out.rect(xMark,yMark,w,h,0,null,col);
				}
			}
		
		for (int i=0;i<m_listUnderlineToken.size();i++)
			{
			SUnderlineTok uln = m_listUnderlineToken.get(i);
			int xLine=x+uln.m_x;
			int yLine=y+uln.m_y;
			if (yLine>=0 && (yLine<iMaxY || iMaxHeight<0))
				{
				if (uln.m_bDoubleLine)
					{
					out.line(xLine,yLine,xLine+uln.m_w,yLine,uln.m_h,renderer.getColor(uln.m_iColorIndex));
					// The second underline sits two line thicknesses below the first.
					yLine+=2*uln.m_h;
					out.line(xLine,yLine,xLine+uln.m_w,yLine,uln.m_h,renderer.getColor(uln.m_iColorIndex));
					}
				else if (out.underlineAsLineOutput())
					{
					out.line(xLine,yLine,xLine+uln.m_w,yLine,uln.m_h,renderer.getColor(uln.m_iColorIndex));
					}
				}
			}
		
		
		
		for (int i=0;i<m_listRendererToken.size();i++)
			{
			STextTokPart txt = m_listRendererToken.get(i);
			assert (txt.m_pToken!=null);
			int xTxt=x+txt.m_x;
			int yTxt=y+txt.m_y;
			if (yTxt>=0 && (yTxt<iMaxY || iMaxHeight<0))
				{
				SParserPictToken pPict=txt.m_pToken.IsPictToken();
				if (pPict!=null)
					{
					try
						{
						// The image bytes are decoded on every draw. An undecodable image reaches
						// the output as null, either from ImageIO or through the catch.
						Image img = ImageIO.read(new ByteArrayInputStream(pPict.m_data));
						out.Image(xTxt,yTxt,txt.m_w,txt.m_h,img);
						}
					catch(Exception ex)
						{
						out.Image(xTxt,yTxt,txt.m_w,txt.m_h,null);
						}
					}
				else
					{
					SParserTextToken pTxt=txt.m_pToken.IsTextToken();
					assert (pTxt!=null);
					String strFontName=renderer.m_mapFonts.get(txt.m_pToken.m_prop.getOutputFontIndex());
					if (strFontName!=null && txt.m_nLen>0)
						{
						Color color=renderer.getColor(txt.m_pToken.m_prop.iColorIndex);
						if (color==null)
							color=renderer.m_font.getDefaultFontColor();
						String str=pTxt.m_strText.substring(txt.m_nOff,txt.m_nOff+txt.m_nLen);
						int iPreferRight=0;
						int iFontSize=pTxt.m_prop.iFontSize>0 ? pTxt.m_prop.iFontSize : 12;
						// The two masks differ by bit 0x04, which is cleared only when the output
						// draws underlines as separate lines.
						int iFlags=out.underlineAsLineOutput() ? pTxt.m_prop.nFontFlags & ~0x44 
															   : pTxt.m_prop.nFontFlags & ~0x40;
						out.text(str,xTxt,yTxt,iPreferRight,color,strFontName,iFontSize,iFlags,pTxt.m_strLink);
						}
					}
				}
			}
		}
	public int getSplitPos(int iRequestedSplitY)
		{
		int iY=0;
		Iterator it=null;
		// Split positions are iterated in ascending order, and the result is the largest one not
		// above the request, or 0 if none. For example, {0, 300, 600} and 450 give 300.
		for (it = m_setPossibleSplitY.iterator(); it.hasNext();)
			{
			Integer oInt = (Integer)it.next();
			if (oInt>iRequestedSplitY)
				return iY;
			iY=oInt;
			}
		return iY;
		}
	public int getPreBlockSpace()
		{
		return m_prop.iSpaceBefore;
		}
	public int getPostBlockSpace()
		{
		return m_prop.iSpaceAfter;
		}
	public boolean blockSpaceBefore()
		{
		return true;
		}
	public boolean isEmptyPar()
		{
		// A paragraph counts as empty only after layout produced no pieces and it has no border.
		return m_listRendererToken.isEmpty() && !m_prop.brdrs.anyBorder();
		}		
	public SParagraphProp m_prop=new SParagraphProp();
	public int m_iDefTabDistance=12676;								// default tab distance
	public ArrayList<SParserToken> m_listTextToken=new ArrayList<SParserToken>();		//Input tokens
	public ArrayList<STextTokPart> m_listRendererToken=new ArrayList<STextTokPart>();	//Output tokens
	public ArrayList<SBkgTok> m_listBkgToken=new ArrayList<SBkgTok>();
	public ArrayList<SUnderlineTok> m_listUnderlineToken=new ArrayList<SUnderlineTok>();

	public TreeSet<Integer> m_setPossibleSplitY=new TreeSet<Integer>();		// possible split positions from top of paragraph
	}
