/*
 * Modal dialog responder that also exposes its underlying UIAPRLDialog, which is never null.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.ulc.client.prl.dialog.UIAPRLDialog;

import javax.annotation.Nonnull;

public interface IAPromptListResponder extends IModalDialogResponder {
    
    @Nonnull
    UIAPRLDialog dialog();
}
