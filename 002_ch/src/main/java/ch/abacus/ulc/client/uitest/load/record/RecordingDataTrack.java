package ch.abacus.ulc.client.uitest.load.record;

import ch.abacus.ulc.client.uitest.Response;
import ch.abacus.ulc.client.uitest.load.DataTrack;

import com.ulcjava.base.shared.internal.Request;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes recorded data to an {@link ObjectOutputStream}. **Binary-oriented.**
 */
public final class RecordingDataTrack extends DataTrack implements IRecordingTrack {

    /**
     * The stream is never reset. An object written again therefore appears as a back-reference to
     * its first written state, and every written object stays reachable until close.
     */
    private final ObjectOutputStream data;

    /**
     * Set after each ordinary response. Either writePollingStart clears it, or the next request or
     * close writes POLLIF false, so every response is followed by exactly one POLLIF flag.
     */
    private boolean needToSkipPolling = false; // if true: need to write a polling-if false

    public RecordingDataTrack(ObjectOutputStream _target) {
        data = _target;
    }

    public RecordingDataTrack(File _file) throws IOException {
        this(new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(_file))));
    }

    /**
     * Always writes the following sequence:
     * <ol>
     *     <li> {@link State#MORE}: true
     *     <li> {@link State#REQ}: <the packet>
     *     <li> {@link State#WAIT}: <duration in ms (long)>
     * </ol>
     */
    @Override
    public void writeRequest(Request[] _packet, long _duration, int _id) throws IOException {
        closePolling(); // writes a pending skipped polling option, if any

        writeMore(State.MORE, true);
        next(State.REQ);
        data.writeObject(_packet); // not reset after write
        next(State.WAIT);
        data.writeLong(_duration);
    }

    /**
     * Always writes the following sequence:
     * <ol>
     *     <li> {@link State#RSP}: <the response object>
     *     <li> {@link State#DUR}: <duration in ms (long)>
     * </ol>
     */
    @Override
    public void writeResponse(Response _response, long _duration, int _id) throws IOException {
        next(State.RSP);
        data.writeObject(_response); // not reset after write
        next(State.DUR);
        data.writeLong(_duration);

        needToSkipPolling = true;
    }

    /**
     * Indicates that a series of polling requests and their responses are about to start.
     */
    @Override
    public void writePollingStart() throws IOException {
        writeOption(State.POLLIF, true);

        needToSkipPolling = false;
    }

    /**
     * Used only during polling to reduce duplicate traffic.<br/>
     * Writes only for the initial request:
     * <ol>
     *     <li> {@link State#POLLREQ}: <the packet>
     * </ol>
     */
    @Override
    public void writePollingRequest(Request[] _packet, boolean _initial, int _id) throws IOException {
        // Later polling requests are dropped; only the initial packet of a series is stored.
        if( !_initial ) {
            return;
        }

        next(State.POLLREQ);
        data.writeObject(_packet); // not reset, write even if null
    }

    /**
     * Used only during polling to reduce duplicate traffic.<br/>
     * Writes the following sequence if there is anything to write:
     * <ol>
     * <li> {@link State#POLLMORE}: true
     * <li> {@link State#POLLRSP}: <the response object>
     * </ol>
     */
    @Override
    public void writePollingResponse(Response _rsp, boolean _checked, int _id) throws IOException {
        // Unchecked responses shrink to their oid mappings. When that yields null nothing is
        // written, so there can be fewer POLLMORE entries than polling responses.
        Response rsp = _checked ? _rsp : _rsp.extractOidMappingInfo(); // if not checked -> use oid mappings only

        if( null != rsp ) {
            writeMore(State.POLLMORE, true);
            next(State.POLLRSP);
            data.writeObject(rsp);  // not reset
        }
    }

    /**
     * Indicates that a series of polling requests and their responses has come to an end.<br/>
     * Always writes the following:
     * <ol>
     *     <li> {@link State#POLLMORE}: false
     *     <li> {@link State#POLLTOTAL}: <total timers (int)>
     *     <li> {@link State#POLLDUR}: <duration in ms (long)>
     * </ol>
     */
    @Override
    public void writePollingEnd(int _totalTimers, long _duration) throws IOException {
        // POLLMORE false ends the loop of polling responses.
        writeMore(State.POLLMORE, false);
        next(State.POLLTOTAL);
        data.writeInt(_totalTimers);
        next(State.POLLDUR);
        data.writeLong(_duration);
    }

    private void closePolling() throws IOException {
        if( needToSkipPolling ) {
            writeOption(State.POLLIF, false);

            needToSkipPolling = false;
        }
    }

    @Override
    public void close() throws IOException {
        // A pending POLLIF must precede the final MORE false to keep the written sequence in
        // order.
        closePolling();
        writeMore(State.MORE, false);

        data.close();

        super.close();
    }

    private void writeMore(State _state, boolean _more) throws IOException {
        next(_more, _state);
        data.writeBoolean(_more);
    }

    private void writeOption(State _state, boolean _present) throws IOException {
        next(_present, _state);
        data.writeBoolean(_present);
    }

}
