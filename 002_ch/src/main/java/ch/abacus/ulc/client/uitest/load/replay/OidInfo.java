/*
 * Oid info bound to one oid that is fixed at construction.
 */
package ch.abacus.ulc.client.uitest.load.replay;

class OidInfo extends AbstractOidInfo {

	private final int oid;

	public OidInfo(IOidInfoProvider _provider, int _oid) {
		super(_provider);
		oid = _oid;
	}

	@Override
	protected int oid() {
		return oid;
	}

}
