/*
 * Replays input into a multilingual field shown as a table with one row per language. The table is
 * found through the setting "lang_inputtable", and its text is in column index 1. choose clicks
 * the text cell of the row whose id is the language code. typeNew writes through that column's
 * text editor, focus targets the column, and typed keys go to the table.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IALanguageInput;
import ch.abacus.ulc.client.uitest.function.replay.IContainer;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITable;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumn;
import ch.abacus.ulc.client.uitest.function.replay.UIATesting;

import com.ulcjava.testframework.operator.AWTContainerOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import java.awt.Component;
import java.awt.Container;

public final class AbaLanguageInputTableImpl extends ComponentImpl implements IALanguageInput, IContainer,
                                                                             IContainerAccess
{

    /**
     * Instance initializers run after super(_operator) returns, so this already has its operator
     * when the table lookup is built.
     */
    private final ITable mTable = UIATesting.table(this, UIATesting.withSetting("lang_inputtable"));
    /**
     * Declaration order matters: mTable must be initialised before this line reads it.
     */
    private final ITableColumn mTextCol = UIATesting.tableColumn(mTable, UIATesting.colIndex(1));

    public AbaLanguageInputTableImpl(ULCComponentOperator _operator) {
        super(_operator);
    }


    @Override
    public IContainer asScope() {
        return this;
    }


    @Override
    public AWTContainerOperator containerOperator() {
        return (AWTContainerOperator) super.operator();
    }


    @Override
    public IALanguageInput focus(IInteraction _how) {
        mTextCol.focus(_how);
        return this;
    }


    @Override
    public IALanguageInput type(IInteraction _key) {
        mTable.type(_key);
        return this;
    }


    @Override
    public IALanguageInput choose(String _languageCode) {
        // The row id is the language code itself, so each language needs a row with exactly that
        // id.
        mTextCol.focus(UIATesting.CLICK, UIATesting.rowId(_languageCode));
        return this;
    }


    @Override
    public String getText() {
        throw new UnsupportedOperationException();
    }


    @Override
    public IALanguageInput typeNew(Object _text) {
        mTextCol.editText().typeNew(_text);
        return this;
    }


    @Override
    protected boolean considerFocusedIfFocusIs(Component _focusedComp, Component _ownComp) {
        // Focus inside a cell editor or any other nested child counts as focus on the table.
        return super.considerFocusedIfFocusIs(_focusedComp, _ownComp) ||
                ((Container)_ownComp).isAncestorOf(_focusedComp);
    }

}
