package ch.abacus.ulc.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.print.CancelablePrintJob;
import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.swing.JTree;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.security.PdfPKCS7;

import ch.abacus.lib.print.PrintJobDescription;
import ch.abacus.lib.print.PrintThread;
import ch.abacus.lib.print.PrintThreadDelegate;
import ch.abacus.lib.print.Printer;
import ch.abacus.lib.print.PrinterList;
import ch.abacus.lib.print.RecordingPrintService;
import ch.abacus.lib.print.SpoolData;
import ch.abacus.lib.print.ULCPrintJob;
import ch.abacus.lib.print.ULCPrintTask;
import ch.abacus.lib.print.airprint.AbaAirprintService;
import ch.abacus.lib.print.airprint.AirprintDocumentJob;
import ch.abacus.ulc.client.preview.sign.TestKeystore;
import standin.server.Scenario;
import standin.server.StandInServer;

/**
 * Printing through the program's start and the server stand-in, whose /files/ serve the documents:
 * a print job arriving as JSON, printed on a print service of this VM and shown in the spooler; a PDF
 * signed with a keystore the test makes (no timestamp: the TSA credentials can't be decoded); an
 * e-mail with an attachment on this machine's mailx road.
 */
class PrintingJobsTest extends AbstractLaunchTest {
	@TempDir
	Path files;

	/** The stand-in's port, known before the scenario is written (the JSON of a print job holds it). */
	int port;

	@BeforeEach
	void choosePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
	}

	/** As AbstractLaunchTest, on that port, with the stand-in serving this test's files folder. */
	@Override
	int startServer(String scenario) throws Exception {
		server = new StandInServer(Scenario.parse(scenario.replace("${port}", String.valueOf(port))), null).files(files).start(port);
		return port;
	}

	static byte[] pdf(String title, int pages) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document document = new Document();
		PdfWriter.getInstance(document, out);
		document.open();
		for (int page = 1; page <= pages; page++) {
			// Each page gets one paragraph "title, page n", which later assertions extract; three
			// pages of "Invoice 4711" give "Invoice 4711, page 1" to "page 3".
			document.newPage();
			document.add(new Paragraph(title + ", page " + page));
		}
		document.close();
		return out.toByteArray();
	}

	/** The description as the server sends it: its JSON as UTF-8 bytes, written as a scenario value. */
	static String description(String url, String title, String printer, int copies, String pageMode) {
		// Deserializing an empty JSON object gives a description with no fields set, which the
		// setters then fill.
		PrintJobDescription description = new PrintJobDescription().deserialize("{}");
		description.setUrlToPrint(url);
		description.setTitle(title);
		SpoolData spoolData = new SpoolData();
		spoolData.setCopies(copies);
		spoolData.setPageMode(pageMode);
		Printer target = new Printer();
		target.setName(printer);
		spoolData.setDefaultPrinter(target);
		description.setSpoolData(spoolData);
		byte[] json = description.serialize().getBytes(StandardCharsets.UTF_8);
		StringBuilder value = new StringBuilder("byte[");
		// Each UTF-8 byte is written as a signed decimal, so a leading '{' becomes "byte[123"; a
		// non-ASCII byte would appear as a negative number.
		for (int i = 0; i < json.length; i++) {
			value.append(i == 0 ? "" : ", ").append(json[i]);
		}
		return value.append(']').toString();
	}

	@Test
	void printJobFromJsonIsSplitPrintedAndShownInTheSpooler() throws Exception {
		// The name matches the printer that the descriptions below name as their default.
		RecordingPrintService service = RecordingPrintService.register("Test printer");
		Files.write(files.resolve("invoice.pdf"), pdf("Invoice 4711", 3));
		String url = "http://127.0.0.1:" + port + "/files/";
		// missing.pdf is never written, so the first job's download fails; the second asks for 2
		// copies of the odd pages of invoice.pdf.
		launch(FRAME + "create 20 ch.abacus.ulc.client.preview.print.UIAClientPrintjobController\n"
				+ "call 20 showClientPrintControllerFrame\n"
				+ "call 20 print \"Invoices\" true false list[" + description(url + "missing.pdf", "Missing", "Test printer", 1, "Normal")
				+ ", " + description(url + "invoice.pdf", "Invoice 4711", "Test printer", 2, "Odd") + "]\n");
		// The expected sequence is progress over both jobs, a failure carrying JSON for the
		// missing file, a fetch of invoice.pdf from /files/, then completion.
		awaitLog("#20 handleProgressDownload [2, 2]");
		awaitLog("#20 handleFailedDownload [\"{");
		awaitLog("* download invoice.pdf");
		awaitLog("#20 handleDownloadComplete []");
		// two copies, each a task of the odd pages
		await("two printed documents", () -> service.getPrinted().size() == 2);
		for (RecordingPrintService.Printed printed : service.getPrinted()) {
			PdfReader reader = new PdfReader(printed.pdf);
			assertEquals(2, reader.getNumberOfPages());
			assertEquals("Invoice 4711, page 1", PdfTextExtractor.getTextFromPage(reader, 1).trim());
			assertEquals("Invoice 4711, page 3", PdfTextExtractor.getTextFromPage(reader, 2).trim());
			reader.close();
			assertEquals("Invoice 4711", ((JobName) printed.attributes.get(JobName.class)).getValue());
			assertEquals(1, ((Copies) printed.attributes.get(Copies.class)).getValue());
		}
		// Polls until the spooler's root has exactly one child, which must be the invoice job.
		JTree spooler = await("the spooler's job", () -> {
			JTree tree = find(JTree.class, null);
			return tree != null && tree.getModel().getChildCount(tree.getModel().getRoot()) == 1 ? tree : null;
		});
		assertEquals("Invoice 4711", String.valueOf(spooler.getModel().getChild(spooler.getModel().getRoot(), 0)));
	}

	/** A job whose printer can't be reached fails: it is not also reported printed. */
	@Test
	void jobToAnUnreachablePrinterIsNotPrinted() throws Exception {
		PrinterList.addExternalPrinters(List.of("{\"printer\": \"Unreachable\", \"printerType\": \"ePos\", \"location\": \"127.0.0.1:"
				+ port + "\", \"trays\": {}}"));
		Path receipt = Files.write(files.resolve("receipt.pdf"), pdf("Receipt", 1));
		ULCPrintJob job = new ULCPrintJob();
		ULCPrintTask task = new ULCPrintTask();
		task.setPrinter("Unreachable");
		job.getPrintTasks().add(task);
		List<String> calls = new ArrayList<>();
		// The delegate only records which callback happens; the expected outcome is a single
		// failure and no printed call.
		new PrintThread(new PrintThreadDelegate() {
			@Override
			public void printed(ULCPrintJob printed) {
				calls.add("printed");
			}

			@Override
			public void failed(ULCPrintJob failed, String message) {
				calls.add("failed");
			}
		}, false, receipt.toFile(), job).run(true);
		assertEquals(List.of("failed"), calls);
	}

	/** Colour asked on an AirPrint printer that reports no colour support goes out monochrome; on a colour one, in colour. */
	@Test
	void airprintJobSendsTheChromaticityThePrinterPrints() throws Exception {
		Path pdf = Files.write(files.resolve("colour.pdf"), pdf("Colour", 1));
		// null stands for a printer that reports no colour support at all; SUPPORTED is a colour
		// printer.
		for (ColorSupported colour : new ColorSupported[] { null, ColorSupported.SUPPORTED }) {
			List<PrintRequestAttributeSet> sent = new ArrayList<>();
			// The job proxy keeps the attribute set passed as the second argument of print, and
			// answers other calls with null.
			Object job = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CancelablePrintJob.class },
					(proxy, method, args) -> method.getName().equals("print") ? sent.add((PrintRequestAttributeSet) args[1]) : null);
			// The printer proxy answers createPrintJob with that job and a lookup of
			// ColorSupported with the current value; every other call gets null.
			PrintService printer = (PrintService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PrintService.class },
					(proxy, method, args) -> method.getName().equals("createPrintJob") ? job : args != null && args[0] == ColorSupported.class ? colour : null);
			AbaAirprintService service = new AbaAirprintService(null);
			service.setService(printer);
			AirprintDocumentJob airprint = new AirprintDocumentJob(service);
			airprint.setChromaticity(Chromaticity.COLOR);
			assertTrue(airprint.printPdfDocument(pdf.toFile()));
			// Colour was asked in both passes; only the printer's reported support decides what is
			// sent.
			assertEquals(colour == null ? Chromaticity.MONOCHROME : Chromaticity.COLOR, sent.get(0).get(Chromaticity.class));
		}
	}

	@Test
	void documentSignedWithTheKeystoreWithoutTimestamp() throws Exception {
		// Builds a PKCS#12 keystore whose key "signer" is made for digital signature and
		// non-repudiation, and makes it the signing token.
		TestKeystore.useAsToken(new TestKeystore().key("signer", KeyUsage.digitalSignature | KeyUsage.nonRepudiation).toPkcs12());
		Files.write(files.resolve("contract.pdf"), pdf("Contract", 1));
		// a TSA whose credentials are scrambled: they can't be decoded here, so the signature goes
		// without a timestamp (and the TSA is never asked)
		launch(FRAME + "create 21 ch.abacus.ulc.client.preview.sign.UIASigningHelper\n"
				+ "call 21 discoverAliases true\n"
				+ "call 21 signDocument null \"signer\" \"Zurich\" \"Approved\" \"accounting\" false true \"http://127.0.0.1:9/tsa\" "
				+ "\"c2NyYW1ibGVk\" \"c2NyYW1ibGVk\" \"{}\" \"http://127.0.0.1:${port}/files/contract.pdf\"\n");
		awaitLog("#21 setDiscoveredAliases [list[\"signer\"]]");
		// The TSA credentials fail to decode, which is logged as an error while the signing
		// carries on without a timestamp.
		awaitLog("#21 errorOccured [0, \"java.security.GeneralSecurityException: Cannot decode a scrambled string");
		awaitLog("* download contract.pdf");
		awaitLog("#21 fileSigned [");
		// The fileSigned log line is the only place where the path of the signed file appears.
		String line = server.getLog().stream().filter(l -> l.startsWith("#21 fileSigned")).findFirst().get();
		assertTrue(line.endsWith("_signed.pdf\", false, false, false]"), line);
		// The path is the first quoted argument, between the opening [" and the first ",
		// separator.
		File signed = new File(line.substring(line.indexOf("[\"") + 2, line.indexOf("\", ")));
		PdfReader reader = new PdfReader(signed.getAbsolutePath());
		AcroFields fields = reader.getAcroFields();
		List<String> names = fields.getSignatureNames();
		assertEquals(1, names.size());
		// verifySignature and verify check that the signature covers the document unchanged;
		// reason, location and signer then come from the scenario call.
		PdfPKCS7 signature = fields.verifySignature(names.get(0));
		assertTrue(signature.verify());
		assertEquals("Approved", signature.getReason());
		assertEquals("Zurich", signature.getLocation());
		// A null timestamp token confirms that no TSA was used.
		assertEquals(null, signature.getTimeStampToken());
		assertTrue(signature.getSigningCertificate().getSubjectX500Principal().getName().contains("CN=signer"));
		assertEquals("Contract, page 1", PdfTextExtractor.getTextFromPage(reader, 1).trim());
		reader.close();
	}

	@Test
	void mailWithAttachmentIsHandedToMailx() throws Exception {
		byte[] attachment = pdf("Invoice 4711", 1);
		Files.write(files.resolve("invoice.pdf"), attachment);
		// A random name keeps the saved attachment from colliding with other files in the
		// temporary directory.
		String realName = "Invoice " + UUID.randomUUID() + ".pdf";
		// The canonical path is used because the expected mailx command names the attachment by
		// this path.
		File saved = new File(System.getProperty("java.io.tmpdir"), realName).getCanonicalFile();
		// the mailx command as the program logs it after the run, or as its failure names it where
		// this machine has no mailx
		List<String> seen = new ArrayList<>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				synchronized (seen) {
					// The message of a thrown error is appended, because where mailx is missing
					// the command appears in the failure instead. Both loggers may publish from
					// other threads, so the list is guarded.
					seen.add(record.getMessage() + (record.getThrown() == null ? "" : " " + record.getThrown().getMessage()));
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger mailer = Logger.getLogger("UIAClientMailer");
		Logger session = Logger.getLogger("com.ulcjava.base.client.UISession");
		mailer.addHandler(handler);
		session.addHandler(handler);
		try {
			launch(FRAME + "create 22 ch.abacus.ulc.client.preview.print.UIAClientMailer\n"
					+ "call 22 sendMail \"me@example.org\" String[\"anna@example.org\", \"\"] String[\"cc@example.org\"] null \"Invoice 4711\" "
					+ "\"Please find the invoice attached.\" String[\"http://127.0.0.1:${port}/files/invoice.pdf\"] String[\"" + realName
					+ "\"] 0 false false\n");
			awaitLog("* download invoice.pdf");
			// Only the non-empty recipient is expected; the cc follows the subject, and the
			// recipient comes last.
			String command = "[mailx, -v, -I, -a, " + saved + ", -s, Invoice 4711, -c, cc@example.org, anna@example.org]";
			await(command, () -> {
				synchronized (seen) {
					return seen.stream().anyMatch(s -> s.contains(command));
				}
			});
			assertArrayEquals(attachment, Files.readAllBytes(saved.toPath()));
		} finally {
			// The handlers are removed and the saved file deleted even if the test fails, so they
			// don't affect later tests.
			mailer.removeHandler(handler);
			session.removeHandler(handler);
			Files.deleteIfExists(saved.toPath());
		}
	}
}
