/*
 * Prints a PDF on an Epson ePOS printer over HTTP. print converts the file with
 * BasePdfToePosConverter in a new temporary folder. printPage posts each converted page to the
 * printer's service and parses the XML reply. The folder is removed in a finally block. An
 * exception during conversion or sending ends the job and reaches the delegate as a stack trace,
 * while a reply without success is reported for that page only.
 */
package ch.abacus.lib.print;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.xml.XMLUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.jpedal.render.output.epos.EPOSConversionOptions;
import org.jpedal.render.output.epos.EPosFont;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Print job for Epson ePOS printers
 */
public class EposPrinterJob {
	/**
	 * Namespace in which printPage looks up the response element of the printer's reply.
	 */
	public static final String EPOSE_SCHEMA = "http://www.epson-pos.com/schemas/2011/03/epos-print";

	public void print(ULCPrintJob ulcPrintJob, ULCPrintTask printTask, ULCPrinter printer, File currentFile, PrintThreadDelegate delegate) {
		File tempFolder = FolderHelper.uniqueFolder();
		FileUtil.mkdirs(tempFolder);

		EPOSConversionOptions parameters = new EPOSConversionOptions(new HashMap<>());
		parameters.setAddCut(true);
		Map<String, EPosFont> fonts = EPosFontSerializer.deserializeFontOverrides(ulcPrintJob.getFontOverrides());
		if (fonts != null) {
			parameters.getFontOverrides().putAll(fonts);
		}

		try {
			BasePdfToePosConverter converter = new BasePdfToePosConverter(currentFile, tempFolder, parameters, printTask.getPassword());
			try {
				// Pages count from 1 and each goes out in its own request, so pages sent before a
				// failure have already reached the printer.
				for (int page = 1; page <= converter.getPageCount(); page++) {
					printPage(page, ulcPrintJob, printer, converter, delegate);
				}
			} finally {
				// The converter is closed before the outer finally deletes the folder it was
				// given.
				converter.close();
			}
		} catch (Exception e) {
			delegate.failed(ulcPrintJob, ExceptionUtil.stackTrace(e));
			return;
		} finally {
			FileUtil.deleteContent(tempFolder);
			FileUtil.delete(tempFolder);
		}
	}

	protected void printPage(int page, ULCPrintJob ulcPrintJob, ULCPrinter printer, BasePdfToePosConverter converter, PrintThreadDelegate delegate) throws Exception {
		URL url = new URL("http://" + printer.getLocation() + "/cgi-bin/epos/service.cgi?devid=local_printer&timeout=10000");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// The page is streamed straight into the request body; getInputStream below waits for the
		// reply and throws on an HTTP error status.
		converter.streamConvertedPageToOutputStream(page, conn.getOutputStream());
		conn.getOutputStream().flush();

		conn.connect();

		StreamSource source = new StreamSource(conn.getInputStream());
		DOMResult result = new DOMResult();

		TransformerFactory transformerFactory = XMLUtil.newTransformerFactory();
		// block access to external DTDs and stylesheets
		transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
		Transformer transformer = transformerFactory.newTransformer();
		transformer.transform(source, result);
		Document doc = (Document) result.getNode();
		// If the reply holds no response element in this namespace, the cast gives null and the
		// next line throws, which print reports as failure.
		Element responseElement = (Element) doc.getElementsByTagNameNS(EPOSE_SCHEMA, "response").item(0);
		// Success is matched ignoring case, and a missing attribute reads as empty and counts as
		// failure; nothing is thrown here, so print goes on with the next page.
		if (!"true".equals(responseElement.getAttribute("success").toLowerCase())) {
			delegate.failed(ulcPrintJob, doc.getNodeValue());
		}
	}
}
