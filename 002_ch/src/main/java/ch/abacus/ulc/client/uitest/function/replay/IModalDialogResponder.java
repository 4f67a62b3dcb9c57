/*
 * Base responder for modal dialogs, offering only cancel.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IModalDialogResponder {
    void cancel();
}
