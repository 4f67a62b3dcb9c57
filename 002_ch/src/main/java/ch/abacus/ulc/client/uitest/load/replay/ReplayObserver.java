package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.Response;

import com.ulcjava.base.shared.internal.Request;

import javax.annotation.concurrent.ThreadSafe;

@Reviewed("CR-ATK-183")
@ThreadSafe
public abstract class ReplayObserver
{

	/**
	 * Any hook may throw ReplayException or InterruptedException to influence the replay.
	 */
	@SuppressWarnings("unused"/*_requestId is useful when overriding*/)
	protected void delayingSend(int _requestId, long _millisToWait) throws ReplayException, InterruptedException
	{
		// nothing
	}

	@SuppressWarnings("unused"/*_request is useful when overriding*/)
	protected void sending(int _requestId, Request[] _request) throws ReplayException, InterruptedException
	{
		// nothing
	}

	@SuppressWarnings("unused"/*_response and _millisTaken are useful when overriding*/)
	protected void received(int _requestId, int _responseId, Response _response, long _millisTaken) throws ReplayException, InterruptedException
	{
		// nothing
	}

	@SuppressWarnings("unused"/*_responseId is useful when overriding*/)
	protected void responseWasUnacceptable(int _responseId) throws ReplayException, InterruptedException
	{
		// nothing
	}

	@SuppressWarnings("unused"/*_responseId is useful when overriding*/)
	protected void responseTimeWasUnacceptable(int _responseId, long _millisPlay, long _millisRec) throws ReplayException, InterruptedException
	{
		// nothing
	}

	@SuppressWarnings("unused"/*_pollId is useful when overriding*/)
	protected void beginPolling(int _pollId, int _responseId, Response _response) throws ReplayException, InterruptedException
	{
		// nothing
	}

	@SuppressWarnings("unused"/*_pollId is useful when overriding*/)
	protected void delayingPoll(int _pollId, int _pollNo, long _millisToWait) throws ReplayException, InterruptedException
	{
		// nothing
	}

	@SuppressWarnings("unused"/*_pollId is useful when overriding*/)
	protected void polling(int _pollId, int _pollNo, Request[] _request) throws ReplayException, InterruptedException
	{
		// nothing
	}

	@SuppressWarnings("unused"/*_pollId is useful when overriding*/)
	protected void polled(int _pollId, int _pollNo, Response _response) throws ReplayException, InterruptedException
	{
		// nothing
	}

	@SuppressWarnings("unused"/*_pollId is useful when overriding*/)
	protected void endPolling(int _pollId, Response _response) throws ReplayException, InterruptedException
	{
		// nothing
	}

	/**
	 * Shared observer that ignores every event.
	 */
	public static final ReplayObserver NONE = new ReplayObserver()
	{
		// all inherited methods are no-ops
	};

	/**
	 * Reports only unacceptable responses and response times, on standard error. All other events
	 * are ignored.
	 */
	public static final class Console extends ReplayObserver
	{

		@Override
		protected void responseTimeWasUnacceptable(int _responseId, long _millisPlay, long _millisRec)
		{
			System.err.println("[err] Unacceptable server response time (ms) for packet " + _responseId + "; playback: " + _millisPlay + "; recorded: " +
			                   _millisRec);
		}

		@Override
		protected void responseWasUnacceptable(int _responseId)
		{
			System.err.println("[err] Unexpected server response for packet " + _responseId);
		}
	}

	public static final ReplayObserver CONSOLE = new Console();

}
