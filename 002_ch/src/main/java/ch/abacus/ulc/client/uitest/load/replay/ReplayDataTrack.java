/*
 * Reads a recorded replay track back from an object stream in the order it was written. Object,
 * long and int reads first pass the inherited next() the track states they belong to, then pull
 * the value from the stream. Boolean flags are read before next() is called. Callers must
 * therefore read in the recorded order.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.ulc.client.uitest.Response;
import ch.abacus.ulc.client.uitest.load.DataTrack;

import com.ulcjava.base.shared.internal.Request;

import java.io.IOException;
import java.io.ObjectInputStream;

final class ReplayDataTrack extends DataTrack
{

	private final ObjectInputStream data;

	public ReplayDataTrack(ObjectInputStream _data)
	{
		data = _data;
	}

	public Request[] readRequest() throws IOException, ClassNotFoundException
	{
		next(State.REQ, State.POLLREQ);
		return (Request[]) data.readObject();
	}

	public Response readResponse() throws IOException, ClassNotFoundException
	{
		next(State.RSP, State.POLLRSP);
		return (Response) data.readObject();
	}

	public long readDuration() throws IOException
	{
		next(State.WAIT, State.DUR, State.POLLDUR);
		return data.readLong();
	}

	public int readTotal() throws IOException
	{
		next(State.POLLTOTAL);
		return data.readInt();
	}

	public boolean readMoreReqs() throws IOException
	{
		return readFlag(State.MORE);
	}

	public boolean readHasPoll() throws IOException
	{
		return readFlag(State.POLLIF);
	}

	public boolean readMorePolls() throws IOException
	{
		return readFlag(State.POLLMORE);
	}

	/**
	 * The boolean is read before next() because the flag value itself is handed on to choose the
	 * following state.
	 */
	private boolean readFlag(State... _state) throws IOException
	{
		final boolean flag = data.readBoolean();
		next(flag, _state);
		return flag;
	}

	@Override
	public void close() throws IOException
	{
		data.close();
		super.close();
	}

}
