/*
 * Callback that turns a downloaded stream into a result; downloadFromURL closes the stream.
 */
package ch.abacus.lib.print;

import java.io.IOException;
import java.io.InputStream;

public interface DownloadHandlerInterface<ReturnType>
{
    ReturnType process(InputStream inputStream) throws IOException;
}
