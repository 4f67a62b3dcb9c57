package ch.abacus.ulc.client.uitest.load.record;

import ch.abacus.ulc.client.uitest.Response;

import com.ulcjava.base.client.ConnectorException;
import com.ulcjava.base.shared.internal.Request;

import java.io.Closeable;
import java.io.IOException;

/**
 * A means to record a test scenario. To be able to replay the recorded scenario
 * as precisely as possible, this recorder captures several kinds of information
 * from sent requests and received responses.
 */
public interface IRecorder extends Closeable {

    /**
     * @param _packet the requests sent together in one packet
     * @throws IOException if writing to a destination (stream, network, ..) fails
     */
    public void recordRequest(Request[] _packet) throws ConnectorException, IOException;

    /**
     * @param _response the response sent by the server, including its meta data such as timer activities
     * @throws IOException if writing to a destination (stream, network, ..) fails
     */
    public void recordResponse(Response _response) throws ConnectorException, IOException;

}
