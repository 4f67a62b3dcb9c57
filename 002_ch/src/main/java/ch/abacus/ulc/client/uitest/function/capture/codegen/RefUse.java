/*
 * Pairs a Ref with the type it is used as and writes itself by handing the writer to that ref. It
 * also lets a visitor find every such use inside a fragment tree, either directly or through
 * IRefUseHolder objects such as statements.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

import ch.abacus.java.annotation.Reviewed;

/**
 * A reference to some {@link Ref}, for example "v2.setText" where "v2" is some
 * reference (in this case a reference to a gui component).
 *
 *
 */
public final class RefUse implements ICustomWriter {

	/**
	 * Placeholder with neither ref nor type; Stmt.receiver returns it when a statement has no
	 * receiver.
	 */
	@Reviewed("CR-ATK-183")
	static final RefUse NOUSE = new RefUse(null, null);

	private final Ref ref;

	private final String type;

	public RefUse(Ref _ref, String _type) {
		this.ref = _ref;
		this.type = _type;
	}

	public Ref ref() {
		return ref;
	}

	public String type() {
		return type;
	}

	@Override
	public void writeTo(ISourceCodeWriter _writer) {
		ref.writeTo(_writer);
	}

	/**
	 * Each RefUse found is reported to the visitor, while holders are asked to report their own
	 * uses.
	 */
	public static void visit(Object _code, final IRefUseVisitor _visitor) {
		Fragment.visit(_code, new IFragmentVisitor() {
			@Override
			public boolean visitFragment(Object _code) {
				if (_code instanceof RefUse) {
					_visitor.visitRefUse((RefUse) _code);
				} else if (_code instanceof IRefUseHolder) {
					((IRefUseHolder) _code).visitUses(_visitor);
				}
				return true;
			}
		});
	}

	public final boolean isFocusWithin(int _oid) {
		return ref.isFocusWithin(_oid);
	}

	@Override
	public int hashCode() {
		// only the ref takes part, not the type
		return null == ref ? 0 : ref.hashCode();
	}

	/**
	 * Two uses of the same ref are equal even when their types differ, which keeps equals
	 * consistent with hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RefUse other = (RefUse) obj;
		if (ref == null) {
			if (other.ref != null) {
				return false;
			}
		} else if (!ref.equals(other.ref)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return ref() != null ? ref().identifier() : "NULL";
	}
}
