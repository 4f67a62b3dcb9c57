/*
 * Feeds PrintJobConverter descriptions of generated PDFs and checks the ULCPrintJobs and print
 * tasks it hands back through its delegate. Each PDF is written with iText into a temporary
 * directory, and description sets the printer, copies, collation and page mode. convert runs the
 * converter and returns the callbacks it made, recorded in a Calls object. Every test prints to a
 * RecordingPrintService registered once before any test runs, so the named printer exists without
 * a real device.
 */
package ch.abacus.lib.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.print.attribute.standard.MediaSizeName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * How a print job description becomes print tasks (printer, copies, pages, page format) and
 * what the converter reports for documents it can't use.
 */
class PrintJobConverterTest {
	static final String PRINTER = "Converter printer";

	@TempDir
	Path dir;

	@BeforeAll
	static void printer() {
		// Registering before any test puts the printer into the print service lookup before the
		// converter lists printers.
		RecordingPrintService.register(PRINTER);
	}

	/** The converter's callbacks in order, with the jobs and failures they carried. */
	static class Calls implements PrintJobConverter.PrintJobControllerDelegate {
		/**
		 * One string per callback, in call order, so a test can compare the whole sequence; jobs
		 * keeps each ready job so its tasks can be inspected.
		 */
		final List<String> events = new ArrayList<>();
		final List<ULCPrintJob> jobs = new ArrayList<>();

		@Override
		public void onNewPrintJobReady(ULCPrintJob printJob) {
			events.add("ready");
			jobs.add(printJob);
		}

		@Override
		public void onSubTasksReady(ULCPrintJob printJob, List<PrintJobDescription> subTasks) {
			// Only the number of sub-tasks is recorded; every test here expects 0.
			events.add("subtasks " + subTasks.size());
		}

		@Override
		public void onFailure(String additionalErrorDescription, Throwable error) {
			events.add("failure " + additionalErrorDescription);
		}

		@Override
		public void onFinishedPrintJob(ULCPrintJob printJob) {
			events.add("finished");
		}
	}

	/**
	 * Builds a PDF of the given page size with one short paragraph per page, so the converter sees
	 * exactly pages pages.
	 */
	File pdf(String name, Rectangle size, int pages) throws Exception {
		File file = dir.resolve(name).toFile();
		Document document = new Document(size);
		PdfWriter.getInstance(document, new FileOutputStream(file));
		document.open();
		for (int page = 1; page <= pages; page++) {
			document.newPage();
			document.add(new Paragraph("page " + page));
		}
		document.close();
		return file;
	}

	static PrintJobDescription description(File document, String printer, int copies, boolean collated, String pageMode) {
		// An empty JSON object gives a description with default values, which the setters below
		// then fill in.
		PrintJobDescription description = new PrintJobDescription().deserialize("{}");
		description.setTitle("Job");
		description.setDocument(document);
		SpoolData spoolData = new SpoolData();
		spoolData.setCopies(copies);
		spoolData.setCollated(collated);
		spoolData.setPageMode(pageMode);
		Printer target = new Printer();
		target.setName(printer);
		// The target printer is passed by name only, as the spool data's default printer.
		spoolData.setDefaultPrinter(target);
		description.setSpoolData(spoolData);
		return description;
	}

	Calls convert(PrintJobDescription... descriptions) {
		Calls calls = new Calls();
		// All callbacks have been recorded by the time this call returns, so tests read calls
		// straight away.
		new PrintJobConverter(null, dir.toFile(), calls).buildPrintjobsFromDescription(Arrays.asList(descriptions), true);
		return calls;
	}

	@Test
	void copiesAndPageModeBecomeTasksOnTheNamedPrinter() throws Exception {
		File a4 = pdf("a4.pdf", com.itextpdf.text.PageSize.A4, 3);
		// Two uncollated copies of a 3-page A4 document in Even mode.
		Calls separate = convert(description(a4, PRINTER, 2, false, "Even"));
		// A successful job reports ready, then no sub-tasks, then finished.
		assertEquals(Arrays.asList("ready", "subtasks 0", "finished"), separate.events);
		List<ULCPrintTask> tasks = separate.jobs.get(0).getPrintTasks();
		// Uncollated copies become one task per copy, each printing the whole range 1-3 once.
		assertEquals(2, tasks.size());
		for (ULCPrintTask task : tasks) {
			assertEquals(PRINTER, task.getPrinter());
			assertEquals(1, task.getCopies());
			assertEquals("1-3", task.getPageRange().toString());
			assertEquals(ULCPrintTask.OddEvenMode.Even, task.getOddEvenMode());
			assertEquals(PageFormat.PORTRAIT, task.getPageFormat().getOrientation());
			// An upright A4 page gives portrait orientation and the ISO A4 media size.
			assertEquals(MediaSizeName.ISO_A4.getValue(), task.getMediaSizeValue());
		}
		// collated copies: a task a page, each with all copies
		List<ULCPrintTask> collated = convert(description(a4, PRINTER, 2, true, "Normal")).jobs.get(0).getPrintTasks();
		assertEquals(3, collated.size());
		for (int i = 0; i < 3; i++) {
			// Page mode Normal maps to OddEvenMode.Both, and each page range is a single page
			// number: 1, 2, 3.
			assertEquals(String.valueOf(i + 1), collated.get(i).getPageRange().toString());
			assertEquals(2, collated.get(i).getCopies());
			assertEquals(ULCPrintTask.OddEvenMode.Both, collated.get(i).getOddEvenMode());
		}
	}

	@Test
	void trashDropsTheTaskAndAnUnknownPrinterFallsBackToTheDefault() throws Exception {
		File a4 = pdf("a4.pdf", com.itextpdf.text.PageSize.A4, 1);
		// Two descriptions in one call give two jobs, each with its own ready, subtasks and
		// finished sequence, in order.
		Calls calls = convert(description(a4, "$trash$", 1, false, "Normal"), description(a4, "No such printer", 1, false, "Normal"));
		assertEquals(Arrays.asList("ready", "subtasks 0", "finished", "ready", "subtasks 0", "finished"), calls.events);
		// The $trash$ printer name gives a job with no tasks at all.
		assertTrue(calls.jobs.get(0).getPrintTasks().isEmpty());
		assertEquals(1, calls.jobs.get(1).getPrintTasks().size());
		// An unknown printer name lands on PrinterList's default printer instead of causing a
		// failure.
		assertEquals(PrinterList.getDefaultPrinter(true).getName(), calls.jobs.get(1).getPrintTasks().get(0).getPrinter());
	}

	@Test
	void aLandscapePageTurnsThePaperAndFindsItsMediaSize() throws Exception {
		Rectangle a5 = com.itextpdf.text.PageSize.A5;
		// Swapping A5's width and height gives a landscape page.
		File landscape = pdf("a5.pdf", new Rectangle(a5.getHeight(), a5.getWidth()), 1);
		ULCPrintTask task = convert(description(landscape, PRINTER, 1, false, "Normal")).jobs.get(0).getPrintTasks().get(0);
		PageFormat format = task.getPageFormat();
		assertEquals(PageFormat.LANDSCAPE, format.getOrientation());
		// The wide page is still recognised as A5, not as some other paper size.
		assertEquals(MediaSizeName.ISO_A5.getValue(), task.getMediaSizeValue());
		// the paper stands upright, the page lies on it
		assertTrue(format.getPaper().getHeight() > format.getPaper().getWidth());
		assertTrue(format.getWidth() > format.getHeight());
	}

	@Test
	void aStreamEncryptedDocumentIsReadWithTheStreamPassword() throws Exception {
		File plain = pdf("plain.pdf", com.itextpdf.text.PageSize.A4, 2);
		// The same 16-byte key encrypts the file and is then given to the description as its
		// stream password.
		byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
		File encrypted = dir.resolve("encrypted.pdf").toFile();
		// The whole file's bytes are encrypted, so the converter has to decrypt with the stream
		// password before it can parse the PDF; the range 1-2 shows that both pages were read.
		Files.write(encrypted.toPath(), new org.jpedal.io.security.CryptoIDR(key).encrypt(Files.readAllBytes(plain.toPath())));
		PrintJobDescription description = description(encrypted, PRINTER, 1, false, "Normal");
		description.setStreamPassword(key);
		Calls calls = convert(description);
		assertEquals(Arrays.asList("ready", "subtasks 0", "finished"), calls.events);
		assertEquals("1-2", calls.jobs.get(0).getPrintTasks().get(0).getPageRange().toString());
	}

	@Test
	void aMissingDocumentIsSkippedAndAnUnreadableOneFails() throws Exception {
		// A document that doesn't exist produces no callbacks at all, not even a failure.
		assertEquals(new ArrayList<>(), convert(description(dir.resolve("missing.pdf").toFile(), PRINTER, 1, false, "Normal")).events);
		File broken = dir.resolve("broken.pdf").toFile();
		Files.write(broken.toPath(), "not a PDF".getBytes(StandardCharsets.US_ASCII));
		// Unparseable content reports one failure with this description, and no ready or finished.
		assertEquals(Arrays.asList("failure Could not open PDF File"), convert(description(broken, PRINTER, 1, false, "Normal")).events);
	}
}
