/*
 * Oid info whose oid can be reset through setOid, so one instance can answer for different oids in
 * turn; the oid is 0 until set.
 */
package ch.abacus.ulc.client.uitest.load.replay;

class MutableOidInfo extends AbstractOidInfo {

	private int oid;

	public MutableOidInfo(IOidInfoProvider _provider) {
		super(_provider);
	}

	public void setOid(int _oid) {
		oid = _oid;
	}

	@Override
	protected int oid() {
		return oid;
	}

}
