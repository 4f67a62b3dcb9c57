/*
 * Builds the editor's context menu lazily on the first show and then reuses it. Each show first
 * swaps in the caller's extra items and then refreshes every registered item's enabled state,
 * check mark and icon from RTFActions. Items are created per action id and recorded in
 * itemByActionId, which setStates walks. When allowFormatting is false, the Format, Insert and
 * Table menus and the open-document entry are left out. The same RTFActions instance, created on
 * first use, serves menu clicks and the query methods at the bottom.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.java.New;
import ch.abacus.ulc.client.html.UIAHtmlEditor;
import ch.abacus.ulc.client.html.swing.util.Translations;
import ch.abacus.ulc.client.rtf.action.RTFActions;
import ch.abacus.ulc.shared.HtmlEditorTextItems;
import ch.abacus.ulc.shared.rtf.RTFEditorActionIds;

import com.pilot.jword.JWordTextPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class RTFMenu {

    @Nonnull
    private final UIAHtmlEditor owner;

    @Nonnull
    private final BasicRTFEditor editor;

    @Nonnull
    private final JWordTextPane pane;

    private final boolean allowFormatting;

    @Nonnull
    private final Map<RTFEditorActionIds, JMenuItem> itemByActionId;

    /**
     * Null until the first show; make() runs only once, so allowFormatting is applied when the
     * menu is first built.
     */
    private JPopupMenu mMenu;

    private RTFActions mActions;

    /**
     * Remembers the caller's last list of extra items, so the next show can remove exactly those
     * items again.
     */
    private List<JMenuItem> mAdditional;

    RTFMenu(@Nonnull UIAHtmlEditor owner, @Nonnull BasicRTFEditor editor, @Nonnull JWordTextPane pane, boolean allowFormatting) {
        this.owner = owner;
        this.editor = editor;
        this.pane = pane;
        this.allowFormatting = allowFormatting;
        itemByActionId = New.map();
    }

    void show(Component invoker, @Nullable List<JMenuItem> additional) {

        if (null == mMenu) {
            make();
        }

        // Runs before setStates, but the extra items are not in itemByActionId, so their state is
        // left to the caller.
        applyAdditional(additional);

        // Refreshing on every show keeps enabled flags, check marks and icons in line with the
        // current editor state.
        setStates();

        // Opens 8 pixels right of and below the invoker's top-left corner.
        mMenu.show(invoker, 8, 8);
    }

    private void applyAdditional(@Nullable List<JMenuItem> additional) {
        // The previous extras are removed by reference. Passing null therefore just clears them,
        // and passing the same list again re-adds its items at the end.
        if (null != mAdditional) {
            for (JMenuItem menu : mAdditional) {
                mMenu.remove(menu);
            }
        }

        if (null != additional) {
            for (JMenuItem menu : additional) {
                mMenu.add(menu);
            }
        }

        mAdditional = additional;
    }

    private void setStates() {
        for (Map.Entry<RTFEditorActionIds, JMenuItem> item : itemByActionId.entrySet()) {

            RTFEditorActionIds actionId = item.getKey();
            JMenuItem menuItem = item.getValue();
            // Only toggle actions carry a selected state; every item gets its enabled flag and
            // icon refreshed.
            if (actionId.isToggle()) {
                menuItem.setSelected(actions().getState(actionId));
            }
            menuItem.setEnabled(actions().isEnabled(actionId));
            menuItem.setIcon(editor.getActionIcon(actionId));
        }
    }

    private void make() {
        mMenu = new JPopupMenu();

        makeFile();
        makeView();

        // The check is repeated for each block because Search and SpellCheck sit between Insert
        // and Table; the order here is the top-to-bottom order of the menu.
        if (allowFormatting) {
            makeFormat();
        }

        makeSearch();
        makeSpellChecker();

        if (allowFormatting) {
            makeInsert();
        }

        if (allowFormatting) {
            makeTable();
        }

        makeProofReader();

        makeCustomizeMenuToolbar();
    }

    private void makeFile() {

        JMenu file = new JMenu(getTranslation(HtmlEditorTextItems.File));

        // Without formatting, the File menu offers only Save As and Print.
        if (allowFormatting) {
            addItem(file, RTFEditorActionIds.FILE_OpenDocument);
        }
        addItem(file, RTFEditorActionIds.FILE_SaveAs);

        file.addSeparator();
        addItem(file, RTFEditorActionIds.FILE_Print);

        mMenu.add(file);
    }

    private void makeView() {
        JMenu view = new JMenu(getTranslation(HtmlEditorTextItems.View));

        addItem(view, RTFEditorActionIds.VIEW_ShowHiddenChars);

        mMenu.add(view);
    }

    private void makeFormat() {
        JMenu format = new JMenu(getTranslation(HtmlEditorTextItems.Format));

        addItem(format, RTFEditorActionIds.FORMAT_ListUnordered);
        addItem(format, RTFEditorActionIds.FORMAT_ListOrdered);

        format.addSeparator();
        addItem(format, RTFEditorActionIds.FORMAT_IncrementIndent);
        addItem(format, RTFEditorActionIds.FORMAT_DecrementIndent);

        format.addSeparator();
        addItem(format, RTFEditorActionIds.FORMAT_Hyperlink);

        format.addSeparator();
        makeFormatCharacter(format);

        format.addSeparator();
        makeFormatImage(format);

        mMenu.add(format);
    }

    private void makeFormatCharacter(JMenu format) {
        JMenu character = new JMenu(getTranslation(HtmlEditorTextItems.Character));

        addItem(character, RTFEditorActionIds.FORMAT_Character_BackgroundColor);

        addItem(character, RTFEditorActionIds.FORMAT_Character_FontDoubleUnderline);
        addItem(character, RTFEditorActionIds.FORMAT_Character_FontSuperscript);
        addItem(character, RTFEditorActionIds.FORMAT_Character_FontSubscript);

        format.add(character);
    }

    private void makeFormatImage(JMenu format) {
        JMenu menu = new JMenu(getTranslation(HtmlEditorTextItems.Image));

        addItem(menu, RTFEditorActionIds.FORMAT_Image_RotateClockwise);
        addItem(menu, RTFEditorActionIds.FORMAT_Image_RotateAntiClockwise);

        format.add(menu);
    }

    private void makeSearch() { mMenu.add(createItem(RTFEditorActionIds.Search));}

    private void makeSpellChecker() { mMenu.add(createItem(RTFEditorActionIds.SpellCheck));}

    private void makeInsert() {
        JMenu insert = new JMenu(getTranslation(HtmlEditorTextItems.Insert));

        addItem(insert, RTFEditorActionIds.INSERT_PasteAsPlainText);

        addItem(insert, RTFEditorActionIds.INSERT_InsertLocalImage);

        addItem(insert, RTFEditorActionIds.INSERT_InsertTable);

        mMenu.add(insert);
    }

    private void makeTable() {
        JMenu table = new JMenu(getTranslation(HtmlEditorTextItems.Table));

        addItem(table, RTFEditorActionIds.TABLE_Insert);
        addItem(table, RTFEditorActionIds.TABLE_Edit);

        addItem(table, RTFEditorActionIds.TABLE_InsertTableColumn);
        addItem(table, RTFEditorActionIds.TABLE_DeleteTableColumn);

        addItem(table, RTFEditorActionIds.TABLE_InsertTableRowBelow);
        addItem(table, RTFEditorActionIds.TABLE_DeleteTableRow);

        table.addSeparator();
        addItem(table, RTFEditorActionIds.TABLE_AllBordersOff);
        addItem(table, RTFEditorActionIds.TABLE_AllBordersOn);
        addItem(table, RTFEditorActionIds.TABLE_LeftBorders);
        addItem(table, RTFEditorActionIds.TABLE_RightBorders);
        addItem(table, RTFEditorActionIds.TABLE_TopBorders);
        addItem(table, RTFEditorActionIds.TABLE_BottomBorders);

        table.addSeparator();
        addItem(table, RTFEditorActionIds.TABLE_AlignTop);
        addItem(table, RTFEditorActionIds.TABLE_AlignCenter);
        addItem(table, RTFEditorActionIds.TABLE_AlignBottom);

        mMenu.add(table);
    }

    private void makeProofReader() { mMenu.add(createItem(RTFEditorActionIds.Dictionary));}

    private void makeCustomizeMenuToolbar() { mMenu.add(createItem(RTFEditorActionIds.CustomizeMenuToolbar));}

    private void addItem(@Nonnull JMenu menu, @Nonnull RTFEditorActionIds actionId) { menu.add(createItem(actionId));}

    @Nonnull
    private JMenuItem createItem(@Nonnull final RTFEditorActionIds actionId) {
        // When the action has a category key, the label becomes "category: text". For example,
        // category "Table" and text "Edit" give "Table: Edit".
        String text = getTranslation(actionId.getNlsKey());
        if (actionId.getNlsKeyCategory() != null) {
            text = getTranslation(actionId.getNlsKeyCategory()) + ": " + text;
        }

        final JMenuItem item;
        // Toggle actions get a check-box item, so Swing flips its selected state on click.
        if (!actionId.isToggle()) {
            item = new JMenuItem(text);
        } else {
            item = new JCheckBoxMenuItem(text);
        }
        item.setIcon(editor.getActionIcon(actionId));
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                perform(actionId);
                // The check box has already flipped when the listener runs, so its new state is
                // handed on to the editor after the action has been performed.
                if (actionId.isToggle()) {
                    editor.setActionSelected(actionId, item.isSelected());
                }
            }
        });
        // Registering the item lets setStates refresh it on each show. If the same action id were
        // registered twice, the later item would replace the earlier one in the map.
        itemByActionId.put(actionId, item);

        return item;
    }

    private String getTranslation(@Nonnull HtmlEditorTextItems text) { return Translations.getTranslationString(text);}

    private RTFActions actions() {
        // Created on first use, so query calls made before any show also get an instance tied to
        // the same owner, editor and pane.
        if (null == mActions) {
            mActions = new RTFActions(owner, editor, pane);
        }
        return mActions;
    }


    void perform(@Nonnull RTFEditorActionIds actionId) { actions().perform(actionId);}

    boolean isEnabled(@Nonnull RTFEditorActionIds actionId) { return actions().isEnabled(actionId);}


    boolean getDefaultState(@Nonnull RTFEditorActionIds actionId) { return actions().getDefaultState(actionId);}


    @Nonnull
    Map<Integer, Boolean> getPersistToggleStates() {
        Map<Integer, Boolean> ret = New.hashMap();
        // Goes through every action id, not only those in the menu, and reports each persistable
        // toggle under its numeric id together with its current state.
        for (RTFEditorActionIds actionId : RTFEditorActionIds.values()) {
            if (actionId.isPersist()) {
                boolean active = actions().getState(actionId);
                ret.put(actionId.getId(), active);
            }
        }
        return ret;
    }
}
