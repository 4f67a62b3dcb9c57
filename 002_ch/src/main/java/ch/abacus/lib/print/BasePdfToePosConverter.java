package ch.abacus.lib.print;

import ch.abacus.java.FileUtil;
import ch.abacus.java.io.ByteArrayOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jpedal.PdfDecoderServer;
import org.jpedal.exception.PdfException;
import org.jpedal.fonts.FontMappings;
import org.jpedal.render.output.epos.EPOSConversionOptions;
import org.jpedal.render.output.epos.EPOSDisplay;

/**
 * BasePdfToePosConverter converts the pages of a PDF file into epos xml.
 */
public class BasePdfToePosConverter
{
    /**
     * Opened lazily by decodeFile. Null means not yet opened or already closed, and close allows a
     * later reopen.
     */
    private PdfDecoderServer         decoder;

    private File                     pdfFile;

    private File                     tempPath;

    private String                   password;

    protected EPOSConversionOptions  parameters;

    /**
     * create a base pdf to epos converter
     * 
     * @param pdfFileToConvert
     *            the pdf file to be converted to epos
     * @param tempPath
     *            the given temp path to store the resulting xml
     * @param parameters
     *            the parameters for the epos creation
     */
    public BasePdfToePosConverter(@Nonnull File pdfFileToConvert, @Nonnull File tempPath,
                    @Nullable EPOSConversionOptions parameters)
    {
        this(pdfFileToConvert, tempPath, parameters, null);
    }

    /**
     * create a base pdf to epos converter
     * 
     * @param pdfFileToConvert
     *            the pdf file to be converted to epos
     * @param tempPath
     *            the given temp path to store the resulting xml
     * @param parameters
     *            the parameters for the epos creation
     * @param password
     *            The owner or user password of the PDF, may be {@code null}.
     */
    public BasePdfToePosConverter(@Nonnull File pdfFileToConvert, @Nonnull File tempPath,
                    @Nullable EPOSConversionOptions parameters, @Nullable String password)
    {
        this.pdfFile = pdfFileToConvert;
        this.parameters = parameters;
        this.password = password;
        if (parameters == null)
        {
            // Without options, defaults are built from an empty map and cutting is enabled.
            this.parameters = new EPOSConversionOptions(new HashMap<String, String>());
            this.parameters.setAddCut(true);
        }
        // Work happens in a subdirectory named after the pdf file. For example, "a.pdf" uses
        // "a.pdf.tmp" under the given directory, and getTempPath returns this subdirectory.
        this.tempPath = new File(tempPath, this.pdfFile.getName() + ".tmp");
    }

    /**
     * get the pdf file to be converted to xml
     * 
     * @return the pdf file
     */
    public File getPdfFile()
    {
        return this.pdfFile;
    }

    /**
     * Frees all resources when decoding has finished
     */
    public void close()
    {
        if (this.decoder != null)
        {
            this.decoder.closePdfFile();
            this.decoder = null;
        }
    }

    /**
     * Opens the pdf file to be converted and obtain the page count.
     * 
     * @return the page count
     * @throws ConversionException
     *             if the pdf file cannot be opened
     */
    public int getPageCount() throws ConversionException
    {
        // Opens the pdf as a side effect, so callers are expected to call close afterwards.
        decodeFile();
        return this.decoder.getPageCount();
    }

    /**
     * decode the selected pdf file
     * 
     * @throws ConversionException
     *             if the pdf file cannot be opened
     */
    protected void decodeFile() throws ConversionException
    {
        if (this.decoder == null)
        {
            this.decoder = new PdfDecoderServer(true);
            try
            {
                this.decoder.openPdfFile(this.pdfFile.getAbsolutePath(), this.password);
            }
            catch (PdfException e)
            {
                throw new ConversionException(e);
            }

            // Runs only after the file opened successfully.
            FontMappings.setFontReplacements();
        }
    }

    /**
     * Opens the pdf-file and determines, whether or not it is a form.
     * 
     * @return true, if PDF contains a form.
     */
    public boolean isForm() throws ConversionException
    {
        decodeFile();
        return this.decoder.isForm();
    }

    /**
     * Gives the temporary directory in which the page-xml files are created.
     * 
     * @return the temporary directory
     */
    public File getTempPath()
    {
        return this.tempPath;
    }

    /**
     * get the directory that contains xml, png, etc for one page
     * 
     * @param page
     *            the 1-based index of the page to be queried, i.e. 1, 2, 3, etc.
     * @param _MakeLongFileNames
     *            {@code true} in order to use a long page file name derived from the pdf file name
     * @return the page directory
     */
    public File getPageDirectory(int page, boolean _MakeLongFileNames)
    {
        return FileUtil.concat(this.tempPath, getPageName(page, _MakeLongFileNames));
    }

    /**
    * Gives the name part used for a page. The long form is derived from the pdf file name, so that
    * it is not reused for some other document.
    * 
    * @param _page Page number
    * @param _MakeLongFileName
    *            {@code true} in order to use a long page file name derived from the pdf file name
    * @return The (hopefully) unique directory name part 
    */
    public String getPageName(int _page, boolean _MakeLongFileName)
    {
        // The short form is just the number, for example "3". The long form is derived from the
        // pdf name, so pages of different documents in one directory do not clash.
        return _MakeLongFileName ? FileUtil.changeNameExtension(pdfFile.getName(), "_" + _page) : String.valueOf(_page);
    }

    /**
     * Converts a single page to an xml file.
     * 
     * @param page
     *            the 1-based index of the page to be queried, i.e. 1, 2, 3, etc.
     * 
     * @return the xml file
     * @throws Exception
     *             thrown by the conversion
     */
    public File convertPage(int page) throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        streamConvertedPageToOutputStream(page, bos);
        // Always uses the long name and writes directly into the temp directory, not into
        // getPageDirectory.
        File result = FileUtil.concat(this.tempPath, getPageName(page, true) + ".xml");
        FileUtil.writeFile(result, bos.toByteArray());
        return result;
    }

    /**
     * Converts a given page to epos and dumps the given page in xml format into the given output
     * stream
     * 
     * @param page
     *            the 1-based index of the page to be queried, i.e. 1, 2, 3, etc.
     * @param _OutputStream
     *            the stream to be dumped to the format xml
     * @throws Exception
     *             thrown by the conversion
     */
    public void streamConvertedPageToOutputStream(int page, OutputStream _OutputStream) throws Exception
    {
        if (this.decoder == null)
        {
            decodeFile();
        }
        // mkdirs also creates missing parents. If it fails, the conversion stops before any
        // decoding.
        if (!this.tempPath.exists())
        {
            if (!this.tempPath.mkdirs())
            {
                throw new IOException("Could not create " + this.tempPath);
            }
        }
        StringBuffer xmlBuffer = new StringBuffer();
        // The page XML collects in xmlBuffer, which is copied to the stream only after a
        // successful decode.
        EPOSDisplay display = new EPOSDisplay(this.tempPath.getAbsolutePath() + File.separatorChar, page, 1, this.decoder.getPdfPageData(), this.parameters, xmlBuffer, this.decoder.getObjectStore());
        this.decoder.addExternalHandler(display, 20);
        this.decoder.decodePage(page);
        this.decoder.flushObjectValues(true);

        // Output is written only if both decode status checks pass. Otherwise nothing reaches the
        // stream, and the decoder report is carried in the exception.
        if (this.decoder.getPageDecodeStatus(2) && this.decoder.getPageDecodeStatus(1))
        {
            // Release the decoded object values
            this.decoder.flushObjectValues(true);
            // Encoded as UTF-8 regardless of the platform default.
            _OutputStream.write(xmlBuffer.toString().getBytes("UTF-8"));
        }
        else
        {
            throw new ConversionException("Could not convert PDF, PdfDecoder returned "
                            + this.decoder.getPageDecodeReport());
        }
    }

    /**
     * This Exception is thrown when the a pdf file cannot be opened, or the PdfDecoder does not
     * succeed.
     */
    public static class ConversionException extends Exception
    {
        /**
         * Instantiates a new conversion exception.
         * 
         * @param cause
         *            the cause of the error.
         */
        public ConversionException(Throwable cause)
        {
            super(cause);
        }

        /**
         * Message passing constructor
         * 
         * @param message
         *            the message for the exception
         * @param cause
         *            the cause caused the exception
         */
        public ConversionException(String message, Throwable cause)
        {
            super(message, cause);
        }

        /**
         * Message passing constructor
         * 
         * @param message
         *            message for the exception
         */
        public ConversionException(String message)
        {
            super(message);
        }

        /**
         * no arg constructor
         */
        public ConversionException()
        {
            super();
        }
    }
}
