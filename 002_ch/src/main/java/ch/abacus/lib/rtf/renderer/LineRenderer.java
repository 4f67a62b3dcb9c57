package ch.abacus.lib.rtf.renderer;

import java.util.ArrayList;

/**
 * Class to build lines from text tokens. The tokens are used to calculate their
 * size and the accumulated size is used to justify the lines.
 */
class LineRenderer {

    /**
     * Min. horizontal gap between two texts.
     */
    final static int MIN_SPACE = 500;

    /**
     * The paragraph instance used
     */
    ParserParagraph m_rParagraph;

    /**
     * Max. width (line is filled until that value)
     */
    int m_iWidth;

    /**
     * Current tabulator alignment
     */
    int m_eCurrentTabType;

    /**
     * Min. horizontal position for writing with right, center and decimal
     * tabulator.
     */
    int m_iTabMinLeftX;

    /**
     * Next horizontal position for writing with left tabulator.
     */
    int m_iCurrentLineX;

    /**
     * Create renderer.
     * 
     * @param rPar
     *            Text paragraph to render
     * @param iWidth
     *            Max. width to build lines
     */
    public LineRenderer(ParserParagraph rPar, int iWidth) {
        m_rParagraph = rPar;
        m_iWidth = iWidth;
        m_iCurrentLineX = 0;
        m_iLines = 0;
        m_iDefaultLineHeight = 0;
        m_eCurrentTabType = 0;

        // The first line starts at the left indent plus the first-line indent, e.g. iLeft 720 and
        // iFirst 360 give 1080. Later lines start at iLeft only.
        m_iCurrentLineX = m_rParagraph.m_prop.iLeft + m_rParagraph.m_prop.iFirst;
        m_iTabMinLeftX = m_iCurrentLineX;

        // The width starts at the full width. finishCurrentLine only raises it with max(), so the
        // reported width is never below iWidth.
        m_rParagraph.m_w = iWidth;
        m_rParagraph.m_h = 0;
    }

    /**
     * Finish the line rendering. The current line is written to the paragraph
     * rtf instance.
     * 
     * After calling that method no more writeLineFeed() or writeText() methods
     * must be called.
     */
    public void finish() {
        finishCurrentLine(false, true);
        // finish always closes one more line, so the height is positive only if some line had text
        // or a default height was set.
        assert m_rParagraph.m_h > 0;
    }

    /**
     * Set default line height used if the line contains only tabulators.
     * 
     * @param iLineHeight
     *            Height to use for empty lines
     */
    public void setLineHeight(int iLineHeight) {
        m_iDefaultLineHeight = iLineHeight;
    }

    /**
     * Use the method, if a line feed is required.
     */
    public void writeLineFeed() {
        finishCurrentLine(false, false);
    }

    /**
     * Use the method to write a tabulator character to the rtf output stream.
     * 
     * @param pTxt
     *            Tabulator token to write to the output stream. No copy is made
     *            of this token so that the token instance must exist as long as
     *            the renderer instance.
     * @param rFont
     *            Font used on that token (used to calculate baseline)
     */
    public void writeTab(SParserTextToken pTxt, IRendererFont rFont) {
        assert pTxt != null;
        STextTokPart oTabToken =
                new STextTokPart(pTxt, 0, 0, 0, rFont.getLineHeight(),
                        rFont.getBaselineY(), 0, rFont.getLineY(), rFont.getLinePen(), 0);
        m_rParagraph.m_listRendererToken.add(oTabToken);
        m_vecCurrentLine.add(oTabToken);

        // The position before the jump is the left limit for text after the tab. Right, centre and
        // decimal text is pushed right rather than placed before it.
        m_iTabMinLeftX = m_iCurrentLineX;
        SNextTabResult res = getNextTabPos(m_iCurrentLineX, m_eCurrentTabType);
        m_iCurrentLineX = res.iX;
        m_eCurrentTabType = res.eTabType;
    }

    /**
     * Use the method to get a token for a picture token.
     * 
     * @param pPict
     *            Picture token. No copy is made of the token, so that the token
     *            instance must exist as long as the renderer object.
     * @param rFont
     *            Font used on that token used to calculate baseline.
     */
    public void writePicture(SParserPictToken pPict, IRendererFont rFont) {
        assert pPict != null;
        STextTokPart oPicToken =
                new STextTokPart(pPict, pPict.m_sizeW, pPict.m_sizeH, rFont.getLineHeight(),
                        rFont.getBaselineY());
        m_rParagraph.m_listRendererToken.add(oPicToken);
        m_vecCurrentLine.add(oPicToken);
        // A picture advances the position by its width only. No tab alignment is applied to it.
        m_iCurrentLineX += pPict.m_sizeW;
    }

    /**
     * Use the method to get token(s) for text token.
     * 
     * @param pTxt
     *            Text token. No copy is made of the token, so that the token
     *            instance must exist as long as the renderer object.
     * @param nOffset
     *            Offset of the subtext in the text token. Sub text starts at
     *            pTxt->strText[nOffset]
     * @param nLen
     *            Length of the subtext. Sub text ends at
     *            pTxt->strText[nOffset+nLen-1]
     * @param rFont
     *            Font to use to calculate the position of the text. And the
     *            underline special token.
     */
    public void writeText(SParserTextToken pTxt, int nOffset, int nLen, IRendererFont rFont,
            boolean bAddSpace) {
        assert pTxt != null;

        // In all other alignments the whole range is one token with space width 0. MIN_SPACE is
        // added only when bAddSpace is set.
        if (m_rParagraph.m_prop.eAlign != SParagraphProp.eALIGN_JUSTIFY) {
            internalWriteText(pTxt, nOffset, nLen, rFont, 0);
            if (bAddSpace)
                m_iCurrentLineX += MIN_SPACE;
            return;
        }

        // Measure a space to get its width
        rFont.calcTextExtent(" ", 1000000000, 0);
        assert rFont.getCalcChars() == 1;
        int iFontSpaceW = rFont.getCalcWidth();

        // Split string at spaces
        int nStartPos = 0;
        // In this mode each word becomes its own token carrying the space width, so
        // finishCurrentLine can widen the gaps between tokens. Runs of spaces create no empty
        // tokens because of the n > 0 check, so "a  b" gives only "a" and "b".
        for (int nPos = 0; nPos < nLen; ++nPos) {
            char ch1 = pTxt.m_strText.charAt(nPos + nOffset);
            if (ch1 != ' ')
                continue;

            int n = nPos - nStartPos;
            if (n > 0)
                internalWriteText(pTxt, nOffset + nStartPos, n, rFont, iFontSpaceW);
            nStartPos = nPos + 1;
        }

        // The last word gets the space width even without a following space. finishCurrentLine
        // subtracts it again when measuring the line.
        if (nLen > nStartPos)
            internalWriteText(pTxt, nOffset + nStartPos, nLen - nStartPos, rFont, iFontSpaceW);
    }

    /**
     * Maximum of both values.
     * 
     * @param i1
     *            right value to check.
     * @param i2
     *            left value to check.
     * @return The max. of both values.
     */
    public static int max(int i1, int i2) {
        return i1 > i2 ? i1 : i2;
    }

    /**
     * Minimum of both values.
     * 
     * @param i1
     *            Right side value
     * @param i2
     *            Left side value
     * @return min. of both values.
     */
    public static int min(int i1, int i2) {
        return i1 < i2 ? i1 : i2;
    }

    /**
     * Write current line paragraph the renderer token list.
     * 
     * @param bWordWrap
     *            If we are in the middle of a paragraph.
     * @param bParagraphEnd
     *            Flag, to indicate that the call will finish at least the
     *            paragraph.
     */
    void finishCurrentLine(boolean bWordWrap, boolean bParagraphEnd) {
        // The line is counted before layout, so m_iLines == 1 selects the first-line indent below.
        ++m_iLines;

        int iHeight = 0;
        int iBaseLineY = 0;

        // Calc max. height/ascender of the current line (linefeed)
        for (int i = 0; i < m_vecCurrentLine.size(); ++i) {
            STextTokPart tt = m_vecCurrentLine.get(i);
            // Tabs do not count for height or baseline. A line holding only tabs gets the default
            // height.
            if (tt.isTabulator()) {
                continue;
            }

            iHeight = max(iHeight, tt.m_h);
            iBaseLineY = max(iBaseLineY, tt.m_iBaselineY);
        }

        // Without text, and if setLineHeight was never called, this is 0 and the line adds no
        // height.
        if (iHeight == 0)
            iHeight = m_iDefaultLineHeight;

        // Background and underline tokens are collected while the text tokens
        // of the line are positioned.

        // Cached colored rectangle to preput color for a line
        // behind the text (followed by underline and text)
        SBkgTok bkg = new SBkgTok();
        bkg.m_y = m_rParagraph.m_h;
        bkg.m_h = iHeight;

        // Cached underlined rectangle to preput underline for a line
        // behind the text (followed by text)
        SUnderlineTok uln = new SUnderlineTok();
        uln.m_y = m_rParagraph.m_h;

        int iX = m_iLines == 1 ? (m_rParagraph.m_prop.iLeft + m_rParagraph.m_prop.iFirst)
                : m_rParagraph.m_prop.iLeft;

        int eAlign = m_rParagraph.m_prop.eAlign;
        // Gaps are only widened on lines ended by word wrap. The last line of a paragraph and
        // lines ended by writeLineFeed are laid out like alignment 0.
        if (eAlign == SParagraphProp.eALIGN_JUSTIFY && !bWordWrap)
            eAlign = SParagraphProp.eALIGN_LEFT;

        switch (eAlign) {
            case SParagraphProp.eALIGN_LEFT: {
                int iMinTabX = iX;
                int eTabType = 0;

                // Build line token from text token
                for (int i = 0; i < m_vecCurrentLine.size(); ++i) {
                    STextTokPart tt = m_vecCurrentLine.get(i);
                    if (!tt.isTabulator()) {
                        // setPos returns the advance, which for a tab-aligned token is only the
                        // part right of the stop. Example: a centre stop at 2000 and width 600
                        // place the token at 1700 and return 300, so iX becomes 2300.
                        iX += setPos(tt, iX, iBaseLineY, iHeight, eTabType, iMinTabX);
                        iX += tt.m_iSpaceWidth;

                        // After text the next tab may not pull text left of this end, and
                        // alignment falls back to 0.
                        iMinTabX = iX;
                        eTabType = 0;
                    } else {
                        iMinTabX = iX;

                        SNextTabResult res = getNextTabPos(iX, eTabType);
                        iX = res.iX;
                        eTabType = res.eTabType;
                    }

                    bkgLineToken(bkg, uln, tt, false);
                }
                break;
            }
            case SParagraphProp.eALIGN_RIGHT: {
                iX = m_iWidth - m_rParagraph.m_prop.iRight;

                // Tokens are placed backwards from the right edge, each left of the one after it.
                // bkgLineToken is told so (bReverse) and extends runs leftwards.
                for (int i = m_vecCurrentLine.size() - 1; i >= 0; --i) {
                    STextTokPart tt = m_vecCurrentLine.get(i);
                    iX -= tt.m_w;
                    setPos(tt, iX, iBaseLineY, iHeight, 0, iX);
                    tt.m_bPreferRightAlign = true;
                    bkgLineToken(bkg, uln, tt, true);
                }

                iX = m_iWidth - m_rParagraph.m_prop.iRight;

                break;
            }
            case SParagraphProp.eALIGN_CENTER: {
                int iCurrentW = 0;
                for (int i = 0; i < m_vecCurrentLine.size(); ++i) {
                    STextTokPart tt = m_vecCurrentLine.get(i);
                    iCurrentW += tt.m_w;
                }

                // Centre of the free width minus half the text. Example: width 10000, iLeft 1000,
                // iRight 1000 on a later line give 1000 + 4000 = 5000. Text 2000 wide then starts
                // at 4000.
                iX +=
                        m_iLines == 1 ? (m_iWidth - m_rParagraph.m_prop.iLeft
                                - m_rParagraph.m_prop.iFirst - m_rParagraph.m_prop.iRight) / 2
                                : (m_iWidth - m_rParagraph.m_prop.iLeft - m_rParagraph.m_prop.iRight)
                                        / 2;

                iX -= iCurrentW / 2;

                for (int i = 0; i < m_vecCurrentLine.size(); ++i) {
                    STextTokPart tt = m_vecCurrentLine.get(i);

                    setPos(tt, iX, iBaseLineY, iHeight, 0, iX);
                    iX += tt.m_w;
                    bkgLineToken(bkg, uln, tt, false);
                }

                break;
            }
            default: {
                int iTextW = 0;
                int iTextTok = 0;

                int iLastSpaceW = 0;

                for (int i = 0; i < m_vecCurrentLine.size(); ++i) {
                    STextTokPart tt = m_vecCurrentLine.get(i);

                    ++iTextTok;
                    iLastSpaceW = tt.m_iSpaceWidth;

                    iTextW += tt.m_w + iLastSpaceW;
                }

                // The space after the last text is not counted
                iTextW -= iLastSpaceW;

                int iRealW = m_iWidth - m_rParagraph.m_prop.iLeft - m_rParagraph.m_prop.iRight;
                if (m_iLines == 1) {
                    iRealW -= m_rParagraph.m_prop.iFirst;
                }

                // Change position of the text
                int iGapSize = iTextTok >= 2 ? (iRealW - iTextW) / (iTextTok - 1) : 0;
                // The remaining width is spread over the gaps between tokens. Example: iRealW 9000
                // and three tokens totalling 6000 give a gap of 1500. The integer division may
                // leave a few units unused at the right.
                for (int iCnt = 0; iCnt < m_vecCurrentLine.size(); ++iCnt) {
                    STextTokPart tt = m_vecCurrentLine.get(iCnt);

                    setPos(tt, iX, iBaseLineY, iHeight, 0, iX);
                    // Every token after the first is marked to prefer right alignment.
                    if (iCnt > 0)
                        tt.m_bPreferRightAlign = true;

                    iX += tt.m_w + iGapSize + tt.m_iSpaceWidth;

                    bkgLineToken(bkg, uln, tt, false);
                }

                iX = iRealW;

                break;
            }
        }

        // If this is not the first, write size in possible SplitY set
        if (m_rParagraph.m_h > 0) {
            // Only line tops below 0 are recorded. They are the y values where the paragraph may
            // be split between lines.
            m_rParagraph.m_setPossibleSplitY.add(m_rParagraph.m_h);
        }

        // Write lines and cached colored and underline token.
        bkgLineToken(bkg, uln, null, false);

        // Add the height of the finished line to the paragraph
        m_rParagraph.m_h += iHeight;
        m_rParagraph.m_w = max(m_rParagraph.m_w, iX);

        // Empty the list
        m_vecCurrentLine.clear();

        // Following lines start at iLeft without the first-line indent, and no pending tab limit
        // remains.
        m_iCurrentLineX = m_rParagraph.m_prop.iLeft;
        m_iTabMinLeftX = m_iCurrentLineX;
        m_eCurrentTabType = 0;
    }

    /**
     * New x position and the type of the tab stop found there. Type 0 is used for the left indent
     * and for default stops.
     */
    protected static final class SNextTabResult {
        public int iX;
        public int eTabType = 0;

        public SNextTabResult(int x) {
            iX = x;
        }

        public SNextTabResult(int x, int tab) {
            iX = x;
            eTabType = tab;
        }

    }

    /**
     * Get next tab position after the current position.
     * 
     * @param iX
     *            Current position
     * @param rTabType
     *            Type at current position
     * @return New position and type.
     */
    SNextTabResult getNextTabPos(int iX, Integer rTabType) {
        // A position left of the left indent jumps to the indent itself with tab type 0.
        if (iX < m_rParagraph.m_prop.iLeft)
            return new SNextTabResult(m_rParagraph.m_prop.iLeft);

        // The first key greater than iX is the nearest stop only if keySet() iterates in ascending
        // order, as a sorted map does.
        for (Integer oInt : m_rParagraph.m_prop.mapTabs.keySet()) {
            if (oInt > iX) {
                // Get tab type stored at that pos.
                return new SNextTabResult(oInt, m_rParagraph.m_prop.mapTabs.get(oInt));
            }
        }

        // No explicit tab after the position: use the default tab distance
        int iTabPos = m_rParagraph.m_iDefTabDistance;
        // Default stops are multiples of the distance strictly after iX. With distance 720, both
        // 1500 and 1440 give 2160.
        while (iTabPos <= iX)
            iTabPos += m_rParagraph.m_iDefTabDistance;
        return new SNextTabResult(iTabPos);
    }

    /**
     * Write the word token to the rtf output stream, until the whole token is
     * finished. If the text exceeds the current line, the line is finished and a
     * new line is started.
     * 
     * The method breaks the lines at spaces, if iJustifyFontSpaceW is zero.
     * 
     * @param pTxt
     *            Word token with the text instance. No copy is made of the
     *            token, so that the token instance must exist as long as the
     *            renderer object exists.
     * @param nOffset
     *            Current offset in the text. The token starts at
     *            pTxt->strText[nOffset]
     * @param nLen
     *            Length of the current text. The token ends at
     *            pTxt->strText[nOffset+nLen-1]
     * @param rFont
     *            Font to use.
     * @param iJustifyFontSpaceW
     *            If [0] the line is broken at spaces. Otherwise the width of
     *            the space following the text.
     */
    void internalWriteText(SParserTextToken pTxt, int nOffset, int nLen, IRendererFont rFont,
            int iJustifyFontSpaceW) {
        // Loop to split token anywhere in several lines...
        // Text is longer than the current line ?
        for (int iLoop = 0; nLen > 0; ++iLoop) // Could be more than one if text is wrapped to
                                               // the next 2 or more lines
        {
            // Calculate left width
            int iLeftWidth = m_iWidth - m_rParagraph.m_prop.iRight - m_iCurrentLineX;
            // The room for the text depends on the pending tab. For type 1 the text grows
            // leftwards back to m_iTabMinLeftX, so all of that distance is added. For types 2 and
            // 3 the text straddles the stop, so at most twice the room on the right is allowed.
            // Example: iLeftWidth 3000 and 500 since m_iTabMinLeftX gives 3500.
            int iLeftTabW = iLeftWidth;
            switch (m_eCurrentTabType) {
                case 1:
                    iLeftTabW += m_iCurrentLineX - m_iTabMinLeftX;
                    break;
                case 2:
                case 3:
                    iLeftTabW =
                            min(iLeftWidth * 2, iLeftWidth + m_iCurrentLineX - m_iTabMinLeftX);
                    break;
            }

            String str = pTxt.m_strText.substring(nOffset, nOffset + nLen);
            rFont.calcTextExtent(str, iLeftTabW, 0);
            // At least one character is taken even if nothing fits, so the loop always advances
            // and cannot spin on a very narrow line.
            int nCalcLen = max(rFont.getCalcChars(), 1);
            int iCalcWidth = rFont.getCalcWidth();

            // The text for the current line fits to the current line ?
            // => write this text to the current line
            if (nCalcLen == nLen) {
                int iDecPtLeft = 0;

                switch (m_eCurrentTabType) {
                    case 0:
                        m_iCurrentLineX += iCalcWidth + iJustifyFontSpaceW;
                        break;
                    case 1: {
                        // For type 1 the text ends at the tab stop and m_iCurrentLineX stays
                        // there. Only if the text would reach back past m_iTabMinLeftX is it
                        // pushed right, and the position moves to its end.
                        int i = m_iCurrentLineX - iCalcWidth - iJustifyFontSpaceW;
                        if (i < m_iTabMinLeftX) {
                            // We can only put the text to the current
                            // position...
                            // => set new tab pos after the token!
                            m_iCurrentLineX = m_iTabMinLeftX + iCalcWidth + iJustifyFontSpaceW;
                        }
                        break;
                    }
                    case 2: {
                        // For type 2 half of the text lies right of the stop. Example: width 600
                        // at stop 2000 with limit 1500 leaves 1700 > 1500, so the position becomes
                        // 2300.
                        int iHalfW = (iCalcWidth + iJustifyFontSpaceW) / 2;

                        int i = m_iCurrentLineX - iHalfW;
                        if (i > m_iTabMinLeftX) {
                            // Yes
                            m_iCurrentLineX += iHalfW;
                        } else {
                            // Too large (set after text token)
                            m_iCurrentLineX = m_iTabMinLeftX + iCalcWidth + iJustifyFontSpaceW;
                        }
                        break;
                    }
                    case 3:
                        // The decimal point is searched as '.' first, then ','. Without either,
                        // the prefix is empty and only half the width of '.' lies left of the
                        // stop.
                        int nPreDecNums = str.indexOf('.');
                        if (nPreDecNums == -1)
                            nPreDecNums = str.indexOf(',');
                        if (nPreDecNums == -1)
                            nPreDecNums = 0;

                        String strPreDec = str.substring(0, nPreDecNums);
                        rFont.calcTextExtent(strPreDec, iLeftWidth, 0);
                        int iPreDecNumsCalcWidth = rFont.getCalcWidth();

                        rFont.calcTextExtent(".", iLeftWidth, 0);
                        int iDecPtCalcWidth = rFont.getCalcWidth();

                        // How much do I have to change my width pos, to set the decimal point
                        // direct to m_iCurrentLineX?
                        iDecPtLeft = iPreDecNumsCalcWidth + iDecPtCalcWidth / 2;

                        // iDecPtLeft is the width left of the point's centre. It is stored in the
                        // token so setPos can place the text from it.
                        int i = m_iCurrentLineX - iDecPtLeft;
                        if (i > m_iTabMinLeftX) {
                            m_iCurrentLineX += iCalcWidth - iDecPtLeft + iJustifyFontSpaceW;
                        } else {
                            m_iCurrentLineX = m_iTabMinLeftX + iCalcWidth + iJustifyFontSpaceW;
                        }
                        break;
                    default:
                        break;
                }

                // Insert text token
                STextTokPart oTxtToken =
                        new STextTokPart(pTxt, nOffset, nCalcLen, iCalcWidth, rFont.getLineHeight(),
                                rFont.getBaselineY(), iJustifyFontSpaceW, rFont.getLineY(),
                                rFont.getLinePen(), iDecPtLeft);
                m_rParagraph.m_listRendererToken.add(oTxtToken);
                m_vecCurrentLine.add(oTxtToken);
                m_eCurrentTabType = 0;

                // All the rest of the text has been written...
                break;
            }

            // No: the text does not fit to the border anymore
            // => write the text that fits to the output stream
            int nBreakAt = 0;
            // In the word-per-token mode the first pass searches for no space. nBreakAt stays 0,
            // nothing is written, the line is finished and the whole word moves to the next line.
            // A word that is still too long on the next pass is broken like plain text.
            if (iJustifyFontSpaceW == 0 || iLoop > 0) {
                // Find space to break the text
                for (nBreakAt = nCalcLen - 1; nBreakAt > 0; --nBreakAt) {
                    char ch1 = str.charAt(nBreakAt);
                    if (ch1 == ' ')
                        break;
                }

                // Even first token does not fit
                if (nBreakAt == 0 && m_iCurrentLineX <= m_rParagraph.m_prop.iLeft)
                    nBreakAt = nCalcLen;

                // If nBreakAt > 0, text before nBreakAt fits
                // in the current line
                if (nBreakAt > 0) {
                    // The part before the break is measured again against iLeftWidth without the
                    // tab widening, to get its own width.
                    String str2 = str.substring(0, nBreakAt);
                    rFont.calcTextExtent(str2, iLeftWidth, 0);
                    int n = max(rFont.getCalcChars(), 1);
                    iCalcWidth = rFont.getCalcWidth();

                    assert n == nBreakAt;

                    // Insert text token
                    STextTokPart oTxtToken =
                            new STextTokPart(pTxt, nOffset, nBreakAt, iCalcWidth,
                                    rFont.getLineHeight(), rFont.getBaselineY(),
                                    iJustifyFontSpaceW, rFont.getLineY(), rFont.getLinePen(), 0);
                    m_rParagraph.m_listRendererToken.add(oTxtToken);
                    m_vecCurrentLine.add(oTxtToken);
                }
            }

            // Finish the current line and start a new
            finishCurrentLine(true, false);

            // Remove whitespace at the beginning of the new line
            nOffset += nBreakAt;
            // The break character and any following spaces or tabs are dropped, so the new line
            // never starts with blanks.
            nLen -= nBreakAt;
            while (nLen > 0) {
                char ch1 = pTxt.m_strText.charAt(nOffset);
                if (!(ch1 == ' ' || ch1 == '\t'))
                    break;
                --nLen;
                ++nOffset;
            }
        }
    }

    /**
     * Write a background, highlighted color or underlined token to the list of
     * colored (highlighted) or underlined tokens.
     * 
     * @param bkg
     *            Current background information. The rectangles x and w values
     *            are catted.
     * @param uln
     *            Current underline information. The rectangles x and w values
     *            ar catted.
     * @param pToken
     *            Current token to check. If NULL, the tokens at bkg and uln are
     *            written and the internal data cleared.
     * @param bReverse
     *            The current token must be catted before the old token
     */
    void bkgLineToken(SBkgTok bkg, SUnderlineTok uln, STextTokPart pToken, boolean bReverse) {
        try {
            // Underline check
            if (pToken != null) {
                // A token without one of the 0x44 font flags gives -1, meaning no underline.
                int iCurrentCol =
                        ((pToken.m_pToken.m_prop.nFontFlags & 0x44) != 0 ? pToken.m_pToken.m_prop.iColorIndex
                                : -1);

                // A negative color index means no underline run is open. Runs of the same color
                // are merged, and a change of color stores a copy and starts a new run.
                if (uln.m_iColorIndex < 0) {
                    // Store a reference to the current token
                    if (iCurrentCol >= 0) {
                        uln.m_x = pToken.m_x;
                        uln.m_y = pToken.m_y + pToken.m_iLineOffset;
                        uln.m_w = pToken.m_w;
                        uln.m_h = pToken.m_iLinePen;
                        uln.m_iColorIndex = iCurrentCol;
                        uln.m_bDoubleLine =
                                (pToken.m_pToken.m_prop.nFontFlags & 0x40) != 0;
                    }
                } else {
                    if (iCurrentCol < 0) {
                        // New color = "nothing"
                        // => save

                        m_rParagraph.m_listUnderlineToken.add((SUnderlineTok) uln.clone());
                        uln.m_iColorIndex = -1;
                        uln.m_bDoubleLine = false;
                    } else if (uln.m_iColorIndex != iCurrentCol) {
                        // Store the current border object
                        m_rParagraph.m_listUnderlineToken.add((SUnderlineTok) uln.clone());

                        uln.m_x = pToken.m_x;
                        uln.m_y = pToken.m_y + pToken.m_iLineOffset;
                        uln.m_w = pToken.m_w;
                        uln.m_h = pToken.m_iLinePen;
                        uln.m_iColorIndex = iCurrentCol;
                        uln.m_bDoubleLine =
                                (pToken.m_pToken.m_prop.nFontFlags & 0x40) != 0;
                    } else {
                        // When walking backwards the left edge moves to the token and the right
                        // edge stays.
                        if (bReverse) {
                            uln.m_w += (uln.m_x - pToken.m_x);
                            uln.m_x = pToken.m_x;
                        } else {
                            uln.m_w = (pToken.m_x + pToken.m_w - uln.m_x);

                        }

                        // A merged underline keeps the largest offset and the thickest pen of its
                        // tokens.
                        uln.m_y = max(uln.m_y, pToken.m_y + pToken.m_iLineOffset);
                        uln.m_h = max(uln.m_h, pToken.m_iLinePen);
                    }
                }
            } else {
                // The null call at the end of each line closes the open runs, so runs never span
                // two lines.
                if (uln.m_iColorIndex >= 0) {
                    m_rParagraph.m_listUnderlineToken.add((SUnderlineTok) uln.clone());
                }

                uln.m_iColorIndex = -1;
                uln.m_bDoubleLine = false;
            }

            // Colored background check
            if (bkg.m_iColorIndex < 0) {
                // y and height of the background are set once per line in finishCurrentLine. Only
                // x, width and color change per run.
                if (pToken != null && pToken.m_pToken.m_prop.iBkgColorIndex >= 0) {
                    bkg.m_x = pToken.m_x;
                    bkg.m_w = pToken.m_w;
                    bkg.m_iColorIndex = pToken.m_pToken.m_prop.iBkgColorIndex;

                }
            } else {
                // The background has already a color index > -1
                if (pToken != null) {
                    // It is a text. Because it is a background, it can be a
                    // part of the
                    // same row?
                    int iCurrentCol = pToken.m_pToken.m_prop.iBkgColorIndex;
                    if (iCurrentCol < 0) {
                        // New color = "nothing"
                        // => save
                        m_rParagraph.m_listBkgToken.add((SBkgTok) bkg.clone());
                        bkg.m_iColorIndex = -1; // Reset this color
                    } else if (iCurrentCol != bkg.m_iColorIndex) {
                        // Store the current colored object
                        m_rParagraph.m_listBkgToken.add((SBkgTok) bkg.clone());

                        // Replace the new background color element
                        bkg.m_x = pToken.m_x;
                        bkg.m_w = pToken.m_w;
                        bkg.m_iColorIndex = pToken.m_pToken.m_prop.iBkgColorIndex;
                    } else {
                        // Same color, we can join the elements

                        if (bReverse) {
                            bkg.m_w += (bkg.m_x - pToken.m_x);
                            bkg.m_x = pToken.m_x;
                        } else {
                            bkg.m_w = (pToken.m_x + pToken.m_w - bkg.m_x);
                        }
                    }
                } else {
                    // No text token
                    m_rParagraph.m_listBkgToken.add((SBkgTok) bkg.clone());
                    bkg.m_iColorIndex = -1;
                }
            }
        }
        catch (CloneNotSupportedException ex) {
            // Cloning is expected to succeed; failure only trips the assertion.
            assert false;
        }
    }

    /**
     * Set X,Y position of the text token in the line.
     * 
     * @param pToken
     *            Pointer to the current text token
     * @param iX
     *            Current width of the paragraph
     * @param iBaseLineY
     *            Max. baseline position of all fonts in the current line.
     * @param iLineHeight
     *            Max. line height of all tokens in the current line.
     * @param eTabType
     *            Type of tab alignment [0], if no tabulator
     * @param iMinTabX
     *            Min. X position. Text is retracted to that pos.
     * @return Length (or part of length) to be added before the next token.
     */
    int setPos(STextTokPart pToken, int iX, int iBaseLineY, int iLineHeight, int eTabType,
            int iMinTabX) {
        assert pToken != null;

        // Picture token ?
        // -> Then place it at the top of the current line
        if (pToken.IsPicture()) {
            pToken.m_x = iX;
            // Pictures are aligned to the top of the line and ignore the baseline.
            pToken.m_y = m_rParagraph.m_h;
            return pToken.m_w;
        }

        // Text token
        int iY = m_rParagraph.m_h;
        // With font flag 0x20 the token sits on the bottom of the line. With 0x10 it stays at the
        // top. Otherwise baselines line up, e.g. line baseline 800 and token baseline 600 move the
        // token down 200.
        if ((pToken.m_pToken.m_prop.nFontFlags & 0x20) != 0) {
            iY += iLineHeight - pToken.m_h;
        } else if ((pToken.m_pToken.m_prop.nFontFlags & 0x10) == 0) {
            iY += iBaseLineY - pToken.m_iBaselineY;
        }
        pToken.m_y = iY;

        switch (eTabType) {
            case 0: {
                pToken.m_x = iX;
                return pToken.m_w;
            }
            case 1: {
                // For type 1 the token ends at iX and the advance is 0. If it is pushed to
                // iMinTabX, the overhang is returned instead.
                pToken.m_x = iX - pToken.m_w;

                int iRightW = 0;
                if (pToken.m_x <= iMinTabX) {
                    iRightW = iMinTabX - pToken.m_x;
                    pToken.m_x = iMinTabX;
                }

                return iRightW;
            }
            case 2: {
                int iRightW = pToken.m_w / 2;
                pToken.m_x = iX - iRightW;

                // If the left border of the text is left of iMinTabX, move text
                // and result to iMinTabX
                if (pToken.m_x <= iMinTabX) {
                    iRightW += iMinTabX - pToken.m_x;
                    pToken.m_x = iMinTabX;
                }

                return iRightW;
            }
            case 3: {
                int iRightW = pToken.m_w - pToken.m_iDecPtLeftW;
                pToken.m_x = iX - pToken.m_iDecPtLeftW;

                // If the left border of the text is left of iMinTabX, move text
                // and result to iMinTabX
                if (pToken.m_x <= iMinTabX) {
                    iRightW += iMinTabX - pToken.m_x;
                    pToken.m_x = iMinTabX;
                }

                return iRightW;
            }
            default:
                assert false;
                return 0;
        }
    }

    /**
     * All objects of the current line are stored temporarily in the following
     * field. For the whole line the max. height is calculated in order to
     * determine the line height.
     */
    ArrayList<STextTokPart> m_vecCurrentLine = new ArrayList<>();

    /**
     * Current number of line to write to the rtf output stream.
     */
    int m_iLines;

    /**
     * Default line height used if the line contains no text elements (e.g.
     * tabulators only). Default is 0.
     */
    int m_iDefaultLineHeight;

}
