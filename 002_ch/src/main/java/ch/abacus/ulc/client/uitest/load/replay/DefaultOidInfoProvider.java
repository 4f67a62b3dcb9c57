/*
 * Serves all lookups from one oid map that is fixed at construction.
 */
package ch.abacus.ulc.client.uitest.load.replay;

final class DefaultOidInfoProvider extends AbstractOidInfoProvider {

	private final IOidMap oidMap;

	public DefaultOidInfoProvider(IOidMap _oidMap) {
		oidMap = _oidMap;
	}

	@Override
	protected IOidMap oidMap() {
		return oidMap;
	}

}
