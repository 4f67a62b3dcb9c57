package ch.abacus.ulc.client.uitest.load.record;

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

/**
 * Writes recorded traffic to a {@link Writer}.
 */
public class RecordingTextTrack implements IRecordingTrack {

    private final Writer text;

    private boolean flushRegularly = false;
    private boolean writeDurations = true;
    private boolean writeLocations = true;

    /**
     * The XML header and opening tag are written at once. The file is well-formed only after close
     * adds the closing tag.
     */
    public RecordingTextTrack(Writer _target) throws IOException {
        text = _target;
        text.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        text.write("<track>\n");
    }

    public RecordingTextTrack(File _file) throws IOException {
        // The UTF8 writer charset matches the encoding declared in the XML header.
        this(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(_file),"UTF8")));
    }

    /**
     * Writes the following:
     * <ol>
     *     <li> 'request' tag
     *     <li> formatted packet
     *     <li> '/request' tag
     * </ol>
     * A request with a positive duration also includes that duration.
     */
    @Override
    public void writeRequest(Request[] _packet, long _duration, int _id) throws IOException {
        writeRequestToText(_packet, _duration, _id);
        if (flushRegularly)
            flush();
    }

    /**
     * Writes the following:
     * <ol>
     *     <li> 'response' tag
     *     <li> oid mappings (if available)
     *     <li> formatted packet
     *     <li> '/response' tag
     * </ol>
     * A response with a positive duration also includes that duration.
     */
    @Override
    public void writeResponse(Response _response, long _duration, int _id) throws IOException {
        writeResponseToText(_response, _duration, _id);
        if (flushRegularly)
            flush();
    }

    @Override
    public void writePollingStart() throws IOException {
        text.write("<polling>\n");
        if (flushRegularly)
            flush();
    }

    /**
     * Writes the following:
     * <ol>
     *     <li> 'request' tag
     *     <li> formatted packet
     *     <li> '/request' tag
     * </ol>
     * Duration is always omitted.
     */
    @Override
    public void writePollingRequest(Request[] _packet, boolean _initial, int _id) throws IOException {
        // Non-initial polling requests get id 0. Recorder ids start at 1, so 0 cannot collide with
        // a real id.
        writeRequestToText(_packet, 0, _initial ? _id : 0);
        if (flushRegularly)
            flush();
    }

    /**
     * Writes the following:
     * <ol>
     *     <li> 'response' tag
     *     <li> oid mappings (if available)
     *     <li> formatted packet
     *     <li> '/response' tag
     * </ol>
     * Duration is always omitted.
     */
    @Override
    public void writePollingResponse(Response _response, boolean _checked, int _id) throws IOException {
        // Unchecked responses likewise get id 0. The full response is written here, not only its
        // oid mappings.
        writeResponseToText(_response, 0, _checked ? _id : 0);
        if (flushRegularly)
            flush();
    }

    /**
     * Writes the following:
     * <ol>
     *     <li> duration (if durations are written)
     *     <li> 'timers' tag with the total
     *     <li> '/polling' tag
     * </ol>
     */
    @Override
    public void writePollingEnd(int _totalTimers, long _duration) throws IOException {
        // Unlike requests and responses, the duration here is written even when zero or negative.
        writeDurationToText(_duration);
        text.write("<timers total=\"" + _totalTimers + "\"/>\n");
        text.write("</polling>\n");
        if (flushRegularly)
            flush();
    }

    /**
     * Writes the marker in the following form: <code>&lt;!-- (_marker) --></code>
     */
    public void writeMarker(String _marker) throws IOException {
        text.append("<!-- ").append(_marker).append(" -->\n");
        if (flushRegularly)
            flush();
    }

    /**
     * Off by default, so output can stay buffered until flush or close.
     */
    public void setFlushRegularly(boolean _value) {
        flushRegularly = _value;
    }

    public void setWriteDurations(boolean _value) {
        writeDurations = _value;
    }

    public void setWriteLocations(boolean _value) {
        writeLocations = _value;
    }

    public void flush() throws IOException {
        text.flush();
    }

    /**
     * Writes the following:
     * <ol>
     *     <li> 'request' tag
     *     <li> formatted packet
     *     <li> '/request' tag
     * </ol>
     * A request with a positive duration also includes that duration.
     */
    protected void writeRequestToText(Request[] _packet, long _duration, int _id) throws IOException {
        text.append("\n<request id=\"").append(Integer.toString(_id)).append("\" type=\"out\">\n");
        writeRequestsToText(_packet, _id);
        // Zero or negative durations are skipped, which covers every polling entry since they pass
        // 0.
        if( _duration > 0 )
            writeDurationToText(_duration);
        text.append("</request>\n");
    }

    /**
     * Writes the following:
     * <ol>
     *     <li> 'response' tag
     *     <li> oid mappings (if available)
     *     <li> formatted packet
     *     <li> '/response' tag
     * </ol>
     * A response with a positive duration also includes that duration.
     */
    protected void writeResponseToText(Response _response, long _duration, int _id) throws IOException {
        text.append("\n<response id=\"").append(Integer.toString(_id)).append("\" type=\"in\">\n");
        writeOidMappingsToText(_response.oidMappings);
        writeRequestsToText(_response.requests, _id);
        if( _duration > 0 ) {
            writeDurationToText(_duration);
        }
        text.append("</response>\n");
    }

    /**
     * Writes a 'reqs' tag, the formatted packet (annotated with locations if enabled) and the closing '/reqs' tag.
     */
    protected void writeRequestsToText(Request[] _packet, int...  _context) throws IOException {
        text.append("<reqs>\n");
        RequestFormatter formatter = new RequestFormatter();
        // The packet id is passed as annotation context. A new formatter per call keeps annotation
        // from carrying over between packets.
        if (writeLocations)
            formatter.annotate(true, _context);
        String asText = formatter.format(_packet).toString();
        text.append(asText).append("\n");
        text.append("</reqs>\n");
    }

    private void writeDurationToText(long _duration) throws IOException {
        // When durations are disabled this writes nothing, including at polling end. No newline
        // follows the tag.
        if (writeDurations)
            text.append("<duration ms=\"").append(Long.toString(_duration)).append("\"/>");
    }

    /**
     * If available, writes the oid<>hash mappings in one compact text line each.
     */
    protected void writeOidMappingsToText(OidMapping[] _mappings) throws IOException {
        if( null != _mappings ) {
            text.append("<oids>\n");
            for( OidMapping map : _mappings ) {
                text.append(map.toXmlString()).append("\n");
            }
            text.append("</oids>\n");
        }
    }

    @Override
    public void close() throws IOException {
        if( text != null ) {
            // Written before the writer closes, which also flushes any buffered text.
            text.write("</track>\n");
            text.close();
        }
    }

}
