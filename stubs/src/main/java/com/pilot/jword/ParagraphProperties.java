// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.util.Objects;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;

/**
 * Paragraph formatting of a selection. A null field is "not set" or "mixed". Alignment: 0 left, 1
 * centre, 2 right, 3 justified. Spacing in points, indents in twips.
 */
public class ParagraphProperties {

    public String style;
    public Integer alignment;
    public Float spaceBefore;
    public Float spaceAfter;
    public Integer leftIndent;
    public Integer rightIndent;
    public Integer firstIndent;
    public TabSet tabSet;

    private boolean loaded;

    /** Like {@link CharacterProperties#load}: the first paragraph sets, further ones keep what agrees. */
    public void load(AttributeSet a) {
        String st = null;
        Object resolve = a.getAttribute(StyleConstants.ResolveAttribute);
        if (resolve instanceof Style) {
            st = ((Style) resolve).getName();
        }
        Integer al = StyleConstants.getAlignment(a);
        Float sb = StyleConstants.getSpaceAbove(a);
        Float sa = StyleConstants.getSpaceBelow(a);
        Integer li = Math.round(StyleConstants.getLeftIndent(a) * 20);
        Integer ri = Math.round(StyleConstants.getRightIndent(a) * 20);
        Integer fi = Math.round(StyleConstants.getFirstLineIndent(a) * 20);
        TabSet ts = StyleConstants.getTabSet(a);
        if (!loaded) {
            loaded = true;
            style = st;
            alignment = al;
            spaceBefore = sb;
            spaceAfter = sa;
            leftIndent = li;
            rightIndent = ri;
            firstIndent = fi;
            tabSet = ts;
        } else {
            style = same(style, st);
            alignment = same(alignment, al);
            spaceBefore = same(spaceBefore, sb);
            spaceAfter = same(spaceAfter, sa);
            leftIndent = same(leftIndent, li);
            rightIndent = same(rightIndent, ri);
            firstIndent = same(firstIndent, fi);
            tabSet = same(tabSet, ts);
        }
    }

    private static <T> T same(T a, T b) {
        return Objects.equals(a, b) ? a : null;
    }

    /** Writes the set fields that differ from old (all set fields when old is null) into a; the style is left to the caller. */
    void applyTo(MutableAttributeSet a, ParagraphProperties old) {
        if (alignment != null && (old == null || !alignment.equals(old.alignment))) {
            StyleConstants.setAlignment(a, alignment);
        }
        if (spaceBefore != null && (old == null || !spaceBefore.equals(old.spaceBefore))) {
            StyleConstants.setSpaceAbove(a, spaceBefore);
        }
        if (spaceAfter != null && (old == null || !spaceAfter.equals(old.spaceAfter))) {
            StyleConstants.setSpaceBelow(a, spaceAfter);
        }
        if (leftIndent != null && (old == null || !leftIndent.equals(old.leftIndent))) {
            StyleConstants.setLeftIndent(a, leftIndent / 20f);
        }
        if (rightIndent != null && (old == null || !rightIndent.equals(old.rightIndent))) {
            StyleConstants.setRightIndent(a, rightIndent / 20f);
        }
        if (firstIndent != null && (old == null || !firstIndent.equals(old.firstIndent))) {
            StyleConstants.setFirstLineIndent(a, firstIndent / 20f);
        }
        if (tabSet != null && (old == null || !tabSet.equals(old.tabSet))) {
            StyleConstants.setTabSet(a, tabSet);
        }
    }
}
