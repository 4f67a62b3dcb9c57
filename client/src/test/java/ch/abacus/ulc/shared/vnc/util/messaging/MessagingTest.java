/*
 * Round-trips VNC messages through the dispatcher: frame serializes one message into bytes with
 * dispatchMessage, and read parses bytes back with receiveMessage. The tests check that parameter
 * types and protocol fields survive the trip and that truncated or corrupted frames are refused.
 * They also check that a parameter which cannot be written is dropped without disturbing the
 * frames that follow on the same stream.
 */
package ch.abacus.ulc.shared.vnc.util.messaging;

import static ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVNCMessageProtocol.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgField.ULCAbaVNCMsgIdentity;
import ch.abacus.ulc.shared.vnc.util.messaging.types.*;

/** The message frame of the VNC parts: what a sender writes, a receiver reads back. */
class MessagingTest {
    /**
     * Writes a single message into memory, so the returned bytes are exactly one frame.
     */
    static byte[] frame(ULCAbaVNCMsgGeneric m) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ULCAbaVNCMsgDispatcher.dispatchMessage(m, new ULCAbaMessagingOutputStream(bytes, "test", 0));
        return bytes.toByteArray();
    }

    static ULCAbaVNCMsgGeneric read(byte[] frame) throws Exception {
        return ULCAbaVNCMsgDispatcher.receiveMessage(new ULCAbaMessagingInputStream(new ByteArrayInputStream(frame)));
    }

    /** (The simulator test in client.vnc.server sends the number, text and truth types.) */
    @Test
    void portAddressBitFieldAndByteArrayTypesComeBack() throws Exception {
        // The first two values of the header identity come back as service id and message id, as
        // asserted below.
        ULCAbaVNCMsgGeneric m = new ULCAbaVNCMsgGeneric(new ULCAbaVNCMsgHeader(new ULCAbaVNCMsgIdentity((short) 2, (short) 46, (short) 0)));
        m.addParameter(new ULCAbaVNCMsgTypePort((short) 5900));
        m.addParameter(new ULCAbaVNCMsgTypeNetLocation((byte) 127, (byte) 0, (byte) 0, (byte) 1));
        m.addParameter(new ULCAbaVNCMsgTypeBitField(new boolean[] {true, false, true}));
        m.addParameter(new ULCAbaVNCMsgTypeByteArray(new byte[] {-84, -19, 0, 5}));
        ULCAbaVNCMsgGeneric back = read(frame(m));
        assertEquals(2, back.getServiceId());
        assertEquals(46, back.getMessageId());
        List<Object> values = new ArrayList<>();
        // Flattens all parameter values into one list in order: the port gives one short, the
        // address four bytes, the bit field one byte and the byte array one byte[].
        for (ULCAbaVNCMsgType t : back.getParameters())
            values.addAll(t.getValues());
        // The byte array is taken off the end first because a list comparison would compare arrays
        // by identity.
        assertArrayEquals(new byte[] {-84, -19, 0, 5}, (byte[]) values.remove(values.size() - 1));
        // The bit field true, false, true comes back as the single byte 5, that is bit 0 plus bit
        // 2 (1 + 4).
        assertEquals(Arrays.asList((short) 5900, (byte) 127, (byte) 0, (byte) 0, (byte) 1, (byte) 5), values);
    }

    @Test
    void protocolReadersFindTheFieldsWhereTheFactoriesPutThem() throws Exception {
        // Each getter has to read the field at the position where the matching create method wrote
        // it, so the values passed in come back unchanged after framing.
        ULCAbaVNCMsgGeneric ask = read(frame(createMessageViewerDirectConnectionRequest(
                "Org||HostPC||host", "Org||ViewerPC||viewer", "viewer.local", "viewer.public", 4714, (short) 0)));
        assertEquals("Org||HostPC||host", getHostID(ask));
        assertEquals("Org||ViewerPC||viewer", getViewerID(ask));
        assertEquals("viewer.local", getViewerConnViewerAddress(ask));
        assertEquals("viewer.public", getViewerConnViewerPublicAddress(ask));
        assertEquals(4714, getViewerConnViewerPort(ask));

        // The spaces around the session id do not come back from getSessionID.
        ULCAbaVNCMsgGeneric register = read(frame(createMessageHostRegistrationRequest(" Org||HostPC||host ", 4713, (short) 0)));
        assertEquals("Org||HostPC||host", getSessionID(register));
        // Both getRegistrationRFBPort and getRFBPort find the port of a registration request.
        assertEquals(4713, getRegistrationRFBPort(register));
        assertEquals(4713, getRFBPort(register));

        // 70000 is beyond the short range and the timestamp beyond int, so both fields have to be
        // carried at full width.
        ULCAbaVNCMsgGeneric report = read(frame(createConnectionReportResponse(70000, 1234567890123L)));
        assertEquals(70000, getRemoteStatus(report));
        assertEquals(1234567890123L, getLastTouched(report));
    }

    @Test
    void incompleteAndBrokenFramesAreRefused() throws Exception {
        byte[] frame = frame(createMessageText("Hello, host", (short) 0));
        assertNull(read(Arrays.copyOf(frame, 6)), "a message is read only once more than 6 bytes are there");

        // Each case works on its own clone, and changing the second byte must be reported as a
        // missing start mark.
        byte[] badStart = frame.clone();
        badStart[1] = 0x46;
        assertEquals(ULCAbaVNCMsgDispatcherException.MISSING_SIGNATURE_BEGIN,
                assertThrows(ULCAbaVNCMsgDispatcherException.class, () -> read(badStart)).getState());

        byte[] badEnd = frame.clone();
        // The last byte belongs to the end mark, so changing it must be reported as a missing end
        // mark.
        badEnd[badEnd.length - 1] = 0x49;
        assertEquals(ULCAbaVNCMsgDispatcherException.MISSING_SIGNATURE_END,
                assertThrows(ULCAbaVNCMsgDispatcherException.class, () -> read(badEnd)).getState());

        byte[] shortLength = frame.clone();
        // A different value at index 5 makes the read fail with an IOException.
        shortLength[5] = 5;
        assertThrows(IOException.class, () -> read(shortLength));

        byte[] oldStart = frame.clone();
        oldStart[0] = 0x11;
        oldStart[1] = 0x11;
        assertEquals("Hello, host", getText(read(oldStart)), "0x1111 is taken as the start mark too");
    }

    @Test
    void aParameterWithBadDataIsLeftOutOfTheFrame() throws Exception {
        ULCAbaVNCMsgGeneric m = createMessageText("Hello, host", (short) 0);
        m.addParameter(new ULCAbaVNCMsgTypeInteger(4711));
        m.addParameter(new ULCAbaVNCMsgTypeString("after"));
        m.setParameter(1, Short.valueOf((short) 5)); // a short in the integer parameter: it cannot be written
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ULCAbaMessagingOutputStream out = new ULCAbaMessagingOutputStream(bytes, "test", 0);
        // Both frames go through the same output stream, so the second read shows that the
        // unwritable parameter left no stray bytes behind.
        ULCAbaVNCMsgDispatcher.dispatchMessage(m, out);
        ULCAbaVNCMsgDispatcher.dispatchMessage(createMessageText("next", (short) 0), out);
        ULCAbaMessagingInputStream in = new ULCAbaMessagingInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        ULCAbaVNCMsgGeneric first = ULCAbaVNCMsgDispatcher.receiveMessage(in);
        // Of the three parameters, only the text and "after" remain, because the integer parameter
        // holding a short is left out; that moves "after" to index 1.
        assertEquals(2, first.getParameters().size());
        assertEquals("after", first.getParameter(1).getValues().get(0));
        assertEquals("next", getText(ULCAbaVNCMsgDispatcher.receiveMessage(in)));
    }
}
