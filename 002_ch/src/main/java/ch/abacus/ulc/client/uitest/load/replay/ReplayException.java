/*
 * Checked exceptions raised during replay, with one nested subclass per failure kind: unmappable
 * or unknown OIDs, the server stopping or not stopping communication, a wrong polling timer count,
 * a bad OID mapping, and a response tree mismatch. Several keep the data that caused the failure
 * so callers can inspect it. Each builds its message from its constructor arguments.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.ulc.shared.uitest.OidMapping;

public class ReplayException extends Exception
{

	public static final class UnknownReplayOid extends ReplayException
	{

		private final OidMappingKey replayKey;

		private final OidMapping recordedMapping;

		public UnknownReplayOid(OidMappingKey _replayKey, OidMapping _recordedMapping)
		{
			super("Unmappable replay oid " + _replayKey + " for source oid " + _recordedMapping);
			replayKey = _replayKey;
			recordedMapping = _recordedMapping;
		}

		public OidMappingKey getReplayKey()
		{
			return replayKey;
		}

		public OidMapping getRecordedMapping()
		{
			return recordedMapping;
		}

	}

	public static final class ErrorMappingParentOid extends ReplayException
	{

		private final OidMapping childMapping;

		public ErrorMappingParentOid(OidMapping _childMapping, Throwable _cause)
		{
			super("Error mapping parent oid for " + _childMapping, _cause);
			childMapping = _childMapping;
		}

		public OidMapping getChildMapping()
		{
			return childMapping;
		}

	}

	public static final class UnknownRecordedOid extends ReplayException
	{

		private final int oid;

		public UnknownRecordedOid(int _oid)
		{
			super("Unknown recorded oid: " + _oid);
			oid = _oid;
		}

		public int getOid()
		{
			return oid;
		}

	}

	public static class CommunicationStopped extends ReplayException
	{

		public CommunicationStopped(Object _reason)
		{
			super(msgFor(_reason));
		}

		/**
		 * Static because it runs inside the super(...) argument, before the instance exists. A
		 * null reason yields a fixed message instead of "null".
		 */
		private static String msgFor(Object _reason)
		{
			if (null != _reason) {
				return "Server stopped communication; message is:\n" + _reason.toString();
			} else {
				return "Server stopped communication without specifying a message";
			}
		}

	}

	public static class CommunicationNotStopped extends ReplayException
	{

		public CommunicationNotStopped()
		{
			super("Server has not stopped communication but reached end of track");
		}

	}

	public static class PollingTimerTotalBad extends ReplayException
	{

		public PollingTimerTotalBad(int _want, int _have)
		{
			super("Expected " + fmt(_want) + " polling timers, but saw " + fmt(_have));
		}

		private static String fmt(int _have)
		{
			// Negative counts print as "some", so PollingTimerTotalBad(3, -1) reads "Expected 3
			// polling timers, but saw some".
			return _have < 0 ? "some" : Integer.toString(_have);
		}

	}

	public static class OidMappingBad extends ReplayException
	{

		public OidMappingBad(String _message, Throwable _cause)
		{
			super(_message, _cause);
		}

	}

	public static class ResponseDataTreeBad extends ReplayException
	{

		private final ResponseDataTree recorded;
		private final ResponseDataTree replayed;

		private final ResponseDataTree.Diff diff;

		private final int packetId;

		/**
		 * Keeps both full trees and the diff alongside the packet id, so a handler can show more
		 * than the message text.
		 */
		public ResponseDataTreeBad(ResponseDataTree _recorded, ResponseDataTree _replayed, ResponseDataTree.Diff _diff,
		                           int _packetId)
		{
			super(buildMessage(_diff, _packetId));
			recorded = _recorded;
			replayed = _replayed;
			diff = _diff;
			packetId = _packetId;
		}

		/**
		 * The message names the packet, then the differing expected and actual nodes, then each
		 * side's path through the tree.
		 */
		private static String buildMessage(ResponseDataTree.Diff _diff, int _packetId)
		{
			final StringBuilder b = new StringBuilder();
			b.append("Response data mismatch in packet ").append(_packetId).append(".");
			b.append("\nExpected: ").append(_diff.differingNode(ResponseDataTree.DiffSource.EXPECTED));
			b.append("\nActual: ").append(_diff.differingNode(ResponseDataTree.DiffSource.ACTUAL));
			b.append("\nExpected path: ");
			appendDiffPath(b, _diff, ResponseDataTree.DiffSource.EXPECTED);
			b.append("\nActual path: ");
			appendDiffPath(b, _diff, ResponseDataTree.DiffSource.ACTUAL);
			return b.toString();
		}

		private static void appendDiffPath(StringBuilder _b, ResponseDataTree.Diff _diff, ResponseDataTree.DiffSource _source)
		{
			// Each path element adds " ->" plus its node's context for the given side. Elements
			// whose context is null or empty are skipped, so the path lists only labelled nodes.
			for (ResponseDataTree.DiffPathElement e : _diff.path()) {
				final ResponseDataTree.Node n = e.node(_source);
				final String context = n.contextString();
				if (null != context && !"".equals(context)) {
					_b.append(" ->").append(context);
				}
			}
		}

		public final ResponseDataTree getRecorded()
		{
			return recorded;
		}

		public final ResponseDataTree getReplayed()
		{
			return replayed;
		}

		public final ResponseDataTree.Diff getDiff()
		{
			return diff;
		}

		public int getPacketId()
		{
			return packetId;
		}
	}

	/**
	 * Constructors are protected, so only subclasses and classes in this package create
	 * ReplayException instances.
	 */
	protected ReplayException()
	{
	}

	protected ReplayException(String _message)
	{
		super(_message);
	}

	protected ReplayException(Throwable _cause)
	{
		super(_cause);
	}

	protected ReplayException(String _message, Throwable _cause)
	{
		super(_message, _cause);
	}

}
