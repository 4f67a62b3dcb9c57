package ch.abacus.ulc.client.uitest.function.capture.codegen;

import ch.abacus.java.New;

import com.ulcjava.base.shared.ICallable;

import java.util.Set;

public abstract class Ref {

	private final String identifier;

	private String inferredType = null;

	/**
	 * Cross-session oids of the components this ref stands for.
	 */
	private final Set<Long> proxyFor = New.set();

	/**
	 * Public and freely assignable; this class never reads it.
	 */
	public Object unknownContext;

	/**
	 * Note: Identifiers do not have to be unique. If they are required to be
	 * unique in a specific context, the caller has to assure accordingly
	 * unique identifiers.
	 * 
	 * @param _identifier identifier of this reference.
	 */
	public Ref(String _identifier) {
		this.identifier = _identifier;
	}

	public final String identifier() {
		return identifier;
	}

	/**
	 * Only oids recorded through knownToProxy answer true.
	 */
	public boolean proxies(long _crossSessionOid) {
		return proxyFor.contains(_crossSessionOid);
	}

	public void knownToProxy(ICallable comp) {
		proxyFor.add(CrossSessionOid.get(comp));
	}

	/**
	 * T whether this references leads the focus to be within the component with
	 * the given oid, i.e. whether this has to be a reference somewhere within
	 * the given component.
	 * 
	 * A references's containment relation is: if it is a reference to component
	 * c, then c is contained in itself. Refs to deeper components (i.e. those
	 * registered per recording receiver comp) should override this and answer
	 * true to their containing components.
	 * 
	 * @param _crossSessionOid oid of the component in question
	 * 
	 * @return T whether this references leads the focus to be within the
	 *         component with the given oid.
	 */
	public boolean isFocusWithin(long _crossSessionOid) {
		// By default a ref contains only the components it proxies.
		return proxies(_crossSessionOid);
	}

	/**
	 * Creates a new RefUse on every call. RefUse equality ignores the type, so uses of the same
	 * ref with different types are equal.
	 */
	public final RefUse as(String _type) {
		return new RefUse(this, _type);
	}

	public final String inferredType() {
		return inferredType;
	}

	/**
	 * Stays null until set.
	 */
	public final void setInferredType(String _inferredType) {
		inferredType = _inferredType;
	}

	/**
	 * The statement with which this reference was (if available) initialized,
	 * i.e. this references value was (if at all) assigned this statement's
	 * {@link Stmt#returns()} value.
	 * 
	 * @return the statement creating/assigning this reference's value, if
	 *         available; else {@code null}.
	 */
	protected abstract Stmt referencingStmt();

	/**
	 * Used by {@link RefUse} to write a reference. Declaration can not be
	 * emitted here since refs do not know locations where to write their decls.
	 * 
	 * @param _writer the writer to write to
	 */
	protected abstract void writeTo(ISourceCodeWriter _writer);

	@Override
	public String toString() {
		return identifier();
	}

}
