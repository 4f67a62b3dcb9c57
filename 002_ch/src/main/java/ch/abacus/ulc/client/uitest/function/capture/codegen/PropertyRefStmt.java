package ch.abacus.ulc.client.uitest.function.capture.codegen;

/**
 * A get property statement, whereby the property belongs to some receiver component
 * and is directly related to this specific property, i.e. a property reference.
 * 
 *
 */
public abstract class PropertyRefStmt extends Stmt {

	protected final PropertyRef ref;

	public PropertyRefStmt(PropertyRef _propertyRef) {
		this.ref = _propertyRef;
	}

	@Override
	public final RefUse receiver() {
		// Receiver and result both come from the same property ref.
		return ref.receiver;
	}

	@Override
	public final PropertyRef returns() {
		return ref;
	}

}
