package ch.abacus.ulc.client.uitest.load.record;

import ch.abacus.ulc.client.uitest.AbstractQueryConnectorDecorator;
import ch.abacus.ulc.client.uitest.IQueryConnector;
import ch.abacus.ulc.client.uitest.Response;

import com.ulcjava.base.client.ConnectorException;
import com.ulcjava.base.shared.internal.Request;

import java.io.IOException;

/**
 * A servlet query connector that "listens" to the traffic it transports by
 * delegating its job to a {@link IRecorder}
 */
public class RecordingServletConnectorDecorator extends AbstractQueryConnectorDecorator {

    private final IRecorder recorder;

    public RecordingServletConnectorDecorator(IQueryConnector _decorated, IRecorder _recorder) {
        super(_decorated);
        recorder = _recorder;
    }

    public RecordingServletConnectorDecorator(IQueryConnector _decorated, IRecordingTrack _track) {
        this(_decorated, new Recorder(_track));
    }

    /**
     * First records the request, then sends a query (like super does), then records the response
     * before returning it (like super does).
     */
    @Override
    public Response sendQuery(Request[] _requests) throws ConnectorException {
        // If recording the request fails, the query is never sent. If recording the response
        // fails, the server has already processed the query but the caller gets an exception
        // instead of the response.
        try {
            recorder.recordRequest(_requests);
            Response response = super.sendQuery(_requests);
            recorder.recordResponse(response);
            return response;
        } catch( IOException e ) {
            throw new ConnectorException("Recording failed", e); // during recording, the recorder is the one who throws
        }
    }

}
