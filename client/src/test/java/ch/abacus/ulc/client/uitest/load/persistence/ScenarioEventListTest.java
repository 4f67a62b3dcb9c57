/*
 * Runs the main method, which writes a sample scenario to the path given as its only argument,
 * then checks the XML for its root element and the recording-date attribute. Reading the file back
 * through the File constructor must yield two entries, the second with the listed client,
 * application, program, main class, track file and zero duration.
 */
package ch.abacus.ulc.client.uitest.load.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScenarioEventListTest {

    @Test
    void mainWritesTheScenarioToTheGivenPathAndItReadsBack(@TempDir Path dir) throws Exception {
        File file = dir.resolve("scenarioevents.xml").toFile();

        ScenarioEventList.main(new String[] { file.getPath() });

        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(xml.contains("<scenario>") && xml.contains("recordingDate="), xml);
        ScenarioEventList read = new ScenarioEventList(file);
        assertEquals(2, read.getSize());
        // Entries come back typed as their base type, so the second is cast to read its fields.
        TrackEventInfo second = (TrackEventInfo) read.get(1);
        assertEquals(7777, second.getMandant());
        assertEquals(1, second.getApplication());
        assertEquals(11, second.getProgram());
        assertEquals("ch.abacus.main11", second.getMainClass());
        assertEquals("gugus2.track", second.getFileName());
        assertEquals(0L, second.getDuration());
    }

}
