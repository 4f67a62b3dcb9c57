/*
 * Implements both queries against the single oid map that subclasses return from oidMap(). The int
 * baggageOf boxes its argument and delegates, while both matches forms pass the oid straight to
 * the matcher.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.ulc.shared.uitest.IBaggage;

abstract class AbstractOidInfoProvider implements IOidInfoProvider {

	public IBaggage baggageOf(Integer _oid) {
		return oidMap().getMapping(_oid);
	}

	public IBaggage baggageOf(int _oid) {
		return baggageOf(Integer.valueOf(_oid));
	}

	public boolean matches(Integer _oid, OidMatcher _matcher) {
		return _matcher.matches(_oid, oidMap());
	}

	public boolean matches(int _oid, OidMatcher _matcher) {
		return _matcher.matches(_oid, oidMap());
	}

	protected abstract IOidMap oidMap();

}
