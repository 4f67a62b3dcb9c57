/*
 * Contract for mapping callables to recorded baggage, basic objects and oids, and for reverse
 * pointing lookups; CallableResolver.GLOBAL implements it by forwarding to static methods.
 */
package ch.abacus.ulc.client.uitest.function;

import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.base.shared.ICallable;

/**
 * Interface for resolving <code>ICallable</code>s using interaction plugin baggage.
 * @see CallableResolver
 */
public interface ICallableResolver {
	IBaggage baggageOf(ICallable _callable);

	ICallable callableOf(Object _basicObject);

	ICallable callableOf(ICallable _referrer, int _oid);

	int[] pointings(ICallable _referrer, int _targetOid, String _role);

	int pointing(ICallable _referrer, int _targetOid, String _role);
}
