/*
 * Writes replay packets as XML files under a base directory, with the live side in an "actual"
 * subdirectory and the recording in "expected". Error and mismatch hooks always write; the plain
 * outgoing and incoming hooks write only after setLogAll(true). Requests are rendered by
 * RequestFormatter, and responses put their OID mappings first. Write failures are reported on
 * standard error without stopping the replay.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.Response;
import ch.abacus.ulc.client.uitest.load.RequestFormatter;
import ch.abacus.ulc.shared.uitest.OidMapping;

import com.ulcjava.base.shared.internal.Request;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class ReplayPacketFileSystemLogger extends ReplayPacketLogger
{

	/**
	 * Relative path, so it resolves against the process working directory.
	 */
	@Reviewed("CR-ATK-183")
	public static final File TEMP = new File("temp");

	private final File logBase;

	private final int runId;

	/**
	 * Off by default, which limits logging to errors and mismatches.
	 */
	private boolean logAll = false;

	public ReplayPacketFileSystemLogger(File _logBase, int _runId)
	{
		logBase = _logBase;
		runId = _runId;
	}

	public ReplayPacketFileSystemLogger(int _runId)
	{
		this(TEMP, _runId);
	}

	public final boolean getLogAll()
	{
		return logAll;
	}

	public final void setLogAll(boolean _logAll)
	{
		logAll = _logAll;
	}

	@Override
	protected void logOutgoing(Request[] _play, Request[] _rec, int _packetId) throws ReplayException
	{
		if (logAll) {
			logRequests(_play, _rec, _packetId, "log", true);
		}
	}

	@Override
	protected void logIncoming(Response _play, Response _rec, int _packetId) throws ReplayException
	{
		if (logAll) {
			logResponses(_play, _rec, _packetId, "raw");
		}
	}

	@Override
	protected void logNonMatchingResponses(Request[] _actual, Request[] _expected, int _packetId) throws ReplayException
	{
		logRequests(_actual, _expected, _packetId, "diff-annotated", true);
	}

	@Override
	protected void logNonMatchingResponseTexts(String _actualText, String _expectedText, int _packetId) throws ReplayException
	{
		logPackets(_actualText, _expectedText, _packetId, "diff");
	}

	@Override
	protected void logProblemWithOutgoing(Exception _e, Request[] _recorded, int _packetId) throws ReplayException
	{
		// No live requests exist here, so only the expected file is written; the exception itself
		// is not recorded.
		logRequests(null, _recorded, _packetId, "err", true);
	}

	@Override
	protected void logProblemWithIncoming(Exception _e, Response _replayed, Response _recorded, int _packetId) throws ReplayException
	{
		logResponses(_replayed, _recorded, _packetId, "err");
	}

	public void logRequests(Request[] _actual, Request[] _expected, int _packetId, String _reason, boolean _annotated)
	{
		final String act = requestsToString(_actual, _packetId, _annotated);
		final String exp = requestsToString(_expected, _packetId, _annotated);
		logPackets(act, exp, _packetId, _reason);
	}

	private String requestsToString(Request[] _requests, int _packetId, boolean _annotated)
	{
		// Null gives null, which logPackets takes as "write no file for this side".
		if (_requests == null) {
			return null;
		}
		return "<reqs>\n" + new RequestFormatter().annotate(_annotated, _packetId).format(_requests).toString() + "\n</reqs>\n";
	}

	public void logResponses(Response _actual, Response _expected, int _packetId, String _reason)
	{
		final String act = responseToString(_actual, _packetId);
		final String exp = responseToString(_expected, _packetId);
		logPackets(act, exp, _packetId, _reason);
	}

	private String responseToString(Response _response, int _packetId)
	{
		if (null == _response) {
			return null;
		}
		final StringBuilder sb = new StringBuilder();
		// The oids block is written only when mappings are present; the requests always follow,
		// annotated.
		if (null != _response.oidMappings) {
			sb.append("<oids>\n");
			for (final OidMapping map : _response.oidMappings) {
				sb.append(map.toXmlString()).append("\n");
			}
			sb.append("</oids>\n");
		}
		sb.append(requestsToString(_response.requests, _packetId, true));
		return sb.toString();
	}

	public void logPackets(String _actual, String _expected, int _packetId, String _reason)
	{
		// Example: run 3, packet 42, reason "diff" gives "0003-0042-diff.xml". Both sides use the
		// same name in their own directory, so a file pair can be compared directly.
		final String fileName = String.format("%04d-%04d-%s.xml", runId, _packetId, _reason);
		if (null != _actual) {
			logPacketText(_actual, new File(getLogActual(), fileName));
		}
		if (null != _expected) {
			logPacketText(_expected, new File(getLogExpected(), fileName));
		}
	}

	private File getLogBase()
	{
		return logBase;
	}

	private File getLogActual()
	{
		return new File(getLogBase(), "actual");
	}

	private File getLogExpected()
	{
		return new File(getLogBase(), "expected");
	}

	private void logPacketText(String _text, File _target)
	{
		try {
			// Parent directories are created on each write, so the base directory need not exist
			// beforehand.
			_target.getParentFile().mkdirs();
			// The file is written as UTF-8, matching the XML declaration written first.
			final Writer fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(_target), "UTF8"));
			try {
				fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				fw.write("<packet>\n");
				fw.write(_text);
				fw.write("</packet>\n");
			} finally {
				fw.close();
			}
		} catch (IOException e) {
			// The IOException is printed and swallowed, so a logging failure never aborts the
			// replay.
			System.err.println("[err] Failed to save request log; " + e);
			// and ignore
		}
	}

	public void clearMismatchLogs()
	{
		cleanOut(getLogActual());
		cleanOut(getLogExpected());
	}

	private static void cleanOut(File _dir)
	{
		// listFiles returns null for a missing directory, which then clears nothing. Only entries
		// directly inside are deleted.
		File[] files = _dir.listFiles();
		if (null != files) {
			for (File f : files) {
				f.delete();
			}
		}
	}

}
