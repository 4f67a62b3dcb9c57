/*
 * Runs three separate checks of client desktop code. The audio test builds a WAV file, which the
 * startServer override writes into the server's files. It then launches a scenario that creates an
 * audio player and plays that file, and waits for the download and exactly one stopped event in
 * the server log. The taskbar test checks which percent values TaskbarFacade accepts. The window
 * test places a dialog with WindowUtil.adjustPosition in several positions and checks where it
 * ends up.
 */
package ch.abacus.ulc.client;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import ch.abacus.lib.awt.WindowUtil;
import ch.abacus.ulc.client.desktop.TaskbarFacade;

/**
 * The audio player plays a sound file from the server (to the machine's
 * audio line; with no line it ends at once, as the code does), the taskbar progress rules and where
 * windows are placed.
 */
class AudioDesktopJobsTest extends AbstractLaunchTest {
    /**
     * Must be set before launch, because startServer writes it to the server's files as soon as
     * the server starts.
     */
    byte[] wav;

    @Override
    int startServer(String scenario) throws Exception {
        int port = super.startServer(scenario);
        // Written right after the server starts and before the client is launched and asked to
        // play it.
        Files.write(server.getFiles().resolve("tone.wav"), wav);
        return port;
    }

    @Test
    void audioPlayerPlaysSoundFromServerAndReportsStop() throws Exception {
        // a quarter second of a 440 Hz tone, 8 kHz, 16 bit mono
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        // 8000 samples/s × 0.25 s = 2000 samples, at 2 bytes each = 4000 bytes.
        byte[] pcm = new byte[4000];
        for (int i = 0; i < pcm.length / 2; i++) {
            // Sample i falls at time i/8000 s. An amplitude of 8000 stays well inside the 16-bit
            // range.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
            // Little-endian, as the false argument of the format says: low byte first, then high
            // byte.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The length is given in frames: 4000 bytes / 2 = 2000 one-sample frames.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2),
                AudioFileFormat.Type.WAVE, out);
        wav = out.toByteArray();
        launch(FRAME + "create 60 ch.abacus.ulc.client.audioplayer.UIAAudioPlayer\n"
                + "call 60 play \"http://127.0.0.1:${port}/files/tone.wav\"\n");
        awaitLog("* download tone.wav");
        // The player reports the end of playback to the server as a "stopped" event on its
        // audioPlayerListener.
        awaitLog("#60 handleEvent [\"audioPlayerListener\", \"stopped\", [");
        // The end of playback must be reported once, not more.
        assertEquals(1, server.getLog().stream().filter(l -> l.contains("\"stopped\"")).count());
    }

    @Test
    void taskbarProgressTakesPercentOnlyWhenDeterminate() throws Exception {
        // The frame is created on the event thread, and FormsSession.edt hands back the value of
        // the lambda.
        JFrame frame = FormsSession.edt(() -> new JFrame("progress"));
        // With the second argument false, the percent must be within 0..100: 101 and -1 are
        // refused, while 100 is accepted. With it true, -1 passes.
        assertThrows(IllegalArgumentException.class, () -> TaskbarFacade.setTaskBarProgress(frame, false, 101, true));
        assertThrows(IllegalArgumentException.class, () -> TaskbarFacade.setTaskBarProgress(frame, false, -1, false));
        assertDoesNotThrow(() -> {
            TaskbarFacade.setTaskBarProgress(frame, true, -1, true);
            TaskbarFacade.setTaskBarProgress(frame, false, 100, true);
            TaskbarFacade.pauseTaskBarProgress(frame);
            TaskbarFacade.hideTaskBarProgress(frame);
            TaskbarFacade.requestAttention(frame);
        });
    }

    @Test
    void windowPositionsStayOnTheScreen() throws Exception {
        // Creating, placing and disposing the windows all happen on the event thread.
        FormsSession.edt(() -> {
            JFrame parent = new JFrame("parent");
            JDialog dialog = new JDialog(parent);
            try {
                dialog.setSize(300, 200);
                Rectangle screen = dialog.getGraphicsConfiguration().getBounds();
                // Where the 300×200 dialog sits when it is flush with the screen's lower right
                // corner.
                Point bottomRight = new Point(screen.x + screen.width - 300, screen.y + screen.height - 200);
                // centred over a parent at the screen's corner: pushed back onto the screen
                parent.setBounds(screen.x + screen.width - 100, screen.y + screen.height - 50, 200, 100);
                WindowUtil.adjustPosition(parent, dialog, WindowUtil.Position.ParentCenter);
                assertEquals(bottomRight, dialog.getLocation());
                parent.setLocation(screen.x + 10, screen.y + 10);
                WindowUtil.adjustPosition(parent, dialog, WindowUtil.Position.Cascading);
                // With the parent at (10, 10), Cascading puts the dialog 21 pixels right and 21
                // pixels down from it, at (31, 31).
                assertEquals(new Point(screen.x + 31, screen.y + 31), dialog.getLocation());
                WindowUtil.adjustPosition(parent, dialog, WindowUtil.Position.ScreenBottomLeft);
                // ScreenBottomLeft puts the dialog on the screen's left edge, 40 pixels above the
                // flush-bottom y of height - 200.
                assertEquals(new Point(screen.x, bottomRight.y - 40), dialog.getLocation());
                // larger than the screen: its top left corner stays on the screen
                dialog.setSize(screen.width + 100, screen.height + 100);
                WindowUtil.adjustPosition(parent, dialog, WindowUtil.Position.ScreenCenter);
                assertEquals(screen.getLocation(), dialog.getLocation());
            } finally {
                // Disposed even when an assertion fails, dialog first and then its parent.
                dialog.dispose();
                parent.dispose();
            }
            return null;
        });
    }
}
