/*
 * Answers baggage and matcher queries for one oid. It passes the oid that subclasses supply
 * through oid() to a shared provider, which does the lookup.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.ulc.shared.uitest.IBaggage;

abstract class AbstractOidInfo implements IOidInfo {

	private final IOidInfoProvider provider;

	protected AbstractOidInfo(IOidInfoProvider _provider) {
		provider = _provider;
	}

	public final IBaggage baggage() {
		return provider.baggageOf(oid());
	}

	public final boolean matches(OidMatcher _matcher) {
		return provider.matches(oid(), _matcher);
	}

	protected abstract int oid();

}
