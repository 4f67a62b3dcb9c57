/*
 * Remembers files per PDF decoder so they can be deleted together later; add creates a decoder's
 * list on first use, and clear deletes every file recorded for that decoder.
 */
package ch.abacus.ulc.client.preview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jpedal.PdfDecoderInt;

public class FileCache
{
    private Map<PdfDecoderInt, List<File>> cache = new ConcurrentHashMap<>();


    public FileCache()
    {

    }


    public void add(PdfDecoderInt decoder, File file)
    {
        List<File> files = cache.get(decoder);
        if (files == null)
        {
            files = new ArrayList<>();
            cache.put(decoder, files);
        }
        files.add(file);
    }


    public void clear(PdfDecoderInt decoder)
    {
        if (decoder == null)
        {
            return;
        }

        List<File> files = cache.get(decoder);
        if (files == null)
        {
            return;
        }

        // The boolean from delete is not checked, so a file that cannot be deleted is passed over
        // silently.
        for (File file : files)
        {
            file.delete();
        }
    }
}
