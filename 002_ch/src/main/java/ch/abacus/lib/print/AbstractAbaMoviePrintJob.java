package ch.abacus.lib.print;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;

import java.io.File;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

/**
 * Utility class that copies a print file before it is processed. Subclasses make the
 * {@linkplain #printImpl(File)} method do the actual reading of the incoming print file.<br>
 * The {@link #print(File)} method will copy the original print file to a temporary file and pass this
 * to the {@link #printImpl(File)} method for processing.
 */
public abstract class AbstractAbaMoviePrintJob
{
    private static final Logger LOG = Logger.getLogger(AbstractAbaMoviePrintJob.class.getName());

    /**
     * Copies the print file and passes it on to the abstract method for further processing
     * 
     * @param _File
     *            printfile
     */
    public final void print(@Nonnull File _File)
    {
        // EXIT is logged only on success, because failures leave through the rethrow below.
        LOG.info("ENTER");
        try
        {
            // printImpl works on a copy, so the caller's file stays untouched. The copy is not
            // deleted here.
            File tmpFile = FileUtil.createTempFile();
            FileUtil.copy(_File, tmpFile);
            // Logs the full caller stack at INFO on every print.
            LOG.info("About to invoke print, stack:\n" + ExceptionUtil.stackTraceFromHere());
            printImpl(tmpFile);
        }
        catch (Exception e)
        {
            throw ExceptionUtil.toUnchecked(e);
        }
        LOG.info("EXIT");
    }

    /**
     * Processes the copied print file.
     * 
     * @param _File
     *            the print file to work on
     */
    protected abstract void printImpl(@Nonnull File _File);
}
