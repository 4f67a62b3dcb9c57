// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import javax.swing.text.AttributeSet;

/** The attribute keys the editor adds to Swing's StyleConstants. */
final class Keys {

    static final class Key implements AttributeSet.CharacterAttribute {
        private final String name;

        Key(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "jword." + name;
        }
    }

    static final class ParaKey implements AttributeSet.ParagraphAttribute {
        private final String name;

        ParaKey(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "jword." + name;
        }
    }

    // character level
    static final Object DOUBLE_UNDERLINE = new Key("doubleUnderline");
    static final Object HYPERLINK = new Key("hyperlink");
    static final Object FIELD = new Key("field");
    static final Object CHAR_STYLE = new Key("charStyle");
    static final Object IMAGE = new Key("image");
    // paragraph level: "bullet" or "number"
    static final Object LIST = new ParaKey("list");
    // table, row and cell elements (element names "table", "row", "cell")
    static final Object BOOKMARK = new ParaKey("bookmark");
    static final Object ROW_LEFT = new ParaKey("rowLeft");
    static final Object TABLE_ALIGN = new ParaKey("tableAlign");
    static final Object TABLE_WIDTH = new ParaKey("tableWidth");
    static final Object CELL_WIDTH = new ParaKey("cellWidth");
    static final Object CELL_WIDTH_UNIT = new ParaKey("cellWidthUnit");
    static final Object V_ALIGN = new ParaKey("vAlign");
    static final Object BORDER_LEFT = new ParaKey("borderLeft");
    static final Object BORDER_RIGHT = new ParaKey("borderRight");
    static final Object BORDER_TOP = new ParaKey("borderTop");
    static final Object BORDER_BOTTOM = new ParaKey("borderBottom");
    static final Object BORDER_COLOR = new ParaKey("borderColor");
    static final Object CELL_BACKGROUND = new ParaKey("cellBackground");

    static final String TABLE = "table";
    static final String ROW = "row";
    static final String CELL = "cell";

    /** The placeholder char of an image or field in the text. */
    static final char OBJECT_CHAR = '\uFFFC';

    private Keys() {
    }

    static int intAttr(AttributeSet a, Object key, int def) {
        Object v = a.getAttribute(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }
}
