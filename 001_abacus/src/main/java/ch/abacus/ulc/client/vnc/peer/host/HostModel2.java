/*
 * Host-side model that ignores its handler, gives an empty session key for any password and always
 * reports not connected.
 */
package ch.abacus.ulc.client.vnc.peer.host;

import ch.abacus.ulc.client.vnc.peer.PeerModel2;

public class HostModel2 extends PeerModel2
{
	public HostModel2(HostHandler2 handler)
	{
	}

	@Override
	protected String getSessionKey(String password)
	{
		return "";
	}

	@Override
	public boolean isConnected()
	{
		return false;
	}
}
