/*
 * Maps editor action ids to behavior for one editor: perform runs an action, and isEnabled,
 * getState and getDefaultState answer what a menu or toolbar needs in order to show it. The work
 * goes to three collaborators fixed at construction: the owner opens dialogs and documents, the
 * editor toggles character formats and views, and the pane edits lists, indents, images and tables
 * directly. Table borders and cell alignment go through TableBorder and TableCell objects made for
 * each call, and printing goes through a new Print. An id that a method does not handle makes that
 * method throw UnsupportedOperationException, except isEnabled, which reports true for it.
 */
package ch.abacus.ulc.client.rtf.action;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.ulc.client.html.UIAHtmlEditor;
import ch.abacus.ulc.client.rtf.BasicRTFEditor;
import ch.abacus.ulc.shared.rtf.RTFEditorActionIds;

import com.pilot.jword.JWordTextPane;

import javax.annotation.Nonnull;
import javax.swing.text.BadLocationException;

public final class RTFActions {
    @Nonnull
    private final UIAHtmlEditor mOwner;
    @Nonnull
    private final BasicRTFEditor editor;
    @Nonnull
    private final JWordTextPane mPane;

    public RTFActions(@Nonnull final UIAHtmlEditor owner, @Nonnull final BasicRTFEditor editor, @Nonnull final JWordTextPane pane) {
        this.mOwner = owner;
        this.editor = editor;
        this.mPane = pane;
    }

    /**
     * List and indent changes give focus back to the pane, so typing continues in the document
     * after the command is triggered from elsewhere.
     */
    private void bullets() {
        mPane.toggleSelectionBulletState();
        mPane.requestFocus();
    }

    public void numbers() {
        mPane.toggleSelectionNumberState();
        mPane.requestFocus();
    }

    private void incrementIndent() {
        mPane.increaseIndent(-1,-1);
        mPane.requestFocus();
    }

    private void decrementIndent() {
        mPane.decreaseIndent(-1,-1);
        mPane.requestFocus();
    }

    /**
     * Passes whatever getHyperlink(-1) returns straight to the owner's openFormatHyperlink, with
     * no check here.
     */
    private void openFormatHyperlink() {
        String link = mPane.getHyperlink(-1);
        mOwner.openFormatHyperlink(link);
    }

    /**
     * Table edits rethrow the checked BadLocationException as what ExceptionUtil.toUnchecked
     * returns, so perform needs no throws clause and callers see an unchecked failure.
     */
    private void tableInsertColumn() {
        try {
            mPane.insertColumn(false);
        } catch (BadLocationException e1) {
            throw ExceptionUtil.toUnchecked(e1);
        }
    }

    private void tableDeleteColumn() {
        try {
            mPane.deleteColumn();
        } catch (BadLocationException e1) {
            throw ExceptionUtil.toUnchecked(e1);
        }
    }

    private void tableInsertRow() {
        try {
            mPane.insertRow(false);
        } catch (BadLocationException e1) {
            throw ExceptionUtil.toUnchecked(e1);
        }
    }

    private void tableDeleteRow() {
        try {
            mPane.deleteRow();
        } catch (BadLocationException e1) {
            throw ExceptionUtil.toUnchecked(e1);
        }
    }

    /**
     * Creates a fresh helper for each call; it keeps no state besides the pane, so nothing carries
     * over between actions.
     */
    private TableBorder tableBorder() {
        return new TableBorder(mPane);
    }

    private TableCell tableCell() {
        return new TableCell(mPane);
    }

    /**
     * Runs one action on the calling thread, except printing, whose job Print defers. An id
     * without a case here raises UnsupportedOperationException naming the id.
     */
    public void perform(@Nonnull final RTFEditorActionIds actionId) {
        switch (actionId) {
            case FILE_OpenDocument:
                mOwner.openDocument();
                break;
            case FILE_SaveAs:
                mOwner.saveAsDocument();
                break;
            case FILE_Print:
                new Print(mPane).action();
                break;
            case VIEW_ShowHiddenChars:
                editor.doShowHiddenChars();
                break;
            case FORMAT_ListUnordered:
                bullets();
                break;
            case FORMAT_ListOrdered:
                numbers();
                break;
            case FORMAT_IncrementIndent:
                incrementIndent();
                break;
            case FORMAT_DecrementIndent:
                decrementIndent();
                break;
            case FORMAT_Hyperlink:
                openFormatHyperlink();
                break;
            case FORMAT_Character_BackgroundColor:
                editor.doChooseBackgroundColor();
                break;
            case FORMAT_Character_FontDoubleUnderline:
                editor.doDoubleUnderline();
                break;
            case FORMAT_Character_FontSuperscript:
                editor.doSuperscript();
                break;
            case FORMAT_Character_FontSubscript:
                editor.doSubscript();
                break;
            // Rotation acts on the pane's image selection, and isEnabled limits it to a single
            // image.
            case FORMAT_Image_RotateClockwise:
                mPane.rotateImageClockwise();
                break;
            case FORMAT_Image_RotateAntiClockwise:
                mPane.rotateImageAntiClockwise();
                break;
            case Search:
                mOwner.openSearch();
                break;
            case SpellCheck:
                editor.doSpellCheck();
                break;
            case INSERT_PasteAsPlainText:
                mPane.pasteSpecial("text/plain");
                break;
            case INSERT_InsertLocalImage:
                mOwner.openInsertImage();
                break;
            case INSERT_InsertTable:
                mOwner.openInsertTable();
                break;
            // Has the same effect as INSERT_InsertTable: both open the owner's table insertion.
            case TABLE_Insert:
                mOwner.openInsertTable();
                break;
            case TABLE_Edit:
                editor.openTablePropertiesDialog();
                break;
            case TABLE_InsertTableColumn:
                tableInsertColumn();
                break;
            case TABLE_DeleteTableColumn:
                tableDeleteColumn();
                break;
            case TABLE_InsertTableRowBelow:
                tableInsertRow();
                break;
            case TABLE_DeleteTableRow:
                tableDeleteRow();
                break;
            // All-off and all-on set every side of the selected cells to a fixed width. The
            // single-side actions toggle one side based on the current widths; see TableBorder.
            case TABLE_AllBordersOff:
                tableBorder().allOff();
                break;
            case TABLE_AllBordersOn:
                tableBorder().allOn();
                break;
            case TABLE_LeftBorders:
                tableBorder().invertLeft();
                break;
            case TABLE_RightBorders:
                tableBorder().invertRight();
                break;
            case TABLE_TopBorders:
                tableBorder().invertTop();
                break;
            case TABLE_BottomBorders:
                tableBorder().invertBottom();
                break;
            case TABLE_AlignTop:
                tableCell().vAlignTop();
                break;
            case TABLE_AlignCenter:
                tableCell().vAlignCenter();
                break;
            case TABLE_AlignBottom:
                tableCell().vAlignBottom();
                break;

            case Dictionary:
                mOwner.openDictionary();
                break;
            case CustomizeMenuToolbar:
                mOwner.openCustomizeMenuToolbar();
                break;
            default:
                throw new UnsupportedOperationException("Unsupported: " + actionId);
        }
    }

    /**
     * Image rotation is enabled only when the pane reports image properties and the selection
     * holds at most one image. Spell check depends on the editor having spell-checker info. Every
     * other id reports true, including ids that perform rejects.
     */
    public boolean isEnabled(@Nonnull final RTFEditorActionIds actionId) {
        switch (actionId) {
            case FORMAT_Image_RotateClockwise:
            case FORMAT_Image_RotateAntiClockwise:
                return mPane.getImageProperties() != null && !mPane.hasMoreThanOneImageInSelection();
            case SpellCheck:
                return editor.hasSpellCheckerInfo();
        }
        return true;
    }

    /**
     * Answers the toggle state for the five listed ids only; any other id throws, so callers must
     * ask only about checkable actions.
     */
    public boolean getState(@Nonnull final RTFEditorActionIds actionId) {
        switch (actionId) {
            case VIEW_ShowHiddenChars:
                return editor.isShowHiddenChars();
            case FORMAT_Character_FontDoubleUnderline:
                return editor.isDoubleUnderline();
            case FORMAT_Character_FontSuperscript:
                return editor.isSuperscript();
            case FORMAT_Character_FontSubscript:
                return editor.isSubscript();
            case SpellCheck:
                return editor.hasSpellChecker();
        }
        throw new UnsupportedOperationException("Unsupported: " + actionId);
    }

    /**
     * The three character formats have their own defaults. Any other id falls back to getState, so
     * VIEW_ShowHiddenChars returns its current state and FORMAT_Hyperlink throws.
     */
    public boolean getDefaultState(@Nonnull final RTFEditorActionIds actionId) {
        switch (actionId) {
            case FORMAT_Character_FontDoubleUnderline:
                return editor.isDoubleUnderlineDefault();
            case FORMAT_Character_FontSuperscript:
                return editor.isSuperscriptDefault();
            case FORMAT_Character_FontSubscript:
                return editor.isSubscriptDefault();
        }
        return getState(actionId);
    }
}
