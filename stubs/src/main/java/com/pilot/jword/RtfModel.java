// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/** A document independent of Swing elements: what the RTF reader yields and the writer takes. */
final class RtfModel {

    /** Text with one set of character attributes (no newlines). */
    static final class Run {
        final String text;
        final SimpleAttributeSet attrs;

        Run(String text, AttributeSet attrs) {
            this.text = text;
            this.attrs = new SimpleAttributeSet(attrs);
        }
    }

    interface Block {
    }

    static final class Para implements Block {
        final SimpleAttributeSet attrs = new SimpleAttributeSet();
        String style;
        final List<Run> runs = new ArrayList<>();
        /** The attributes of the paragraph end (what text typed at the end gets). */
        SimpleAttributeSet endAttrs;

        String text() {
            StringBuilder sb = new StringBuilder();
            for (Run r : runs) {
                sb.append(r.text);
            }
            return sb.toString();
        }
    }

    static final class Table implements Block {
        final SimpleAttributeSet attrs = new SimpleAttributeSet();
        final List<Row> rows = new ArrayList<>();
    }

    static final class Row {
        final SimpleAttributeSet attrs = new SimpleAttributeSet();
        final List<Cell> cells = new ArrayList<>();
    }

    static final class Cell {
        final SimpleAttributeSet attrs = new SimpleAttributeSet();
        final List<Para> paras = new ArrayList<>();
    }

    /** A named style: type 1 paragraph, 2 character. */
    static final class StyleDef {
        String name;
        int type = 1;
        String basedOn;
        final SimpleAttributeSet attrs = new SimpleAttributeSet();
    }

    final List<Block> blocks = new ArrayList<>();
    final List<StyleDef> styles = new ArrayList<>();
    PageSettings page;
    Integer defaultTab;

    /** The paragraphs in order, a table row as one paragraph with its cells separated by tabs. */
    List<Para> flatParagraphs() {
        List<Para> out = new ArrayList<>();
        for (Block b : blocks) {
            if (b instanceof Para) {
                out.add((Para) b);
            } else {
                for (Row row : ((Table) b).rows) {
                    Para p = new Para();
                    for (int c = 0; c < row.cells.size(); c++) {
                        List<Para> ps = row.cells.get(c).paras;
                        for (int i = 0; i < ps.size(); i++) {
                            if (i > 0) {
                                p.runs.add(new Run(" ", ps.get(i).attrs));
                            }
                            p.runs.addAll(ps.get(i).runs);
                        }
                        if (c < row.cells.size() - 1) {
                            p.runs.add(new Run("\t", SimpleAttributeSet.EMPTY));
                        }
                    }
                    out.add(p);
                }
            }
        }
        return out;
    }
}
