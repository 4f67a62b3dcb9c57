/*
 * Captures a key typed on a component and registers four folders that tidy key statements within
 * one interaction. Two key statements with the same interaction id keep only the first. A
 * LeaveByStmt on the same receiver gives way to the key. A LeaveToStmt gives way when the key
 * opened another window. A TableTreeColumnMoveByStmt absorbs a matching key.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

import javax.annotation.Nonnull;

public final class TypeKeyStmt extends CapturedCall implements IImpliesFocus {
	static {
		Folds.sameInteraction.add(new SameTypedFolder<TypeKeyStmt>(TypeKeyStmt.class) {
			@Override
			protected void rewrite_(TypeKeyStmt _a, TypeKeyStmt _b, IFolder.IActions _actions) {
				// Here foldInto(_a) keeps the earlier statement, the opposite of most other
				// folders.
				if (_a.interactionId() == _b.interactionId()) {
					// keep _a, drop _b
					_actions.foldInto(_a);
				}
			}
		});
		Folds.sameInteraction.add(new TypedFolder<LeaveByStmt, TypeKeyStmt>(LeaveByStmt.class, TypeKeyStmt.class) {
			@Override
			protected void rewrite_(LeaveByStmt _a, TypeKeyStmt _b, IFolder.IActions _actions) {
				if (_a.interactionId() == _b.interactionId()
				    && _a.receiver().equals(_b.receiver()))
				{
					// replace subsumed this by _b
					_actions.foldInto(_b);
				}
			}
		});
		Folds.sameInteraction.add(new TypedFolder<LeaveToStmt, TypeKeyStmt>(LeaveToStmt.class, TypeKeyStmt.class) {
			@Override
			protected void rewrite_(LeaveToStmt _a, TypeKeyStmt _b, IFolder.IActions _actions) {
				// No receiver check is made here, because the key moved focus to another window.
				if (_a.interactionId() == _b.interactionId()
				    && _b.keyOpenedOtherWindow)
				{
					// replace subsumed this
					_actions.foldInto(_b);
				}
			}
		});
		Folds.preRef.add(new TypedFolder<TableTreeColumnMoveByStmt, TypeKeyStmt>(TableTreeColumnMoveByStmt.class, TypeKeyStmt.class) {
			@Override
			protected void rewrite_(@Nonnull TableTreeColumnMoveByStmt a
			                      , @Nonnull TypeKeyStmt b
			                      , @Nonnull IFolder.IActions actions
			) {
				// Receiver, interaction and return value must all match before the column move
				// absorbs the key.
				if (a.interactionId() == b.interactionId()
				    && a.receiver().equals(b.receiver())
				    && a.returns().equals(b.returns()))
				{
					actions.foldInto(a);
				}
			}
		});
	}
	/**
	 * Set when the key opened another window; read only by the LeaveToStmt folder.
	 */
	private final boolean keyOpenedOtherWindow;

	public TypeKeyStmt(Ref _ref, Object _key, boolean _keyOpenedOtherWindow) {
		this(_ref, "IComponent", _key, _keyOpenedOtherWindow);
	}

	public TypeKeyStmt(Ref _ref, String _receiverType, Object _key, boolean _keyOpenedOtherWindow) {
		// The statement text is fixed here from the key, so no writeTo override is needed.
		super(_ref, _receiverType, _ref, ".type(", _key, ")");
		keyOpenedOtherWindow = _keyOpenedOtherWindow;
	}
}
