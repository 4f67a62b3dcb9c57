/*
 * Prints the current PDF on an Epson ePOS network printer. The file is converted page by page into
 * ePOS XML in a temporary folder, each page is POSTed to the printer's HTTP service, and the XML
 * reply is checked for success. Any exception stops the remaining pages and is reported to the
 * delegate with its stack trace. The temporary folder is removed in every case.
 */
package ch.abacus.lib.print;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.xml.XMLUtil;

import java.io.File;
import java.io.OutputStream;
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

public class EposPrinterJob {

   /**
    * Namespace of the printer's XML reply, used to find its response element.
    */
   public static final String EPOSE_SCHEMA = "http://www.epson-pos.com/schemas/2011/03/epos-print";

   public void print(final ULCPrintJob ulcPrintJob, final PrintJobLoggerInterface logger, final ULCPrintTask printTask, final ULCPrinter printer, final File currentFile, final PrintThreadDelegate delegate) {
      final File tempFolder = FolderHelper.uniqueFolder();
      FileUtil.mkdirs(tempFolder);
      // A paper cut is requested, and font overrides serialized in the job are added only when
      // deserialization returns a map.
      final EPOSConversionOptions parameters = new EPOSConversionOptions(new HashMap<>());
      parameters.setAddCut(true);
      final Map<String, EPosFont> fonts = EPosFontSerializer.deserializeFontOverrides(ulcPrintJob.getFontOverrides());
      if (fonts != null) {
         parameters.getFontOverrides().putAll(fonts);
      }

      try {
         // The task's password is passed for protected PDFs; the converter is closed before the
         // temporary folder is removed.
         final BasePdfToePosConverter converter = new BasePdfToePosConverter(currentFile, tempFolder, parameters, printTask.getPassword());
         try {

            // Pages are numbered from 1 up to and including the page count.
            for(int page = 1; page <= converter.getPageCount(); ++page) {
               printPage(page, ulcPrintJob, printer, converter, delegate);
            }
         } finally {
            converter.close();
         }
      } catch (final Exception e) {
         // The first exception from conversion or from any page ends the job; return still runs
         // the finally block below.
         delegate.failed(ulcPrintJob, ExceptionUtil.stackTrace(e));
         return;
      } finally {
         // The folder's content is removed first, then the folder itself.
         FileUtil.deleteContent(tempFolder);
         FileUtil.delete(tempFolder);
      }
   }

   protected void printPage(final int page, final ULCPrintJob ulcPrintJob, final ULCPrinter printer, final BasePdfToePosConverter converter, final PrintThreadDelegate delegate) throws Exception {
      // printer.getLocation() is used as the host part, optionally with a port, of the printer's
      // ePOS service URL; the timeout query value goes to that service.
      final URL url = new URL("http://" + printer.getLocation() + "/cgi-bin/epos/service.cgi?devid=local_printer&timeout=10000");
      final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");

      // The converted page is streamed as the request body before connect; HttpURLConnection
      // connects when the output stream is first requested.
      final OutputStream outputStream = conn.getOutputStream();
      converter.streamConvertedPageToOutputStream(page, outputStream);
      conn.getOutputStream().flush();
      conn.connect();

      // Reading the input stream sends the request and gets the reply, which is parsed into a DOM.
      final StreamSource source = new StreamSource(conn.getInputStream());
      final DOMResult result = new DOMResult();
      final TransformerFactory transformerFactory = XMLUtil.newTransformerFactory();
      // External DTD and stylesheet access are blocked for the parse of the printer's reply.
      transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
      final Transformer transformer = transformerFactory.newTransformer();
      transformer.transform(source, result);
      final Document doc = (Document) result.getNode();

      final Element element = (Element) doc.getElementsByTagNameNS(EPOSE_SCHEMA, "response").item(0);
      // A reply whose success attribute is not "true" in any letter case is reported as failed,
      // but no exception is thrown, so later pages are still sent.
      if (!"true".equals(element.getAttribute("success").toLowerCase())) {
         delegate.failed(ulcPrintJob, doc.getNodeValue());
      }

   }
}
