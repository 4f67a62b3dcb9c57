package ch.abacus.ulc.client.uitest.function.capture.codegen;

/**
 * A "typed" folder whose folding logic is only applicable to a pair of actions
 * of the specified classes, else is ignored.
 * 
 * @param <A> the type of the first action to fold
 * @param <B> the type of the second action to fold
 */
public abstract class TypedFolder<A extends Stmt, B extends Stmt> implements
		IFolder {

	private final Class<A> aClass;
	private final Class<B> bClass;

	public TypedFolder(Class<A> _a, Class<B> _b) {
		this.aClass = _a;
		this.bClass = _b;
	}

	@Override
	public void rewrite(Stmt _a, Stmt _b, IFolder.IActions _actions) {
		// Pairs of any other classes are ignored silently. The order matters: _a is the first
		// statement and _b the second.
		if (matches(aClass, _a) && matches(bClass, _b)) {
			rewrite_(aClass.cast(_a), bClass.cast(_b), _actions);
		}
	}

	protected boolean matches(Class<? extends Stmt> _class, Stmt _elt) {
		// Subclasses of the configured class also match.
		return _class.isAssignableFrom(_elt.getClass());
	}

	protected abstract void rewrite_(A _a, B _b, IFolder.IActions _actions);

}
