/*
 * Turns print job descriptions into ULCPrintJob objects and hands each result to a delegate. For
 * each description it opens the PDF with a JPedal decoder, lets PrintTaskController split it into
 * print tasks, and resolves a printer for each task. It fills every task with a page format built
 * from the PDF box and the style and document margins. It then reopens the PDF and extracts sub
 * documents linked from pages that carry links, turning each into a new derived description. The
 * instance keeps running state across jobs: page counters add up, and the link page list filled
 * while one job is created is read right afterwards by processSubreports. Errors go to the
 * delegate instead of being thrown.
 */
package ch.abacus.lib.print;

import ch.abacus.java.FileUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.lib.preview.LinkContainer;
import ch.abacus.lib.preview.SoftLink;
import ch.abacus.lib.print.util.PdfEncryptor;

import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

import org.jpedal.PdfDecoderInt;
import org.jpedal.PdfDecoderServer;
import org.jpedal.exception.PdfException;
import org.jpedal.io.IdrInputStream;
import org.jpedal.io.security.CryptoIDR;
import org.jpedal.objects.PdfPageData;

/**
 * convert multiple PrintJobDescriptions into one or many ULCPrintJob instances
 */
public class PrintJobConverter {

  /**
   * Sum of the page counts of every document this instance has opened. It is handed to each
   * PrintTaskController and is never reset.
   */
  private int totalPageCount = 0;
  /**
   * Last page reported by the previous PrintTaskController, so that the next description continues
   * from there.
   */
  private int lastPage = 0;
  /**
   * Created on the first extracted sub document as a uniquely named subfolder of tempFolder, then
   * reused for all later ones.
   */
  private File subreportsOutputFolder = null;
  private File tempFolder;
  /**
   * Pages (1-based) of the current job that carry at least one link, with no duplicates. It is
   * cleared and filled while a job is created and read by processSubreports.
   */
  private List<Integer> totalSubReports = new ArrayList<Integer>();
  private PrintJobControllerDelegate delegate;
  private ULCPrintJob parent;
  /**
   * Collects the failures of print tasks skipped because no printer could be resolved.
   */
  private PrintJobLogger logger = new PrintJobLogger(true);


  /**
   * parent may be null; tempFolder and delegate are required.
   * @param tempFolder folder where documents and sub documents are stored
   * @param delegate PrintJobControllerDelegate object for error/result handling.
   */
  public PrintJobConverter(@Nullable ULCPrintJob parent, @Nonnull File tempFolder, @Nonnull PrintJobControllerDelegate delegate) {
    this.tempFolder = tempFolder;
    this.delegate = delegate;
    this.parent = parent;
  }


  /**
   * The delegate calls for a job (ready, sub tasks, finished) happen only when a job was created.
   * A missing file or a PDF error yields null, so no callback is made for that description. An
   * IOException from getDocument is reported and the loop goes on with the next description.
   */
  public void buildPrintjobsFromDescription(@Nonnull List<PrintJobDescription> descriptions, boolean invokedByClientJVM) {
    for(PrintJobDescription description : descriptions) {
      try {
        File file = description.getDocument(tempFolder);
        ULCPrintJob printJob = createPrintjobFromJobDescription(description, file, invokedByClientJVM);
        if(printJob != null) {
          delegate.onNewPrintJobReady(printJob);
          // Must run directly after createPrintjobFromJobDescription, because totalSubReports
          // holds only the link pages of the job just created.
          List<PrintJobDescription> newDesc = processSubreports(description, file, totalSubReports); //call error delegate method
          delegate.onSubTasksReady(printJob, newDesc);
          delegate.onFinishedPrintJob(printJob);
        }
      } catch (IOException io) {
        delegate.onFailure("Couldn't fetch document from server for job " + description.getTitle(), io);
      }
    }
  }


  /**
   * Creates a ULCPrintJob object that can be used by the print server.
   * @param description The job description needed for converting into a ULCPrintJob
   * @param document The document to convert.
   * @return the ULCPrintJob object. null, if (document.exists() == false) or the PDF could not be processed
   */
  private ULCPrintJob createPrintjobFromJobDescription(PrintJobDescription description, File document, boolean invokedByClientJVM) {
    // A missing document gives null without any delegate failure call.
    if(!document.exists()) return null;
    ULCPrintJob ulcPrintJob = new ULCPrintJob(parent);
    // The decoder is always closed in the finally block below, on success and on failure alike.
    PdfDecoderInt decoder = createDecoder();

    ulcPrintJob.setDocument(document);
    try {
      // Without a stream password the file is opened by path. Otherwise it is read through a
      // decrypting IdrInputStream, as for sub documents whose streams carry their own password.
      if (description.getStreamPassword() == null) {
        decoder.openPdfFile(document.getAbsolutePath());
      } else {
        // With a stream password set, the key is built from getStreamPassword().
        decoder.openPdfFileFromInputStream(new IdrInputStream(
            new BufferedInputStream(new FileInputStream(document)),
            new CryptoIDR(description.getStreamPassword())), false);
      }

      // The document password is set only when the decoder reports encryption and a password is
      // present.
      if(decoder.isEncrypted()) {
        if(description.getPassword() != null) decoder.setEncryptionPassword(description.getPassword());
      }
      // Added before the controller is created, so the controller's total already includes this
      // document.
      totalPageCount += decoder.getPageCount();

      ulcPrintJob.setJobName(description.getTitle());
      ulcPrintJob.setSuppressAnnotationMarks(description.getSpoolData().isSuppressAnnotationMarks());
      ulcPrintJob.setLanguage(description.getLanguage());
      ulcPrintJob.setAuthor(description.getAuthor());
      ulcPrintJob.setProducer(description.getProducer());
      ulcPrintJob.setPrintTextMode(description.getPrintTextMode());

      Logger.getLogger("ch.abacus.print.Printing").log(Level.INFO, "Creating " + ulcPrintJob.getJobName());

      // create print tasks
      PrintTaskController controller = new PrintTaskController(description.getTrayInfos(), description.isSeparateSubjobs(),
          description.getSpoolData(), description.getBanners(), description.getSummaries(), decoder, lastPage, totalPageCount);

      // The second argument is 1 for subreports and 0 otherwise, the same value later stored as
      // the subreport number.
      controller.readConfiguration(description.getSubjobId(), description.isSubreport() ? 1 : 0);
      lastPage = controller.getLastPage();
      List<PrintTask> printTasks = controller.getPrintTasks();
      // Cleared only after the controller succeeded, so link pages from the previous job are
      // dropped before this job's pages are collected.
      totalSubReports.clear();

      // run through all print tasks
      for (PrintTask task : printTasks) {
        // A task without a printer creates no ULCPrintTask. It is logged to java.util.logging and
        // to the job logger.
        if (task.getPrinter() == null) {
          Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Could not find printer for print task. Cannot print pages " + task.getRange() + ", printer is null");
          logger.failed("(1) Could not find printer for print task. Cannot print pages " + task.getRange() + ", printer is null", null);
          continue;
        }
        // Looked up by lower-cased name. The names $trash$ and $none$ (any case) are skipped
        // silently when unknown; any other unknown name falls back to the default printer.
        ULCPrinter printer = PrinterList.get(task.getPrinter().getName().toLowerCase(), invokedByClientJVM);
        if (printer == null) {
          if (("$trash$".equalsIgnoreCase(task.getPrinter().getName()) ||
              "$none$".equalsIgnoreCase(task.getPrinter().getName()))) {
            continue;
          }
          printer = PrinterList.getDefaultPrinter(invokedByClientJVM);
        }
        // The default printer can be missing too, so the task is skipped and logged.
        if (printer == null) {
          logger.failed("(2) Could not find printer for print task. Cannot print pages " + task.getRange() + ", printer is null", null);
          continue;
        }
        // Capabilities are fetched with the job language before getCapability("duplex") is queried
        // further down.
        printer.fetchPrinterCapabilities(ulcPrintJob.getLanguage());
        ULCPrintTask printTask = new ULCPrintTask();
        ulcPrintJob.getPrintTasks().add(printTask);
        printTask.setPassword(description.getPassword());
        printTask.setStreamPassword(description.getStreamPassword());
        // Visits every page and keeps those in the task range. The page format is overwritten for
        // each matching page, so the task keeps the last one's format. Example: range 2-3 in a
        // 5-page document gives page 3's format. A range with no page in the document leaves the
        // format unset.
        for (int n = 1; n <= decoder.getPageCount(); n++) {
          if (task.getRange().contains(Integer.valueOf(n))) {
            PdfPageData pageData = decoder.getPdfPageData();
            PageFormat pageFormat = setupPageFormat(printTask, pageData, n, description);
            printTask.setPageFormat(pageFormat);
            printTask.setStyleDefinition(description.getStyleDefinition());
            printTask.setDocumentDefinition(description.getDocumentDefinition());
            ArrayList<SoftLink> links = new ArrayList<SoftLink>();
            LinkContainer.loadLinksForPage(decoder, links, n, 1);
            // Records link pages for processSubreports; the contains check keeps pages listed by
            // several tasks from being added twice.
            if (links.size() > 0 && !totalSubReports.contains(n))
              totalSubReports.add(n);
          }
        }

        // copy the selected capabilities of this printer into the print task
        List<ULCPrinterCapability> prtCaps = description.getCapabilities().get(printer.getName());
        // Selections are looked up under the resolved printer's name, so a fallback default
        // printer only gets selections stored under its own name.
        if (prtCaps != null) {
          for (ULCPrinterCapability prtCap : prtCaps) {
            printTask.getPrinterCapabilities().put(prtCap.getName(), prtCap.getSelected());
          }
        }

        printTask.setCopies(task.getCopies());
        printTask.setSubreportNumber(description.isSubreport() ? 1 : 0);
        printTask.setPrinter(printer.getName());
        try {
          // Uses the first bin of the task's printer. Any RuntimeException, such as an empty bin
          // list, leaves the tray unset.
          printTask.setTray(task.getPrinter().getBins().get(0).getName());
        } catch (RuntimeException e1) {
          // no tray available, ignored
        }
        printTask.setPageRange(new PageRange(task.getRange().toString()));
        printTask.setReverseOrder(task.isReverse());
        printTask.setOutputFile(task.getDestination());

        // With duplex selected, the vertical indention is the document right margin minus the
        // style left margin, scaled by 72/1000/2.54. The first division is integer, so 2540
        // becomes 182880/1000 = 182, then 182/2.54 = 71.65, cast to 71.
        if (printer.getCapability("duplex") != null && Boolean.parseBoolean(printer.getCapability("duplex").getSelected())) {
          Boundaries stylePage = description.getStyleDefinition().getMargins();
          Boundaries documentPage = description.getDocumentDefinition().getMargins();
          int margin = documentPage.right - stylePage.left;
          margin = (int) (margin * 72 / 1000 / 2.54);
          printTask.setIndention(new Point(0, margin));
        }
      } //for
    } catch (PdfException e) {
      // Both handlers report the same message and return null. The finally block still closes the
      // decoder.
      delegate.onFailure("Could not open PDF File", e);
      return null;
    } catch (Exception e) {
      delegate.onFailure("Could not open PDF File", e);
      return null;
    } finally {
      decoder.closePdfFile();
    }
    return ulcPrintJob;
  }

  /**
   * Both methods call this and get a fresh decoder with a 10 MB stream cache, so each opens the
   * document independently.
   */
  private PdfDecoderServer createDecoder() {
    PdfDecoderServer decoder = new PdfDecoderServer(true);
    decoder.setStreamCacheSize(10 * 1024 * 1024);
    decoder.setRenderMode(1);
    decoder.setExtractionMode(1);
    decoder.flushObjectValues(true);
    return decoder;
  }

  /**
   * Extracts the documents attached by links on the given pages and creates a job description
   * for each of them, based on the given parent job description.
   * @return A list of PrintJobDescriptions
   */
  public List<PrintJobDescription> processSubreports(PrintJobDescription parentDescription, File document, List<Integer> subreports) {
    // Reopens the same document the same way as job creation. Here the document password is
    // applied even when it is null.
    PdfDecoderInt decoder = createDecoder();
    List<PrintJobDescription> result = new ArrayList<PrintJobDescription>();
    try {
      if (parentDescription.getStreamPassword() == null) {
        decoder.openPdfFile(document.getAbsolutePath());
      } else {
        decoder.openPdfFileFromInputStream(new IdrInputStream(new BufferedInputStream(new FileInputStream(document)),
            new CryptoIDR(parentDescription.getStreamPassword())), false);
      }
      if (decoder.isEncrypted()) {
        decoder.setEncryptionPassword(parentDescription.getPassword());
      }
      try {
        decoder.setPageParameters(1, 1);

        // Only internal links of type 1 that are not virtual produce sub documents. Each gets its
        // own unique file name.
        for (int iPage = 0; iPage < subreports.size(); iPage++) {
          java.util.ArrayList<SoftLink> links = new ArrayList<SoftLink>();
          // A NullPointerException while handling a page's links is swallowed and drops the
          // remaining links of that page.
          try {
            LinkContainer.loadLinksForPage(decoder, links, subreports.get(iPage), 1);
            for (SoftLink link : links) {
              if (link.getInternalLinkType() == 1 && !LinkContainer.isVirtualLink(link)) {
                String subName = FolderHelper.uniqueIdentifier() + ".pdf";
                if (subreportsOutputFolder == null) {
                  subreportsOutputFolder = new File(tempFolder, FolderHelper.uniqueIdentifier());
                  FileUtil.mkdirs(subreportsOutputFolder);
                }
                File outFile = new File(subreportsOutputFolder, subName);
                try {
                  LinkContainer.StreamContainer streamContainer = LinkContainer.getStreamContainer(decoder, link);
                  // Content is either a File to copy or a byte array to write. For any other type
                  // no file is written, so the length check below also reports a size of 0 and a
                  // failed delete.
                  if (streamContainer.getContent() instanceof File) {
                    FileUtil.copy(((File) streamContainer.getContent()), outFile);
                  } else if (streamContainer.getContent() instanceof byte[]) {
                    FileUtil.writeStreamToFile(outFile.getAbsolutePath(), new ByteArrayInputStream((byte[]) streamContainer.getContent()));
                  } else {
                    delegate.onFailure("Could not process sub document because StreamContainer is of unknown type '" + streamContainer + "'", null);
                  }
                  if (outFile.length() == 0) {
                    delegate.onFailure("Could not save sub document attachment with link name '" + link.getDocumentName() + "' because size is 0 Bytes!", null);
                    if (outFile.delete() == false) {
                      delegate.onFailure("Could not delete file " + outFile.getAbsolutePath(), null);
                    }
                  } else {
                    // A copy of the parent description pointing at the extracted file. Its
                    // document password is cleared and its stream password comes from the
                    // container.
                    PrintJobDescription task = new PrintJobDescription(parentDescription);
                    task.setDocument(outFile);
                    task.setPassword(null); //unencrypted from start
                    task.setStreamPassword(streamContainer.password);
                    // If the parent had a non-empty password, the sub document is encrypted again.
                    // On success the task uses the encrypted output and its user key and the plain
                    // file is deleted. A null encryptor or an encryption error keeps the plain
                    // file without a password.
                    if (!StringUtil.isEmpty(parentDescription.getPassword())) {
                      try {
                        PdfEncryptor encryptor = PdfEncryptor.encrypt(outFile);
                        if (encryptor != null) {
                          task.setDocument((File) encryptor.getOut());
                          task.setPassword(encryptor.getUserKey()); //encrypted because of the stored password
                          outFile.delete();
                        }
                      } catch (PdfEncryptor.PdfEncryptionException e) {
                        task.setDocument(outFile);
                        task.setPassword(null);
                      }
                    }
                    // Title example: parent "Invoice", link page 3 and description "Terms" give
                    // "Invoice (3) -> Terms". An empty description falls back to the document
                    // name, then to "".
                    String description = link.getDescription();
                    if (description == null || description.length() == 0) {
                      description = link.getDocumentName();
                    }
                    if (description == null) description = "";
                    task.setTitle(parentDescription.getTitle() + " (" + link.getPage() + ") -> " + description);
                    result.add(task);
                  }
                } catch (IOException io) {
                  // An IOException skips only this link; the next link is processed.
                  delegate.onFailure("Could not process subreport with link name '" + link.getDocumentName() + "'", io);
                }
              }
            }
          } catch (NullPointerException npe) {
            //ignored
          }
        }
      } finally {
        // The inner finally closes after link processing. The outer one closes only if still open,
        // which covers failures while opening.
        decoder.closePdfFile();
      }
    } catch (PdfException e) {
      // Descriptions already added before the error are still returned.
      delegate.onFailure("Could not open document " + document.getAbsolutePath(),e);
    } catch(Exception e) {
      delegate.onFailure("Could not open document " + document.getAbsolutePath(),e);
    } finally {
      if (decoder.isOpen()) decoder.closePdfFile();
    }
    return result;
  }


  //*********************************************
  // OTHER UTILS
  //*********************************************

  private int limit(int value, int limit) {
    // Returns the larger of the two; with limit 0, negative margins become 0, e.g. limit(-5, 0) =
    // 0.
    return value < limit ? limit : value;
  }

  /**
   * Changes the array in place and returns it, scaling each value by 72/1000/2.54 in double
   * arithmetic before the cast, e.g. 2540 becomes 72.
   */
  private int[] toDevice(int[] in) {
    in[0] = (int) (in[0] * 72.0 / 1000.0 / 2.54);
    in[1] = (int) (in[1] * 72.0 / 1000.0 / 2.54);
    in[2] = (int) (in[2] * 72.0 / 1000.0 / 2.54);
    in[3] = (int) (in[3] * 72.0 / 1000.0 / 2.54);
    return in;
  }


  /**
   * Takes the size from the crop box or media box of the given page. A page counts as landscape
   * when width - x > height - y. Media size, orientation, paper and imageable area are set from
   * that, then spool flags are copied onto the task.
   */
  protected PageFormat setupPageFormat(ULCPrintTask printTask, PdfPageData pageData, int page, PrintJobDescription description) {
    PageFormat pageFormat = new PageFormat();
    Paper paper = new Paper();
    int x, y, width, height;
    if (description.useCropBox()) {
      x = pageData.getCropBoxX(page);
      y = pageData.getCropBoxY(page);
      width = pageData.getCropBoxWidth(page);
      height = pageData.getCropBoxHeight(page);
    } else {
      x = pageData.getMediaBoxX(page);
      y = pageData.getMediaBoxY(page);
      width = pageData.getMediaBoxWidth(page);
      height = pageData.getMediaBoxHeight(page);
    }
    // Margins are used only when the style definition has margins; otherwise only size and
    // orientation are set further down.
    if (description.getStyleDefinition().getMargins() != null) {
      int[] styleArea = description.getStyleDefinition().getMargins().getArea();
      int[] documentArea = description.getDocumentDefinition().getMargins().getArea();
      // With page margins ignored, the document area equals the style area, so non-indent margins
      // all become 0.
      if (description.getSpoolData().hasIgnorePageMargins()) {
        documentArea = styleArea;
      }
      int[] margins;
      // Indent mode takes indices 0 and 1 from the style alone and does not clamp. Otherwise all
      // four are differences clamped to 0. In portrait, 0 and 1 give the imageable origin, 0 and 2
      // reduce the width, and 1 and 3 reduce the height.
      if (description.getSpoolData().isIndent()) {
        // serviller druck
        margins = toDevice(new int[]{
            styleArea[0],
            styleArea[1],
            styleArea[2] - documentArea[2],
            styleArea[3] - documentArea[3]
        });
      } else {
        margins = toDevice(new int[]{
            styleArea[0] - documentArea[0],
            styleArea[1] - documentArea[1],
            styleArea[2] - documentArea[2],
            styleArea[3] - documentArea[3]
        });

        margins[0] = limit(margins[0], 0);
        margins[1] = limit(margins[1], 0);
        margins[2] = limit(margins[2], 0);
        margins[3] = limit(margins[3], 0);
      }

      // landscape
      if (width - x > height - y) {
        // The media size is set only without tray infos. findMedia gets the sides in mm (points *
        // 25.4 / 72), with height first, since landscape media is looked up in portrait shape.
        // Example: 842 x 595 gives about 297 x 210 mm. With no match A4 is used.
        if (description.getTrayInfos().isEmpty()) {
          MediaSizeName sizeName = MediaSize.findMedia(height * 25.4f / 72.0f, width * 25.4f / 72.0f, 1000);
          int mediaSize;
          if (sizeName != null) {
            mediaSize = sizeName.getValue();
          } else {
            mediaSize = MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4).getMediaSizeName().getValue();
          }
          printTask.setMediaSizeValue(mediaSize);
        }
        pageFormat.setOrientation(PageFormat.LANDSCAPE);
        // The paper gets the swapped size, so it is portrait-shaped while the orientation says
        // LANDSCAPE.
        paper.setSize(height, width);
        if (description.getSpoolData().isIndent()) {
          // In indent mode the imageable origin comes from the style margins. Its size is the
          // unswapped page width and height, without margin reduction.
          int[] stylePage = toDevice(description.getStyleDefinition().getMargins().getArea());
          paper.setImageableArea(
              stylePage[0], stylePage[1],
              width, height
          );
        } else {
          // The origin uses margins 1 and 2, and the size is reduced by margins 1 and 3 in width
          // and by 2 and 0 in height, matching the swapped paper.
          paper.setImageableArea(
              margins[1], margins[2],
              height - margins[1] - margins[3],
              width - margins[2] - margins[0]
          );
        }
      } else {
        if (description.getTrayInfos().isEmpty()) {
          // Same lookup as landscape, with width first and the same A4 fallback when nothing
          // matches.
          MediaSizeName sizeName = MediaSize.findMedia(width * 25.4f / 72.0f, height * 25.4f / 72.0f, 1000);
          int mediaSize;
          if (sizeName != null) {
            mediaSize = sizeName.getValue();
          } else {
            mediaSize = MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4).getMediaSizeName().getValue();
          }
          printTask.setMediaSizeValue(mediaSize);
        }
        pageFormat.setOrientation(PageFormat.PORTRAIT);
        paper.setSize(width, height);
        if (description.getSpoolData().isIndent()) {
          int[] stylePage = toDevice(description.getStyleDefinition().getMargins().getArea());
          paper.setImageableArea(
              stylePage[0], stylePage[1],
              width, height
          );
        } else {
          paper.setImageableArea(
              margins[0], margins[1],
              width - margins[2] - margins[0],
              height - margins[3] - margins[1]
          );
        }
      }
    } else {
      // Without style margins the media size is set whether or not tray infos exist, and
      // findMedia's result is used without the A4 fallback. The imageable area stays at Paper's
      // default.
      if (width - x > height - y) {
        printTask.setMediaSizeValue(MediaSize.findMedia(height * 25.4f / 72.0f, width * 25.4f / 72.0f, 1000).getValue());
        pageFormat.setOrientation(PageFormat.LANDSCAPE);
        paper.setSize(height, width);
      } else {
        printTask.setMediaSizeValue(MediaSize.findMedia(width * 25.4f / 72.0f, height * 25.4f / 72.0f, 1000).getValue());
        pageFormat.setOrientation(PageFormat.PORTRAIT);
        paper.setSize(width, height);
      }
    }
    // These are the defaults. In barcode mode auto rotation comes from the spool data, and PDF
    // size and barcode flags are copied too.
    printTask.setSubjob(description.isSeparateSubjobs());
    printTask.setAutoRotate(true);
    if (description.getSpoolData().isBarcode()) {
      printTask.setSubjob(description.isSeparateSubjobs());
      printTask.setAutoRotate(description.getSpoolData().isAutoRotate());
      printTask.setUsePdfSize(description.getSpoolData().isUsePdfSize());
      printTask.setBarcode(description.getSpoolData().isBarcode());
    }
    // Even and Odd map directly, and any other page mode prints both.
    switch (description.getSpoolData().getPageMode()) {
      case Even:
        printTask.setOddEvenMode(ULCPrintTask.OddEvenMode.Even);
        break;
      case Odd:
        printTask.setOddEvenMode(ULCPrintTask.OddEvenMode.Odd);
        break;
      default:
        printTask.setOddEvenMode(ULCPrintTask.OddEvenMode.Both);
    }
    printTask.setIndent(description.getSpoolData().isIndent());
    // The paper is set last, after all size and area changes.
    pageFormat.setPaper(paper);
    return pageFormat;
  }


  /**
   * For each created job the callbacks run in the order onNewPrintJobReady, onSubTasksReady,
   * onFinishedPrintJob. onFailure can be called with a null error.
   */
  public interface PrintJobControllerDelegate {
    void onNewPrintJobReady(ULCPrintJob printJob);
    void onSubTasksReady(ULCPrintJob printJob, List<PrintJobDescription> subTasks);
    void onFailure(String additionalErrorDescription, Throwable error);
    void onFinishedPrintJob(ULCPrintJob printJob);
  }
}
