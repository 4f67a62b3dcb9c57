/*
 * Rewrites a PDF for printing in two passes through files beside the input. If PdfUtil reports the
 * document can be flattened, its form fields get generated appearances and are flattened into a
 * ".$$1" file; otherwise the input is copied there unchanged. Every page of that file is then
 * imported into a new document sized to its first page and placed either shifted by the style
 * page's margins (Indent) or scaled so the document page's area fits the style page's. The
 * intermediate file is deleted and the ".$$$" file returned.
 */
package ch.abacus.lib.print;

import ch.abacus.java.FileUtil;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.io.RandomAccessSource;
import com.itextpdf.text.io.RandomAccessSourceFactory;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.RandomAccessFileOrArray;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrintjobFilter
{
	private final static int USERSPACE_DPI = 72;
	private final static double inch = 2540.0;
	private final static int NATIVE_UNITS_PER_MM = 100;
	private final static int cm = (NATIVE_UNITS_PER_MM * 10);

	/**
	 * Converts native units at 2540 per inch to PDF user space at 72 per inch, e.g. 2540 gives 72
	 * and 1000 (one cm with NATIVE_UNITS_PER_MM at 100) gives about 28.35.
	 */
	private static double nativeToDevice( double val )
	{
		return (72 * val / 2540.0);
	}

	/**
	 * Plain random access without a forced full read lets the reader fetch the file on demand
	 * instead of loading it into memory.
	 */
	public static RandomAccessFileOrArray randomAccess( String filename ) throws IOException
	{
		RandomAccessSourceFactory randomAccessSourceFactory = new RandomAccessSourceFactory();
		randomAccessSourceFactory.setForceRead( false );
		randomAccessSourceFactory.setUsePlainRandomAccess( true );
		RandomAccessSource randomAccessSource = randomAccessSourceFactory.createBestSource( filename );
		return new RandomAccessFileOrArray( randomAccessSource );
	}

	private byte[] asByteArray( String in ) throws IOException
	{
		// A null or empty password is passed on as null; any other is encoded as UTF-8 bytes.
		if( in == null || in.length() == 0 )
		{
			return null;
		}

		byte[] b = null;
		b = in.getBytes( "UTF-8" );
		return b;
	}



	public File filter( File inFile, String password, PdfDocumentScalingMode scalingMode, PrintjobPageDefinition documentPage,
			PrintjobPageDefinition stylePage ) throws IOException, DocumentException
	{

		File tempOut = FileUtil.changeExtension( inFile, ".$$1" );

		if( PdfUtil.canBeFlattened( inFile, asByteArray( password ) ) )
		{
			FileOutputStream fos = new FileOutputStream( tempOut );
			try
			{
				BufferedOutputStream bos = new BufferedOutputStream( fos );
				try
				{
					RandomAccessFileOrArray randomAccessFile = randomAccess( inFile.getAbsolutePath() );
					try
					{
						PdfReader reader = new PdfReader( randomAccessFile, asByteArray( password ) );
						try
						{
							AcroFields acroFields = reader.getAcroFields();
							PdfStamper writer = new PdfStamper( reader, bos );
							try
							{
								// Appearances are generated for the fields before flattening so
								// that their values are drawn into the flattened page content.
								acroFields.setGenerateAppearances( true );
								writer.setFormFlattening( true );
							}
							finally
							{
								// Closing the stamper writes the flattened PDF; the nested finally
								// blocks close each resource in reverse order of opening even when
								// a step throws.
								writer.close();
							}
						}
						finally
						{
							reader.close();
						}
					}
					finally
					{
						randomAccessFile.close();
					}
				}
				finally
				{
					bos.close();
				}
			}
			finally
			{
				fos.close();
			}
		}
		else
		{
			FileUtil.copy( inFile, tempOut );
		}

		File outFile = FileUtil.changeExtension( inFile, ".$$$" );

		FileOutputStream fos = new FileOutputStream( outFile );
		try
		{
			BufferedOutputStream bos = new BufferedOutputStream( fos );
			try
			{
				// The password is given again because in the copy branch the intermediate file is
				// the unchanged, possibly encrypted input.
				RandomAccessFileOrArray randomAccessFile = new RandomAccessFileOrArray( tempOut.getAbsolutePath(), false, false );
				try
				{
					PdfReader reader = new PdfReader( randomAccessFile, asByteArray( password ) );
					try
					{
						// Every output page starts with the size of page 1.
						Rectangle psize = reader.getPageSize( 1 );
						Document document = new Document( psize );
						PdfWriter writer = PdfWriter.getInstance( document, bos );
						document.open();
						if( scalingMode == null )
						{
							scalingMode = PdfDocumentScalingMode.Scale;
						}

						// The style page falls back to the document page, then both fall back to
						// empty definitions.
						if( stylePage == null )
						{
							stylePage = documentPage;
						}

						if( stylePage == null )
						{
							stylePage = new PrintjobPageDefinition();
						}
						if( documentPage == null )
						{
							documentPage = new PrintjobPageDefinition();
						}
						processFilter( writer, reader, document, scalingMode, documentPage, stylePage );
					}
					finally
					{
						reader.close();
					}
				}
				finally
				{
					randomAccessFile.close();
				}
			}
			finally
			{
				bos.close();
			}
		}
		finally
		{
			fos.close();
		}

		tempOut.delete();
		return outFile;
	}

	private void processFilter( PdfWriter writer, PdfReader reader, Document document, PdfDocumentScalingMode scalingMode,
			PrintjobPageDefinition documentPage, PrintjobPageDefinition stylePage )
	{
		try
		{
			float indentLeft;
			float indentTop;
			// Indent shifts by the style margins alone; Scale shifts by the difference, e.g. style
			// left 2000 and document left 1000 give indentLeft = nativeToDevice(1000), about 28.35
			// points.
			if( scalingMode == PdfDocumentScalingMode.Indent )
			{
				indentLeft = (float)nativeToDevice( stylePage.getMargins().left );
				indentTop = (float)nativeToDevice( stylePage.getMargins().top );
			}
			else
			{
				indentLeft = (float)nativeToDevice( stylePage.getMargins().left - documentPage.getMargins().left );
				indentTop = (float)nativeToDevice( stylePage.getMargins().top - documentPage.getMargins().top );
			}
			for( int pageNumber = 1; pageNumber <= reader.getNumberOfPages(); pageNumber++ )
			{
				PdfContentByte contentLayer = writer.getDirectContent();
				PdfImportedPage page = writer.getImportedPage( reader, pageNumber );
				if( scalingMode == PdfDocumentScalingMode.Indent )
				{
					// Unit scale, moved right by indentLeft and down by indentTop, hence the
					// negative y offset since PDF user space grows upward.
					contentLayer.addTemplate( page, 1, 0, 0, 1, indentLeft, -indentTop );
				}
				else
				{
					float relevantHorizontalStyleWidth = (float)(stylePage.getSize().getWidth() - stylePage.getMargins().left);
					float relevantHorizontalDocumentWidth = (float)(documentPage.getSize().getWidth() - documentPage.getMargins().left);
					float relevantVerticalStyleWidth = (float)(stylePage.getSize().getHeight() - stylePage.getMargins().top);
					float relevantVerticalDocumentWidth = (float)(documentPage.getSize().getHeight() - documentPage.getMargins().top);
					float factorX = relevantHorizontalStyleWidth / relevantHorizontalDocumentWidth;
					float factorY = relevantVerticalStyleWidth / relevantVerticalDocumentWidth;

					// The smaller factor keeps both directions inside the style page, e.g. widths
					// 21000-2000=19000 over 21000-1000=20000 give 0.95, and a smaller height ratio
					// would win.
					float factor = Math.min( factorX, factorY );

					float originalHeight = (float)nativeToDevice( stylePage.getSize().height );
					float scaledHeight = (float)nativeToDevice( stylePage.getSize().height * factor );
					// These stay in native units; only the margin shrink is converted when added
					// to indentLeft.
					float scaledLeftMargin = factor * documentPage.getMargins().left;
					float scaledTopMargin = factor * documentPage.getMargins().top;
					float scaledIndentLeft = (float)(indentLeft + nativeToDevice( documentPage.getMargins().left - scaledLeftMargin ));
					// Raises the scaled page by the height it lost (style height minus scaled
					// style height, in points) so its top stays at the top edge, then lowers it by
					// indentTop and by the points the document's top margin shrank.
					float scaledIndentTop = originalHeight - scaledHeight - indentTop - (float)nativeToDevice( documentPage.getMargins().top
							- scaledTopMargin );
					// Offsets are clamped at zero so a page is never pushed left of or below the
					// origin.
					contentLayer.addTemplate( page, factor, 0, 0, factor, Math.max( 0, scaledIndentLeft ), Math.max( 0, scaledIndentTop ) );
				}
				document.newPage();
			}
		}
		finally
		{
			// Closing the document in finally finishes the output even if placing a page throws.
			document.close();
		}
	}
}
