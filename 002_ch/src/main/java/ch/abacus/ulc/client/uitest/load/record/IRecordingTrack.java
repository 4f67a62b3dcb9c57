package ch.abacus.ulc.client.uitest.load.record;

import ch.abacus.ulc.client.uitest.Response;

import com.ulcjava.base.shared.internal.Request;

import java.io.Closeable;
import java.io.IOException;

/**
 * A means to record a test scenario. To be able to replay the recorded scenario
 * as precisely as possible, this recorder captures several kinds of information
 * from sent requests and received responses.
 */
public interface IRecordingTrack extends Closeable {


    /**
     * Receive information about a request that was sent to the server.
     * @param _packet the requests sent together in one packet
     * @param _duration time elapsed since the previous recorded event
     * @param _id a sequential number starting with 1
     * @throws IOException if writing to a destination (stream, network, ..) fails
     */
    public void writeRequest(Request[] _packet, long _duration, int _id) throws IOException;

    /**
     * Receive information about a response received from the server.
     * @param _response the response sent by the server, including its meta data such as timer activities
     * @param _duration time elapsed since the previous recorded event
     * @param _id a sequential number starting with 1
     * @throws IOException if writing to a destination (stream, network, ..) fails
     */
    public void writeResponse(Response _response, long _duration, int _id) throws IOException;

    /**
     * Indicates that a series of polling requests and their responses are about to start.
     * @throws IOException if writing to a destination (stream, network, ..) fails
     */
    public void writePollingStart() throws IOException;

    /**
     * Used only during polling to reduce duplicate traffic.
     * @throws IOException if writing to a destination (stream, network, ..) fails
     */
    public void writePollingRequest(Request[] _packet, boolean _initial, int _id) throws IOException;

    /**
     * Used only during polling to reduce duplicate traffic.
     * @throws IOException if writing to a destination (stream, network, ..) fails
     */
    public void writePollingResponse(Response _response, boolean _checked, int _id) throws IOException;

    /**
     * Indicates that a series of polling requests and their responses has come to an end.
     * @param _totalTimers count of timers that ran during the polling
     * @throws IOException if writing to a destination (stream, network, ..) fails
     */
    public void writePollingEnd(int _totalTimers, long _duration) throws IOException;

}
