package ch.abacus.ulc.client.uitest.function.capture.codegen;

/**
 * A typed folder for actions of type S.
 * 
 * @param <S> type of actions to fold
 */
public abstract class SameTypedFolder<S extends Stmt> extends TypedFolder<S, S> {

	public SameTypedFolder(Class<S> _s) {
		// Both statements of a pair must be of the same class.
		super(_s, _s);
	}

}
