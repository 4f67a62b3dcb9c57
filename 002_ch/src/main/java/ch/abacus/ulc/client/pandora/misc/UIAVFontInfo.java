/*
 * Per-zoom record used by UIAVFireFont: the AWT font for one zoom and its measured descent, with a
 * flag that shows whether the descent was measured.
 */
package ch.abacus.ulc.client.pandora.misc;

import java.awt.Font;

public class UIAVFontInfo{

    int zoom;
    Font fnt;
    /**
     * descent stays 0 and means nothing until this flag is set, which UIAVFireFont.setMetricsSet
     * does after measuring.
     */
    boolean bMetricsSet;
    int descent;

    public UIAVFontInfo(Font theFont,int zoom) {
        this.zoom = zoom;
        this.fnt = theFont;
    }

    boolean isMetricsSet() {
        return bMetricsSet;
    }

    void setMetricsSet(boolean b) {
        bMetricsSet=b;
    }

    int getDescent() {
        return descent;
    }

    int getZoom() {
        return zoom;
    }

    Font getFont() {
        return fnt;
    }

    void setDescent(int descent) {
        this.descent=descent;
    }

    void setZoom(int zoom) {
        this.zoom=zoom;
    }

    void setFont(Font fnt) {
        this.fnt =fnt;
    }

}//class(fontinfo)
