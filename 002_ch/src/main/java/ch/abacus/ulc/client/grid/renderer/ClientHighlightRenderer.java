/*
 * Paints semi-transparent boxes behind the parts of a cell's text that match the current highlight
 * terms. Each render call recomputes start and end character ranges from the cell value, and the
 * label's paint step turns those ranges into pixel boxes drawn beneath the text. Matching works
 * either on whole space-separated words or on substrings; substring mode uses every umlaut
 * spelling variant of each term, built by createAllUmlautVersions when the terms are set.
 */
package ch.abacus.ulc.client.grid.renderer;

import ch.abacus.java.New;
import ch.abacus.java.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;

public class ClientHighlightRenderer extends ClientDefaultAbacusTableCellRenderer {

    private String[] highlightTexts;
    private String[] allUmlautVersions;
    private int[][] startEndOfHighlight;
    private boolean wordBasedHighlight = true;

    /**
     * The top byte of this ARGB value is the alpha, so the box lets the background show through.
     */
    private static final Color HIGHLIGHT_COLOR = new Color(0x9AFFC72D, true);

    /**
     * Null clears both the terms and their variants; otherwise the variants of all terms go into
     * one array, and duplicates across different terms are kept.
     */
    public void setHighlightTexts(String[] highlightTexts) {
        if (highlightTexts == null) {
            this.highlightTexts = null;
            allUmlautVersions = null;
        } else {
            this.highlightTexts = highlightTexts;
            List<String> highlights = New.arrayList();
            for (String text : highlightTexts) {
                highlights.addAll(Arrays.asList(createAllUmlautVersions(text)));
            }
            allUmlautVersions = highlights.toArray(new String[0]);
        }
    }

    /**
     * A spelling variant plus the index from which further substitutions are searched, so parts
     * already replaced are not replaced again; the initial -10 acts like 0 for String.indexOf.
     */
    private static class ReplaceItem {
        String item;
        int lastMatchIndex = -10;

        ReplaceItem(String item) {
            this.item = item;
        }

        private ReplaceItem(String item, int lastMatchIndex) {
            this.item = item;
            this.lastMatchIndex = lastMatchIndex;
        }

    }

    public void setWordBasedHighlight(boolean wordBasedHighlight) {
        this.wordBasedHighlight = wordBasedHighlight;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value == null) {
            startEndOfHighlight = null;
        } else {
            // Ranges are stored on the renderer and read by the label while painting, so they
            // always belong to the cell rendered last.
            startEndOfHighlight = buildStartEndOfHighlight(value.toString(), highlightTexts);
        }
        return result;
    }

    /**
     * Returns null when there are no terms or no text, else an array of {start, end} ranges, which
     * may overlap or repeat.
     */
    int[][] buildStartEndOfHighlight(String s, String[] highlightTexts) {
        if (highlightTexts == null || s == null) {
            return null;
        }
        // Word mode: each space-separated word that contains a term, as judged by StringUtil, is
        // searched case-sensitively and every occurrence of the whole word is marked; umlaut
        // variants are not used here.
        if (wordBasedHighlight) {
            List<String> words = New.asList(s.split("\\ "));
            List<int[]> result = New.arrayList();
            for (String word : words) {
                for (String highlight : highlightTexts) {
                    if (!StringUtil.isEmpty(highlight) && StringUtil.containsIgnoreCaseForSearch(word, highlight)) {
                        int lastIndex = -1;
                        do {
                            // Searching from lastIndex + 1 finds each occurrence in turn, and the
                            // loop ends when indexOf returns -1.
                            int index = s.indexOf(word, lastIndex + 1);
                            lastIndex = index;
                            if (index > -1) {
                                result.add(new int[] { index, index + word.length() });
                            }
                        } while (lastIndex > -1);
                    }
                }
            }
            return result.toArray(new int[result.size()][2]);
        } else {
            // Substring mode compares lower-cased text with lower-cased variants; with the term
            // "au", the text "Haeuser" becomes "haeuser", whose variant match "aeu" at index 1
            // gives the range {1, 4}.
            s = s.toLowerCase();
            List<int[]> result = New.arrayList();
            for (String highlight : allUmlautVersions) {
                if (!StringUtil.isEmpty(highlight)) {
                    highlight = highlight.toLowerCase();
                    int lastIndex = -1;
                    do {
                        int index = s.indexOf(highlight, lastIndex + 1);
                        lastIndex = index;
                        if (index > -1) {
                            result.add(new int[] { index, index + highlight.length() });
                        }
                    } while (lastIndex > -1);
                }
            }
            return result.toArray(new int[result.size()][2]);
        }
    }

    @Override
    protected Object createBasicObject(Object[] pArguments) {
        // The cell component is a label that paints the highlights itself.
        return new HighlightLabel();
    }

    private class HighlightLabel extends MultilineableBasicLabel {

        /**
         * Cached for the current font and dropped on setFont.
         */
        private FontMetrics fontMetrics = null;

        @Override
        public void setFont(Font font) {
            super.setFont(font);
            fontMetrics = null;
        }

        private FontMetrics getFontMetrics() {
            if (fontMetrics == null) {
                fontMetrics = getFontMetrics(getFont());
            }
            return fontMetrics;
        }

        @Override
        protected void paintComponent(Graphics g) {
            // The background is filled first and the highlights are drawn over it, then the label
            // paints as non-opaque so its own background fill does not cover them; opacity is
            // restored afterwards.
            boolean isOpaque = isOpaque();
            if (isOpaque) {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            paintHighlight(g);
            setOpaque(false);
            super.paintComponent(g);
            if (isOpaque) {
                setOpaque(true);
            }
        }

        /**
         * Each range becomes a box starting 2 px plus the width of the text before it, one pixel
         * wider than the matched text and one pixel shorter than the line height, clipped to the
         * cell width. Text is measured as one line from getText, so the ranges must index that
         * text.
         */
        private void paintHighlight(Graphics g) {
            if (startEndOfHighlight != null) {
                FontMetrics metrics = getFontMetrics();
                for (int[] startEnd : startEndOfHighlight) {
                    int startOfHighlight = startEnd[0];
                    int endOfHighlight = startEnd[1];
                    String text = getText();

                    String start = text.substring(0, startOfHighlight);
                    String highlightText = text.substring(startOfHighlight, endOfHighlight);

                    int startX = 2 + metrics.stringWidth(start);
                    int startY = 2;

                    int length = metrics.stringWidth(highlightText) + 1;
                    int height = metrics.getHeight() - 1;

                    length = Math.max(0, Math.min(getWidth() - startX, length));
                    g.setColor(HIGHLIGHT_COLOR);
                    g.fillRect(startX, startY, length, height);

                }
            }
        }

    }

    /**
     * Expands a term into all spellings where a, u and o may also appear as ae/ä, ue/ü and oe/ö,
     * after removing the wildcards * and %. Each letter found spawns one new item per alternative,
     * and items are processed in order until none has matches left. For "au" the result has nine
     * entries (au, aeu, äu, aue, aü, aeue, aeü, äue, äü), in no fixed order.
     */
    public static String[] createAllUmlautVersions(String highlightText) {
        highlightText = StringUtil.replace(highlightText, "*", "");
        highlightText = StringUtil.replace(highlightText, "%", "");

        String[][] toReplaceItems = new String[][] { new String[] { "a", "ae", "ä" }, new String[] { "u", "ue", "ü" }, new String[] { "o", "oe", "ö" } };

        List<ReplaceItem> workingItems = New.arrayList();
        Set<String> result = New.hashSet();
        workingItems.add(new ReplaceItem(highlightText.toLowerCase()));
        while (!workingItems.isEmpty()) {
            ReplaceItem workingItem = workingItems.remove(0);
            String text = workingItem.item;

            boolean hasMatch = true;
            while (hasMatch) {
                hasMatch = false;
                for (String[] toReplaceItemsGroup : toReplaceItems) {
                    for (String toReplace : toReplaceItemsGroup) {
                        int index = text.indexOf(toReplace, workingItem.lastMatchIndex);
                        if (index > -1) {
                            // A single letter that starts one of its group's two-letter forms is
                            // skipped, so "ae" is treated as the pair: "ae" expands to ae, a and
                            // ä.
                            boolean noRealMatch = false;
                            for (String rr : toReplaceItemsGroup) {
                                if (!toReplace.equals(rr)) {
                                    if (toReplace.length() < 2) {
                                        noRealMatch = noRealMatch || text.substring(index).startsWith(rr);
                                    }
                                }
                            }
                            if (!noRealMatch) {
                                // Moving lastMatchIndex past the match lets the same item go on to
                                // its next letter, while each new item starts searching just after
                                // its inserted spelling.
                                workingItem.lastMatchIndex = index + toReplace.length();
                                hasMatch = true;
                                for (String toReplaceWith : toReplaceItemsGroup) {
                                    if (!toReplace.equals(toReplaceWith)) {
                                        String replaced = "";
                                        if (index > 0) {
                                            replaced = text.substring(0, index);
                                        }
                                        replaced = replaced + toReplaceWith;
                                        if (index + toReplace.length() < text.length()) {
                                            replaced = replaced + text.substring(index + toReplace.length());
                                        }
                                        workingItems.add(new ReplaceItem(replaced, index + toReplaceWith.length()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            result.add(workingItem.item);
        }
        return result.toArray(new String[0]);
    }

}
