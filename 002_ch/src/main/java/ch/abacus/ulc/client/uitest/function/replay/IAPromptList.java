/*
 * Modal prompt-list dialog: select picks rows through row choosers, optionally within a column id
 * that may be null; triggerAction and selectOnly return the list so further calls can follow.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface IAPromptList extends IModalDialog {
    void select(@Nonnull ITableRowChooser... _RowChooser);

    void select(@Nullable final String _ColId, @Nonnull ITableRowChooser... _RowChooser);

    IMenuBar menuBar();

    @Nonnull
    IAPromptList triggerAction(String _ActionId);

    @Nonnull
    IAPromptList selectOnly(@Nonnull ITableRowChooser... _RowChoosers);  
}
