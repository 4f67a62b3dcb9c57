/*
 * The print method is the single entry point. It either hands the file to the client's AbaMovie
 * job, or opens the PDF with a JPedal decoder, selects the pages, builds the request attributes
 * and then takes one of two paths. One path streams the PDF itself, trimmed by iText into a
 * temporary copy when needed, to the service. The other renders each page through a PrinterJob
 * whose Pageable is the inner DocumentPages. The decoder opened in print is shared with
 * DocumentPages and is closed only after that path returns. Exceptions never leave print; they are
 * logged and passed to the delegate's failed.
 */
package ch.abacus.lib.print;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.Sides;

import org.jpedal.PdfDecoderServer;
import org.jpedal.io.IdrInputStream;
import org.jpedal.io.security.CryptoIDR;
import org.jpedal.objects.PdfPageData;

/**
 * Prints one task of a job on a standard printer (a javax.print service of the system).
 * <p>
 * The pages of the task's range are filtered by its odd/even mode, reversed when asked, and a blank
 * page is added to make their count even when asked. Where the service accepts PDF documents (CUPS)
 * and CUPS printing is not prohibited, the PDF with these pages goes to it; that is only possible for
 * an unprotected document without added page and indention. Otherwise the pages are rendered and
 * printed through a PrinterJob in the task's page format. Tray, media size, copies, duplex, print quality, colour and the output file
 * go along as request attributes. Errors go to the delegate's failed.
 */
public class StandardPrinterJob {
	private static final Logger LOG = Logger.getLogger("ch.abacus.print.Printing");

	/** Rendering resolution of a page, as a factor of 72 dpi. */
	private static final float RENDER_SCALE = 3f;

	/**
	 * Supplies the invocation support that registers its font mapping on every decoder this job
	 * opens.
	 */
	@Nonnull
	private final PrintSettingsInterface settings;

	/**
	 * Uses Swing printer settings for the font mapping.
	 */
	public StandardPrinterJob() {
		this(new SwingPrinterSettings());
	}

	public StandardPrinterJob(@Nonnull PrintSettingsInterface settings) {
		this.settings = settings;
	}

	/**
	 * currentFile is the PDF to print. An empty page selection returns quietly, without calling
	 * the delegate.
	 */
	public void print(ULCPrintJob ulcPrintJob, ULCPrintTask printTask, ULCPrinter printer, PrintThreadDelegate delegate, File currentFile,
			boolean prohibitCupsPrinting, boolean invokedByClientJVM) {
		try {
			// Checked before the service, so AbaMovie jobs need no print service and ignore the
			// task's page selection, tray and copies.
			if (AbaMovieConfiguration.useAbaMoviePrinter(invokedByClientJVM)) {
				createAbaMoviePrintJob(invokedByClientJVM).print(currentFile);
				return;
			}
			PrintService service = printer.getService();
			// A printer without a service is reported through the delegate directly, not as an
			// exception.
			if (service == null) {
				delegate.failed(ulcPrintJob, "Printer " + printer.getName() + " has no print service");
				return;
			}
			// The decoder is opened before the pages are selected because the selection needs the
			// document's page count.
			PdfDecoderServer decoder = openDocument(currentFile, printTask);
			try {
				List<Integer> pages = selectPages(printTask, decoder.getPageCount());
				if (pages.isEmpty()) {
					LOG.info("Nothing to print for " + ulcPrintJob.getJobName() + ", pages " + printTask.getPageRange());
					return;
				}
				// Example: always-even with 5 selected pages gives blankPage true and 6 printed
				// sheets. A blank page also makes isPlainSelection false, so such jobs always take
				// the rendered path.
				boolean blankPage = printTask.isAlwaysEvenCountOfPages() && pages.size() % 2 == 1;
				PrintRequestAttributeSet attributes = createAttributes(ulcPrintJob, printTask, printer, service);
				// The PDF is sent as it is only when CUPS printing is allowed, the selection needs
				// no rendering and the service accepts PDF input streams; any one failing
				// condition means rendering.
				if (!prohibitCupsPrinting && isPlainSelection(printTask, blankPage) && service.isDocFlavorSupported(DocFlavor.INPUT_STREAM.PDF)) {
					printDocument(service, currentFile, pages, decoder.getPageCount(), attributes);
				} else {
					printRendered(service, decoder, printTask, pages, blankPage, attributes);
				}
			} finally {
				// printRendered returns only after job.print, so the decoder stays open for every
				// page DocumentPages renders.
				decoder.closePdfFile();
			}
		} catch (Exception e) {
			// Every failure, from decoding, the stamper, the service or rendering, ends here with
			// the stack trace sent to the delegate.
			LOG.log(Level.SEVERE, "Printing " + ulcPrintJob.getJobName() + " on " + printer.getName() + " failed", e);
			delegate.failed(ulcPrintJob, ExceptionUtil.stackTrace(e));
		}
	}

	/**
	 * The print job of the AbaMovie printer of the client, loaded by name as AbstractAbaMoviePrinter
	 * loads the printer.
	 */
	@Nonnull
	private static AbstractAbaMoviePrintJob createAbaMoviePrintJob(boolean invokedByClientJVM) throws Exception {
		if (!invokedByClientJVM) {
			throw new UnsupportedOperationException("Server-side AbaMovie printer not yet supported");
		}
		// The class is looked up by name at run time; when it is not on the classpath
		// Class.forName throws, and print reports that through failed.
		return (AbstractAbaMoviePrintJob) Class.forName("ch.abacus.ulc.client.uitest.AbaMovieClientPrintJob").getDeclaredConstructor().newInstance();
	}

	/**
	 * Opens the document as the converter does: a stream password means the whole file is
	 * encrypted with the stream password as key; the PDF password opens a protected document.
	 */
	@Nonnull
	private PdfDecoderServer openDocument(File file, ULCPrintTask printTask) throws Exception {
		PdfDecoderServer decoder = new PdfDecoderServer(true);
		decoder.setRenderMode(1);
		decoder.setExtractionMode(0);
		// Without a stream password the file is read directly; with one, the whole file stream is
		// decrypted through CryptoIDR before JPedal parses it.
		if (printTask.getStreamPassword() == null) {
			decoder.openPdfFile(file.getAbsolutePath());
		} else {
			decoder.openPdfFileFromInputStream(new IdrInputStream(new BufferedInputStream(new FileInputStream(file)),
					new CryptoIDR(printTask.getStreamPassword())), false);
		}
		// The PDF password is set only when the decoder reports the document as encrypted.
		if (decoder.isEncrypted() && printTask.getPassword() != null) {
			decoder.setEncryptionPassword(printTask.getPassword());
		}
		// A failing font mapping is logged and ignored, so printing goes on without it.
		try {
			settings.getIncovationSupport().registerFontMapping(decoder);
		} catch (RuntimeException | LinkageError e) {
			LOG.log(Level.INFO, "No font mapping for printing: " + e);
		}
		return decoder;
	}

	/**
	 * The pages of the task's range that exist in the document and fit its odd/even mode, in
	 * printing order. An empty range means all pages.
	 */
	@Nonnull
	static List<Integer> selectPages(ULCPrintTask printTask, int pageCount) {
		// Example: an empty range, Even mode, 5 pages and reverse order give [4, 2].
		List<Integer> pages = new ArrayList<>();
		PageRange range = printTask.getPageRange();
		// A null range or a range with no members selects every page.
		boolean all = range == null || range.getMembers().length == 0;
		// The loop runs only up to pageCount, so range members beyond the document's end are
		// dropped without error.
		for (int page = 1; page <= pageCount; page++) {
			if (!all && !range.contains(page)) {
				continue;
			}
			ULCPrintTask.OddEvenMode mode = printTask.getOddEvenMode();
			// && binds tighter than ||: Odd keeps 1, 3, 5…, Even keeps 2, 4…, and any other mode
			// keeps every page.
			if (mode == ULCPrintTask.OddEvenMode.Odd && page % 2 == 0 || mode == ULCPrintTask.OddEvenMode.Even && page % 2 == 1) {
				continue;
			}
			pages.add(page);
		}
		// Reversing comes after filtering, so the odd/even choice is made on document page
		// numbers, not on positions.
		if (printTask.isReverseOrder()) {
			Collections.reverse(pages);
		}
		return pages;
	}

	/**
	 * Whether the printer can take the document's pages as they are: no added page, no indention,
	 * no password, no output file.
	 */
	private static boolean isPlainSelection(ULCPrintTask printTask, boolean blankPage) {
		// Any added page, indention, password, stream password or output file forces the rendered
		// path.
		return !blankPage && !isIndented(printTask) && printTask.getPassword() == null
				&& printTask.getStreamPassword() == null && printTask.getOutputFile() == null;
	}

	/**
	 * The indention applies to duplex printing with indenting chosen; its x is the shift of the
	 * front pages, its y the shift of the back pages.
	 */
	private static boolean isIndented(ULCPrintTask printTask) {
		// Boolean.parseBoolean gives false for a missing capability, so a task without
		// "duplex_indent" is never indented, whatever its indention.
		return Boolean.parseBoolean(printTask.getPrinterCapabilities().get("duplex_indent"))
				&& (printTask.getIndention().x != 0 || printTask.getIndention().y != 0);
	}

	@Nonnull
	private static PrintRequestAttributeSet createAttributes(ULCPrintJob ulcPrintJob, ULCPrintTask printTask, ULCPrinter printer, PrintService service) {
		// Builds the attributes shared by both print paths.
		PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		String jobName = ulcPrintJob.getJobName();
		// A null or empty job name adds no JobName, and the PrinterJob then keeps its own default
		// name.
		if (jobName != null && jobName.length() > 0) {
			attributes.add(new JobName(jobName, null));
		}
		// Zero or negative copies become one copy.
		attributes.add(new Copies(Math.max(1, printTask.getCopies())));
		// The task's tray name is looked up in the printer's tray map. A missing tray or a pseudo
		// tray falls back to the media size, so tray and media size are never both added.
		MediaTray tray = printTask.getTray() == null ? null : printer.getTrays().get(printTask.getTray());
		if (tray != null && !printer.isPseudoTray()) {
			attributes.add(tray);
		} else {
			MediaSizeName size = findMediaSizeName(printTask.getMediaSizeValue());
			if (size != null) {
				attributes.add(size);
			}
		}
		// A capability of "true" (any case) gives DUPLEX, any other present value gives ONE_SIDED,
		// and an absent value or an unsupported category adds nothing.
		String duplex = printTask.getPrinterCapabilities().get("duplex");
		if (duplex != null && service.isAttributeCategorySupported(Sides.class)) {
			attributes.add(Boolean.parseBoolean(duplex) ? Sides.DUPLEX : Sides.ONE_SIDED);
		}
		// "draft" and "high" map to their qualities; any other present value gives NORMAL.
		String quality = printTask.getPrinterCapabilities().get("printquality");
		if (quality != null && service.isAttributeCategorySupported(PrintQuality.class)) {
			attributes.add("draft".equals(quality) ? PrintQuality.DRAFT : "high".equals(quality) ? PrintQuality.HIGH : PrintQuality.NORMAL);
		}
		if (ulcPrintJob.isMonochrome() && service.isAttributeCategorySupported(Chromaticity.class)) {
			attributes.add(Chromaticity.MONOCHROME);
		}
		// The output file is passed as a file URI Destination, so the service writes to that file
		// instead of the printer.
		if (printTask.getOutputFile() != null) {
			attributes.add(new Destination(new File(printTask.getOutputFile()).toURI()));
		}
		return attributes;
	}

	/** The media size name with the given value (as the converter stored it), null if none. */
	private static MediaSizeName findMediaSizeName(int value) {
		// Scans the public static MediaSizeName constants by reflection and returns the first
		// whose integer value matches; no match gives null, and then no media attribute is added.
		for (Field field : MediaSizeName.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == MediaSizeName.class) {
				try {
					MediaSizeName name = (MediaSizeName) field.get(null);
					if (name.getValue() == value) {
						return name;
					}
				} catch (IllegalAccessException e) {
					// public fields only
				}
			}
		}
		return null;
	}

	/**
	 * Sends the PDF itself to the service: the file as it is when all its pages print in order,
	 * else a copy with just the selected pages in their order.
	 */
	private static void printDocument(PrintService service, File file, List<Integer> pages, int pageCount, PrintRequestAttributeSet attributes) throws Exception {
		// Example: pageCount 3 and pages [1, 2, 3] send the file unchanged. [3, 2, 1] fails at the
		// first index, and [1, 3] fails on the size, so both print a copy.
		boolean allInOrder = pages.size() == pageCount;
		for (int i = 0; allInOrder && i < pages.size(); i++) {
			allInOrder = pages.get(i) == i + 1;
		}
		File document = file;
		if (!allInOrder) {
			// The temporary copy is created next to the source file.
			document = File.createTempFile("abaprint", ".pdf", file.getParentFile());
			PdfReader reader = new PdfReader(file.getAbsolutePath());
			try (OutputStream out = new BufferedOutputStream(new FileOutputStream(document))) {
				// iText's reader drops all other pages before the stamper writes it out.
				reader.selectPages(pages);
				// Closing the stamper at once writes the trimmed document to the stream; the
				// stream, then the reader, are closed afterwards.
				new PdfStamper(reader, out).close();
			} finally {
				reader.close();
			}
		}
		try (InputStream in = new BufferedInputStream(new FileInputStream(document))) {
			service.createPrintJob().print(new SimpleDoc(in, DocFlavor.INPUT_STREAM.PDF, null), attributes);
		} finally {
			// The comparison is by identity, so only the temporary copy is deleted, never the
			// source, and it is deleted even when printing throws.
			if (document != file) {
				FileUtil.delete(document);
			}
		}
	}

	/** Renders the pages and prints them through a PrinterJob on the service. */
	private static void printRendered(PrintService service, PdfDecoderServer decoder, ULCPrintTask printTask, List<Integer> pages, boolean blankPage,
			PrintRequestAttributeSet attributes) throws PrinterException {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(service);
		// The PrinterJob keeps its own job name apart from the attribute set, so the name is
		// copied over explicitly.
		JobName jobName = (JobName) attributes.get(JobName.class);
		if (jobName != null) {
			job.setJobName(jobName.getValue());
		}
		// Tray, copies, sides and the other attributes still reach the service through
		// job.print(attributes).
		job.setPageable(new DocumentPages(decoder, printTask, pages, blankPage));
		job.print(attributes);
	}

	/**
	 * The selected pages as a Pageable: each in the task's page format (or its own size with
	 * usePdfSize), fitted into the imageable area, turned when autoRotate and the orientations
	 * differ, and shifted by the indention.
	 */
	private static class DocumentPages implements Pageable {
		private final PdfDecoderServer decoder;
		private final ULCPrintTask printTask;
		private final List<Integer> pages;
		private final boolean blankPage;

		DocumentPages(PdfDecoderServer decoder, ULCPrintTask printTask, List<Integer> pages, boolean blankPage) {
			this.decoder = decoder;
			this.printTask = printTask;
			this.pages = pages;
			this.blankPage = blankPage;
		}

		/**
		 * The blank page, when present, is the last index, one past the selected pages.
		 */
		@Override
		public int getNumberOfPages() {
			return pages.size() + (blankPage ? 1 : 0);
		}

		@Override
		public PageFormat getPageFormat(int pageIndex) {
			// The blank page and every page printed without usePdfSize use the task's page format.
			if (!printTask.isUsePdfSize() || pageIndex >= pages.size()) {
				return printTask.getPageFormat();
			}
			PdfPageData pageData = decoder.getPdfPageData();
			int page = pages.get(pageIndex);
			// Crop box sizes come in PDF points, which match the PageFormat units.
			double width = pageData.getCropBoxWidth(page);
			double height = pageData.getCropBoxHeight(page);
			PageFormat format = new PageFormat();
			Paper paper = new Paper();
			// Paper is always portrait-shaped and the orientation carries the turn; for example, a
			// 842 × 595 crop box gives 595 × 842 paper in LANDSCAPE.
			paper.setSize(Math.min(width, height), Math.max(width, height));
			// The imageable area is the whole sheet, so usePdfSize pages print without margins.
			paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
			format.setPaper(paper);
			format.setOrientation(width > height ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
			return format;
		}

		@Override
		public Printable getPrintable(int pageIndex) {
			// The index the PrinterJob passes is ignored in favour of the captured pageIndex.
			return (graphics, format, index) -> {
				if (pageIndex < pages.size()) {
					printPage(graphics, format, pages.get(pageIndex));
				}
				// The blank page draws nothing but still reports PAGE_EXISTS, so the printer
				// outputs an empty sheet.
				return Printable.PAGE_EXISTS;
			};
		}

		private void printPage(Graphics graphics, PageFormat format, int page) throws PrinterException {
			BufferedImage image;
			try {
				// Renders at RENDER_SCALE, 216 dpi, and later scales down, giving printing a finer
				// raster than the page size in points.
				image = decoder.getPageAsImage(page, RENDER_SCALE);
			} catch (Exception e) {
				throw (PrinterException) new PrinterException("Page " + page + " cannot be rendered: " + e).initCause(e);
			}
			// A null image is turned into a PrinterException carrying the decoder's report, which
			// aborts the whole job.
			if (image == null) {
				throw new PrinterException("Page " + page + " cannot be rendered: " + decoder.getPageDecodeReport());
			}
			// Drawing happens on a copy of the graphics, so the transforms below never leak into
			// the caller's graphics.
			Graphics2D g = (Graphics2D) graphics.create();
			try {
				// Nearest-neighbour interpolation keeps the bars of barcodes hard-edged when
				// scaled; other pages use bicubic.
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, printTask.isBarcode() ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
						: RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				double x = format.getImageableX();
				double y = format.getImageableY();
				double width = format.getImageableWidth();
				double height = format.getImageableHeight();
				if (isIndented(printTask)) {
					// Odd document pages (fronts) shift by indention.x and even pages (backs) by
					// indention.y, both horizontally. For example, indention (5, -3) moves page 1
					// right by 5 and page 2 left by 3.
					x += page % 2 == 1 ? printTask.getIndention().x : printTask.getIndention().y;
				}
				g.translate(x, y);
				// Back to points: a 612 × 792 page rendered at 1836 × 2376 pixels gives 612 × 792.
				double imageWidth = image.getWidth() / RENDER_SCALE;
				double imageHeight = image.getHeight() / RENDER_SCALE;
				// A turn happens only when autoRotate is set and image and area disagree on
				// landscape; for example, a 842 × 595 image into a 523 × 770 area is turned.
				boolean turn = printTask.isAutoRotate() && (imageWidth > imageHeight) != (width > height);
				if (turn) {
					// A quarter turn around the origin, after shifting by the area width, keeps
					// the turned image inside the imageable area; width and height are then
					// swapped so the fit uses the turned axes.
					g.translate(width, 0);
					g.rotate(Math.PI / 2);
					double swap = width;
					width = height;
					height = swap;
				}
				// With usePdfSize the image is drawn at its natural size, one pixel per 1/3 point.
				double scale = 1.0 / RENDER_SCALE;
				if (!printTask.isUsePdfSize()) {
					// Fits the whole page while keeping its proportions: image 612 × 792 into area
					// 523 × 770 gives min(0.855, 0.972) = 0.855, then 0.285 per rendered pixel.
					scale = Math.min(width / imageWidth, height / imageHeight) / RENDER_SCALE;
				}
				g.scale(scale, scale);
				g.drawImage(image, 0, 0, null);
			} finally {
				g.dispose();
			}
		}
	}
}
