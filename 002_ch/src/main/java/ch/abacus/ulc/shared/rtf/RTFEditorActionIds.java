/*
 * Lists every action of the RTF editor. Each action has a numeric id, a colon-separated external
 * id, a text key, an icon, an optional category and three flags. The numeric ids are the link
 * between constants and text: asString joins a list's ids with commas, fromString parses such text
 * back and drops entries that match no constant, and fromId looks up a single id. Constants are
 * grouped by purpose rather than by id, so ordinals and ids differ, and code must always go
 * through getId.
 */
package ch.abacus.ulc.shared.rtf;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.shared.HtmlEditorTextItems;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * IDs für alle Funktionen im RTF Editor.
 *
 * Platz für neue IDs:
 *
 * 38
 */
public enum RTFEditorActionIds {
    /**
     * The four-argument form used here leaves the category null and the duplicate, toggle and
     * persist flags all false.
     */
    FILE_OpenDocument(1, "file:opendocument", HtmlEditorTextItems.OpenDocument, Icons.FOLDER_OPEN),
    FILE_SaveAs(2, "file:saveas", HtmlEditorTextItems.SaveAs, Icons.DISK),
    FILE_Print(3, "file:print", HtmlEditorTextItems.Print, Icons.PRINT),
    
    /**
     * Declared with id 32 between the constants for ids 3 and 4. Its toggle flag is set, like the
     * double-underline, superscript and subscript constants.
     */
    VIEW_ShowHiddenChars(32, "view:showhiddenchars", HtmlEditorTextItems.ShowHiddenChars, Icons.TEXT_HIDDEN, null, false, true, false),
    
    FORMAT_ListUnordered(4, "format:listunordered", HtmlEditorTextItems.ListUnordered, Icons.LIST_UNORDERED),
    FORMAT_ListOrdered(5, "format:listordered", HtmlEditorTextItems.ListOrdered, Icons.LIST_ORDERED),
    FORMAT_IncrementIndent(6, "format:incrementindent", HtmlEditorTextItems.IncrementIndent, Icons.TEXT_INDENT),
    FORMAT_DecrementIndent(7, "format:decrementindent", HtmlEditorTextItems.DecrementIndent, Icons.TEXT_UNDENT),
    FORMAT_Hyperlink(34, "format:hyperlink", HtmlEditorTextItems.Hyperlink, Icons.WORLD),
    FORMAT_Character_BackgroundColor(8, "format:character:backgroundcolor", HtmlEditorTextItems.BackgroundColor, Icons.PALETTE),
    FORMAT_Character_FontDoubleUnderline(31, "format:character:fontdoubleunderline", HtmlEditorTextItems.FontDoubleUnderline, Icons.TEXT_DOUBLE_UNDERLINED, null, false, true, false),
    FORMAT_Character_FontSuperscript(9, "format:character:fontsuperscript", HtmlEditorTextItems.FontSuperscript, Icons.TEXT_SUPER, null, false, true, false),
    FORMAT_Character_FontSubscript(10, "format:character:fontsubscript", HtmlEditorTextItems.FontSubscript, Icons.TEXT_SUB, null, false, true, false),
    FORMAT_Image_RotateClockwise(36, "format:image:rotateclockwise", HtmlEditorTextItems.ImageRotateClockwise, Icons.ROTATE_90_RIGHT),
    FORMAT_Image_RotateAntiClockwise(37, "format:image:rotateanticlockwise", HtmlEditorTextItems.ImageRotateAntiClockwise, Icons.ROTATE_90_LEFT),

    Search(11, "search", HtmlEditorTextItems.Search, Icons.SEARCH),
    /**
     * SpellCheck is the only constant with the persist flag set; it is also a toggle.
     */
    SpellCheck(33, "spellCheck", HtmlEditorTextItems.Spelling, Icons.SPELLCHECKER, null, false, true, true),
    
    INSERT_PasteAsPlainText(12, "insert:pasteasplaintext", HtmlEditorTextItems.PasteAsPlainText, Icons.TEXT_SHORT),
    INSERT_InsertLocalImage(13, "insert:insertlocalimage", HtmlEditorTextItems.InsertLocalImage, Icons.IMAGE),
    INSERT_InsertTable(14, "insert:inserttable", HtmlEditorTextItems.InsertTable, Icons.TABLE_ADD),

    /**
     * TABLE_Insert is the only constant with the duplicate flag set. It also shares
     * Icons.TABLE_ADD with INSERT_InsertTable.
     */
    TABLE_Insert(15, "table:insert", HtmlEditorTextItems.Insert, Icons.TABLE_ADD, null, true, false, false),
    TABLE_Edit(35, "table:edit", HtmlEditorTextItems.Edit, Icons.TABLE_PROPERTIES),
    TABLE_InsertTableColumn(16, "table:inserttablecolumn", HtmlEditorTextItems.InsertTableColumn, Icons.TABLE_COLUMN_ADD),
    TABLE_DeleteTableColumn(17, "table:deletetablecolumn", HtmlEditorTextItems.DeleteTableColumn, Icons.TABLE_COLUMN_DELETE),
    TABLE_InsertTableRowBelow(18, "table:inserttablerowbelow", HtmlEditorTextItems.InsertTableRowBelow, Icons.ROW_ADD_AFTER),
    TABLE_DeleteTableRow(19, "table:deletetablerow", HtmlEditorTextItems.DeleteTableRow, Icons.TABLE_ROW_DELETE),
    TABLE_AllBordersOff(20, "table:allbordersoff", HtmlEditorTextItems.AllBordersOff, Icons.BORDER),
    TABLE_AllBordersOn(21, "table:allborderson", HtmlEditorTextItems.AllBordersOn, Icons.BORDER_ALL),
    TABLE_LeftBorders(22, "table:leftborders", HtmlEditorTextItems.LeftBorders, Icons.BORDER_LEFT),
    TABLE_RightBorders(23, "table:rightborders", HtmlEditorTextItems.RightBorders, Icons.BORDER_RIGHT),
    TABLE_TopBorders(24, "table:topborders", HtmlEditorTextItems.TopBorders, Icons.BORDER_TOP),
    TABLE_BottomBorders(25, "table:bottomborders", HtmlEditorTextItems.BottomBorders, Icons.BORDER_BOTTOM),
    /**
     * The three alignment constants are the only ones with a non-null category, and all of them
     * share HtmlEditorTextItems.Align.
     */
    TABLE_AlignTop(26, "table:align:aligntop", HtmlEditorTextItems.AlignTop, Icons.TABLE_TEXT_TOP,  HtmlEditorTextItems.Align, false, false, false),
    TABLE_AlignCenter(27, "table:align:aligncenter", HtmlEditorTextItems.AlignCenter, Icons.TABLE_TEXT_MIDDLE, HtmlEditorTextItems.Align, false, false, false),
    TABLE_AlignBottom(28, "table:align:alignbottom", HtmlEditorTextItems.AlignBottom, Icons.TABLE_TEXT_BOTTOM, HtmlEditorTextItems.Align, false, false, false),
    
    Dictionary(29, "dictionary", HtmlEditorTextItems.Dictionary, Icons.BOOK_BLUE),
    CustomizeMenuToolbar(30, "customizemenutoolbar", HtmlEditorTextItems.CustomizeMenuToolbar, Icons.PROPERTIES),
    /**
     * The lone semicolon closes the constant list after a trailing comma, so new constants can be
     * added above it without editing the previous line.
     */
    ;
    
    /**
     * Ids 1 to 37 are each used exactly once. All three lookups return the first constant with a
     * matching id, so a reused id would make the later constant unreachable by id.
     */
    private final int id;
    private final String externalId;
    @Nonnull
    private final HtmlEditorTextItems nlsKey;
    @Nonnull
    private final IconID icon;
    @Nullable
    private final HtmlEditorTextItems nlsKeyCategory;
    private final boolean duplicate;
    private final boolean toggle;
    private final boolean persist;

    private RTFEditorActionIds(int id, @Nonnull String externalId, @Nonnull HtmlEditorTextItems nlsKey, @Nonnull IconID icon) {
        // Delegates with a null category and all three flags false.
        this(id, externalId, nlsKey, icon, null, false, false, false);
    }
    
    private RTFEditorActionIds(int id, @Nonnull String externalId, @Nonnull HtmlEditorTextItems nlsKey, @Nonnull IconID icon, @Nullable HtmlEditorTextItems nlsKeyCategory, boolean duplicate, boolean toggle, boolean persist) {
        this.id = id;
        this.externalId = externalId;
        this.nlsKey = nlsKey;
        this.icon = icon;
        this.nlsKeyCategory = nlsKeyCategory;
        this.duplicate = duplicate;
        this.toggle = toggle;
        this.persist = persist;
    }

    public int getId() {
        return id;
    }

    @Nonnull
    public String getExternalId() {
        return externalId;
    }

    @Nonnull
    public HtmlEditorTextItems getNlsKey() {
        return nlsKey;
    }

    @Nonnull
    public IconID getIcon() {
        return icon;
    }

    @Nullable
    public HtmlEditorTextItems getNlsKeyCategory() {
        return nlsKeyCategory;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public boolean isToggle() {
        return toggle;
    }

    public boolean isPersist() {
        return persist;
    }

    /**
     * Scans values() in a linear search and returns null for any id that no constant has, for
     * example 0 or 38.
     */
    @Nullable
    public static RTFEditorActionIds fromId(int id) {
        for (RTFEditorActionIds actionId : values()) {
            if (id == actionId.getId()) {
                return actionId;
            }
        }
        return null;
    }

    @Nullable
    public static String asString(@Nullable List<RTFEditorActionIds> actionIds) {
        String ret = null;
        if (actionIds != null && !actionIds.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (RTFEditorActionIds actionId : actionIds) {
                // A comma goes before every id except the first, so the text never starts or ends
                // with a separator.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(actionId.getId());
            }
            ret = sb.toString();
        }
        return ret;
    }

    @Nonnull
    public static List<RTFEditorActionIds> fromString(@Nullable String def) {
        if (StringUtil.isEmpty(def)) {
            // Text that StringUtil.isEmpty treats as empty gives the immutable empty list.
            return Collections.emptyList();
        }

        List<RTFEditorActionIds> ret = New.arrayList();
        // Input order and repeats are kept: "33,3,3" gives [SpellCheck, FILE_Print, FILE_Print].
        // -1 is passed as the parse default and no constant has id -1, so a piece that parses to
        // -1 adds nothing. An unknown id such as 99 is skipped the same way.
        for (String d : def.split(",")) {
            // get id
            int id = StringUtil.parseInt(d, -1);
            for (RTFEditorActionIds actionId : values()) {
                if (id == actionId.getId()) {
                    ret.add(actionId);
                    break;
                }
            }
        }

        return ret;
    }
}
