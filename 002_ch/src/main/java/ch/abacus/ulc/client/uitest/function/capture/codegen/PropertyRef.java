package ch.abacus.ulc.client.uitest.function.capture.codegen;

/**
 * A reference to any property that is linked to some receiver component, i.e.
 * that can/will be fetched/requested from the server (as opposed to an "local"
 * reference that will be defined locally in the remote script).
 * 
 *
 */
public abstract class PropertyRef extends Ref {

	protected final RefUse receiver;

	public PropertyRef(String _identifier, Ref _receiver, String _receiverType) {
		super(_identifier);
		// The receiver ref is kept together with the receiver type it is used as.
		receiver = new RefUse(_receiver, _receiverType);
	}

	@Override
	protected final void writeTo(ISourceCodeWriter _writer) {
		// Always throws; this ref is never written as code.
		throw new IllegalAccessError();
	}

}
