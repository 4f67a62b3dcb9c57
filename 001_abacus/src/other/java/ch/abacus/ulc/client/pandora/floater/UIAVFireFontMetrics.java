/*
 * Font metrics that take widths, ascent, descent and leading from a FontDesignMetrics for the same
 * font. The line height can be overridden by the owning floater's row height or by an explicit
 * setRowHeight.
 */
package ch.abacus.ulc.client.pandora.floater;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;

import sun.font.FontDesignMetrics;

public class UIAVFireFontMetrics extends FontMetrics {
    /**
     * Zero means no override; any other value takes priority over every other height source.
     */
    private int rowHeight = 0;
    FontDesignMetrics internalMetrics;
    Component c;

    public UIAVFireFontMetrics(Font fnt, Component c) {
        super(fnt);
        this.c = c;
        this.internalMetrics = FontDesignMetrics.getMetrics(fnt);
    }

    /**
     * FontMetrics.getHeight sums leading, ascent and descent through the overrides below. For
     * example, a computed 15 is replaced by a floater row height of 18, and a nonzero rowHeight of
     * 20 replaces both.
     */
    @Override
    public int getHeight() {
        int retval = super.getHeight();

        if (c != null && c instanceof UIAVFireTextAreaFloater) {
            UIAVFireTextAreaFloater floater = (UIAVFireTextAreaFloater) c;
            retval = floater.getRowHeight();
        }

        if (rowHeight == 0) {
            return retval;
        } else {
            return rowHeight;
        }
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public FontRenderContext getFontRenderContext() {
        return internalMetrics.getFontRenderContext();
    }

    public int charWidth(char c) {
        return internalMetrics.charWidth(c);
    }

    public int charWidth(int codePoint) {
        return internalMetrics.charWidth(codePoint);
    }

    public int stringWidth(String s) {
        return internalMetrics.stringWidth(s);
    }

    public int charsWidth(char data[], int offset, int length) {
        return internalMetrics.charsWidth(data, offset, length);
    }

    public int[] getWidths() {
        return internalMetrics.getWidths();
    }

    public int getMaxAdvance() {
        return internalMetrics.getMaxAdvance();
    }

    public int getAscent() {
        return internalMetrics.getAscent();
    }

    public int getDescent() {
        return internalMetrics.getDescent();
    }

    public int getLeading() {
        return internalMetrics.getLeading();
    }

}
