/*
 * Base class for replay packet logging, with hooks for outgoing and incoming packets, failures on
 * either side, and mismatching responses as requests or as text. Every hook does nothing, so
 * subclasses override only what they record. NO_LOG uses all the defaults.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.Response;

import com.ulcjava.base.shared.internal.Request;

public abstract class ReplayPacketLogger
{

	protected void logOutgoing(Request[] _play, Request[] _rec, int _packetId) throws ReplayException
	{
		// NO-OP
	}

	protected void logIncoming(Response _play, Response _rec, int _packetId) throws ReplayException
	{
		// NO-OP
	}

	/**
	 * Both the exception and the recorded data are passed, so a subclass can log the packet that
	 * failed.
	 */
	protected void logProblemWithOutgoing(Exception _e, Request[] _recorded, int _packetId) throws ReplayException
	{
		// NO-OP
	}

	protected void logProblemWithIncoming(Exception _e, Response _replayed, Response _recorded, int _packetId) throws ReplayException
	{
		// NO-OP
	}

	protected void logNonMatchingResponses(Request[] _actual, Request[] _expected, int _packetId) throws ReplayException
	{
		// NO-OP
	}

	protected void logNonMatchingResponseTexts(String _actualText, String _expectedText, int _packetId) throws ReplayException
	{
		// NO-OP
	}

	@Reviewed("CR-ATK-183")
	public static final ReplayPacketLogger NO_LOG = new ReplayPacketLogger()
	{
		// NO-OP
	};

}
