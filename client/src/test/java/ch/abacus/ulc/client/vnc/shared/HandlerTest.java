/*
 * Checks that Handler.forward, run on an empty anonymous subclass, copies everything from a
 * messaging input stream to a messaging output stream and returns once the input is used up.
 */
package ch.abacus.ulc.client.vnc.shared;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;

class HandlerTest {

    @Test
    void forwardCopiesTheStreamAndReturnsAtItsEnd() {
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        ULCAbaMessagingInputStream in = new ULCAbaMessagingInputStream(
                new ByteArrayInputStream("bridged bytes".getBytes(StandardCharsets.US_ASCII)), "viewer");
        ULCAbaMessagingOutputStream out = new ULCAbaMessagingOutputStream(copy, "host", 0);
        // The preemptive timeout runs forward on another thread and fails the test after ten
        // seconds, so a forward that kept waiting past the end of the stream cannot hang the run.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new Handler() {}.forward(in, out));
        assertEquals("bridged bytes", copy.toString(StandardCharsets.US_ASCII));
    }
}
