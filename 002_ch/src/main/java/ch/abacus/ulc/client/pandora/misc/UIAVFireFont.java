/*
 * Wraps one designer font: the AWT font built at the base zoom 1000 plus zoomed copies created on
 * demand and cached per zoom. Underline and strike-out are kept as separate flags because AWT font
 * style does not carry them. Font descent is measured once per zoom through setMetricsSet, after
 * which getDescent returns it. getFireFontFlags packs bold, italic, underline and strike-out into
 * one byte.
 */
package ch.abacus.ulc.client.pandora.misc;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;

public class UIAVFireFont {

    /**
     * zooms and fnt are parallel lists: entry i of zooms is the zoom of entry i of fnt, and entry
     * 0 is the base font at zoom 1000.
     */
    ArrayList<Integer> zooms = new ArrayList<Integer>(0);
    ArrayList<UIAVFontInfo> fnt = new ArrayList<UIAVFontInfo>(0);

    String fontName;
    int fontSize;
    boolean bUnderline = false;
    boolean bStrikeOut = false;

    public static final int BOLD = 1;
    public static final int ITALIC = 2;
    public static final int UNDERLINE = 4; //IMPORTANT: this is a font setting in the Fire designer, not a java AWT font attribute
    public static final int STRIKEOUT = 8; //IMPORTANT: this is a font setting in the Fire designer, not a java AWT font attribute

    public UIAVFireFont(String sTypeFace, int size, boolean bItalic, boolean bBold, boolean bUnderline, boolean bStrikeOut) {
        int style = bItalic ? ITALIC : 0;
        style |= bBold ? BOLD : 0;

        fontName = sTypeFace;
        fontSize = size;

        Font theFont;
        // Example: size 10 gives 10*1333*96 = 1279680, divided by 72 is 17773, and divided by 1000
        // is an AWT size of 17.
        theFont = new Font(sTypeFace, style, ((fontSize * 1333 * 96) / 72) / 1000);

        zooms.add(1000);
        UIAVFontInfo theFontInfo = new UIAVFontInfo(theFont, 1000);
        fnt.add(theFontInfo);

        this.bUnderline = bUnderline;
        this.bStrikeOut = bStrikeOut;

    }//UIAVFireFont

    public boolean isUnderline() {
        return this.bUnderline;
    }

    public boolean isStrikeOut() {
        return this.bStrikeOut;
    }

    public boolean isPlain() {
        return fnt.get(0).getFont().isPlain();
    }

    public boolean isBold() {
        return fnt.get(0).getFont().isBold();
    }

    public boolean isItalic() {
        return fnt.get(0).getFont().isItalic();
    }

    public byte getFireFontFlags() {
        byte flag = 0;
        // The flag values are distinct bits, so adding them works like OR. Example: bold, italic
        // and underline give 1+2+4 = 7.
        flag += fnt.get(0).getFont().isBold() ? BOLD : 0;
        flag += fnt.get(0).getFont().isItalic() ? ITALIC : 0;
        flag += bUnderline ? UNDERLINE : 0;
        flag += bStrikeOut ? STRIKEOUT : 0;
        return flag;
    }

    public static byte getFireFontFlags(boolean bBold, boolean bItalic, boolean bUnderline, boolean bStrikeOut) {
        byte flag = 0;
        flag += bBold ? BOLD : 0;
        flag += bItalic ? ITALIC : 0;
        flag += bUnderline ? UNDERLINE : 0;
        flag += bStrikeOut ? STRIKEOUT : 0;
        return flag;
    }//getFireFontFlags

    public String getFontName() {
        return fontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Uses the cached font when the zoom is already known; otherwise it creates the font and adds
     * it to the cache.
     */
    public Font getZoomedFont(int zoom) {
        int i = 0;
        for (Integer zoomFactor : zooms) {
            if (zoomFactor == zoom) {
                UIAVFontInfo fontInfo = fnt.get(i);
                return fontInfo.getFont();
            }
            i++;
        }//for:list of zooms
        return createZoomedFont(zoom);
    }//getZoomedFont

    /**
     * The size scales the base AWT size and subtracts 1. Example: base 17 at zoom 1500 gives
     * 17*1500/1000 - 1 = 24. An entry is added even if the zoom already exists, and lookups return
     * the first match.
     */
    public Font createZoomedFont(int zoom){
        zooms.add(zoom);
        UIAVFontInfo baseFontInfo = fnt.get(0);
        Font baseFont = baseFontInfo.getFont();
        Font theFont = new Font(fontName, baseFont.getStyle(), ((baseFont.getSize()*zoom)/1000)-1);
        UIAVFontInfo fontInfo = new UIAVFontInfo(theFont,zoom);
        fnt.add(fontInfo);
        return theFont;
    }//createZoomedFont

    
    
    UIAVFontInfo getFontInfo(int zoom){
        for(UIAVFontInfo info : fnt){
            if(info.getZoom() == zoom)return info;
        }//for:all fonts records
        return null;
    }//getFontInfo
    
    public boolean isMetricsSet(int zoom) {
        UIAVFontInfo info = this.getFontInfo(zoom);
        if(info!=null)return info.isMetricsSet();
        return false;
    }//isMetricsSet

    /**
     * Does nothing for a zoom that has no entry yet or that was already measured, so the descent
     * is recorded only once per zoom.
     */
    public void setMetricsSet(Component comp,int zoom) {
        UIAVFontInfo info = this.getFontInfo(zoom);
        if(info!=null && ! info.isMetricsSet()){
            FontMetrics metrics = comp.getFontMetrics(this.getZoomedFont(zoom));
            info.setDescent(metrics.getDescent());
            info.setMetricsSet(true);
        }
    }//setMetricsSet

    /**
     * Returns 0 for an unknown zoom, and also before setMetricsSet has measured that zoom.
     */
    public int getDescent(int zoom) {
        UIAVFontInfo info = this.getFontInfo(zoom);
        if(info!=null)return info.getDescent();
        return 0;
    }//getDescent

}//class
