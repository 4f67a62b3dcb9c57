// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.awt.Color;
import java.util.Objects;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Character formatting of a selection. A null field is "not set" (or, after several {@link #load}s,
 * "mixed"). The font size is in twips (1/20 point).
 */
public class CharacterProperties {

    public String style;
    public String fontFace;
    public Integer fontSize;
    public Boolean isBold;
    public Boolean isItalic;
    public Boolean isUnderline;
    public Boolean isDoubleUnderline;
    public Boolean isSuper;
    public Boolean isSub;
    public Color foreGround;
    public boolean fgAuto = true;
    public Color backGround;
    public boolean bgAuto = true;

    private boolean loaded;

    /**
     * Takes the formatting of a run. The first call sets every field; each further call keeps a
     * field only where the run agrees with it (else it becomes null).
     */
    public void load(AttributeSet a) {
        String st = (String) a.getAttribute(Keys.CHAR_STYLE);
        String ff = StyleConstants.getFontFamily(a);
        Integer fs = StyleConstants.getFontSize(a) * 20;
        Boolean b = StyleConstants.isBold(a);
        Boolean i = StyleConstants.isItalic(a);
        Boolean du = Boolean.TRUE.equals(a.getAttribute(Keys.DOUBLE_UNDERLINE));
        Boolean u = StyleConstants.isUnderline(a) && !du;
        Boolean sup = StyleConstants.isSuperscript(a);
        Boolean sub = StyleConstants.isSubscript(a);
        Color fg = (Color) a.getAttribute(StyleConstants.Foreground);
        Color bg = (Color) a.getAttribute(StyleConstants.Background);
        if (!loaded) {
            loaded = true;
            style = st;
            fontFace = ff;
            fontSize = fs;
            isBold = b;
            isItalic = i;
            isUnderline = u;
            isDoubleUnderline = du;
            isSuper = sup;
            isSub = sub;
            foreGround = fg;
            fgAuto = fg == null;
            backGround = bg;
            bgAuto = bg == null;
        } else {
            style = same(style, st);
            fontFace = same(fontFace, ff);
            fontSize = same(fontSize, fs);
            isBold = same(isBold, b);
            isItalic = same(isItalic, i);
            isUnderline = same(isUnderline, u);
            isDoubleUnderline = same(isDoubleUnderline, du);
            isSuper = same(isSuper, sup);
            isSub = same(isSub, sub);
            foreGround = same(foreGround, fg);
            backGround = same(backGround, bg);
            bgAuto = backGround == null;
        }
    }

    private static <T> T same(T a, T b) {
        return Objects.equals(a, b) ? a : null;
    }

    /**
     * Writes the set fields that differ from old (all set fields when old is null) into a; an
     * automatic colour removes the colour attribute.
     */
    void applyTo(MutableAttributeSet a, CharacterProperties old) {
        if (fontFace != null && (old == null || !fontFace.equals(old.fontFace))) {
            StyleConstants.setFontFamily(a, fontFace);
        }
        if (fontSize != null && (old == null || !fontSize.equals(old.fontSize))) {
            StyleConstants.setFontSize(a, Math.max(1, Math.round(fontSize / 20f)));
        }
        if (isBold != null && (old == null || !isBold.equals(old.isBold))) {
            StyleConstants.setBold(a, isBold);
        }
        if (isItalic != null && (old == null || !isItalic.equals(old.isItalic))) {
            StyleConstants.setItalic(a, isItalic);
        }
        boolean duChanged = isDoubleUnderline != null && (old == null || !isDoubleUnderline.equals(old.isDoubleUnderline));
        boolean uChanged = isUnderline != null && (old == null || !isUnderline.equals(old.isUnderline));
        if (duChanged) {
            a.addAttribute(Keys.DOUBLE_UNDERLINE, isDoubleUnderline);
        }
        if (uChanged || duChanged) {
            StyleConstants.setUnderline(a, Boolean.TRUE.equals(isUnderline) || Boolean.TRUE.equals(isDoubleUnderline));
        }
        if (isSuper != null && (old == null || !isSuper.equals(old.isSuper))) {
            StyleConstants.setSuperscript(a, isSuper);
        }
        if (isSub != null && (old == null || !isSub.equals(old.isSub))) {
            StyleConstants.setSubscript(a, isSub);
        }
        if (old == null || old.fgAuto != fgAuto || !Objects.equals(old.foreGround, foreGround)) {
            if (!fgAuto && foreGround != null) {
                StyleConstants.setForeground(a, foreGround);
            } else {
                a.removeAttribute(StyleConstants.Foreground);
            }
        }
        if (old == null || old.bgAuto != bgAuto || !Objects.equals(old.backGround, backGround)) {
            if (!bgAuto && backGround != null) {
                StyleConstants.setBackground(a, backGround);
            } else {
                a.removeAttribute(StyleConstants.Background);
            }
        }
    }
}
