/*
 * Closes a resource through a subclass-supplied close(T). It holds the resource only weakly, so
 * closing does nothing once the resource has been garbage-collected.
 */
package ch.abacus.ulc.client.vnc.shared;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class AMESCloser<T> {
	private final WeakReference<T> thing;

	public AMESCloser(T thing) {
		this.thing = new WeakReference<T>(thing);
	}

	public WeakReference<T> getThing() {

		return this.thing;
	}

	final void close() throws IOException {
		final T t = thing.get();
		if (null != t) {
			close(t);
		}
	}

	protected abstract void close(T thing) throws IOException;
}
