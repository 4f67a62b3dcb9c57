/*
 * KeyStoreCallbackException subtype with no members; callers recognise it by type.
 */
package ch.abacus.ulc.shared.auth;

public class PinDialogCancelException extends KeyStoreCallbackException {
}
