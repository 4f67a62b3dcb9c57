package ch.abacus.ulc.client.uitest.load.record;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Represents a concrete Recording Track, writing a binary data track and an XML text track next to it.
 */
public class RecordingTrack extends RecordingTrackComposition {
   /**
    * The XML text track sits beside the data track file, named after it with ".xml" appended; e.g.
    * run.bin gives run.bin.xml.
    */
   public RecordingTrack(File _trackFile) throws FileNotFoundException, IOException {
      super(new RecordingDataTrack(_trackFile), new RecordingTextTrack(new File(_trackFile.getParentFile(),
            _trackFile.getName() + ".xml")));
   }
}
