/*
 * Runs one ULC print job on the client against a fixed source file. Subclasses supply the print
 * settings. For each task, run looks up the printer by its lower-cased name, first through the
 * settings' printer fetcher and then through PrinterList's external printers. It then loads that
 * printer's capabilities for the job language and hands the task to the Standard, ePos or Airprint
 * printer job that matches the printer type. A missing printer or an unknown type is reported to
 * the delegate and the loop continues. delegate.printed is called once at the end, even after
 * failures or exceptions.
 */
package ch.abacus.lib.print;

import ch.abacus.java.FileUtil;
import ch.abacus.lib.print.airprint.AirprintPrinterJob;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

import org.jpedal.fonts.FontMappings;

public abstract class BasePrintThread {
   @Nonnull
   private final ULCPrintJob ulcPrintJob;

   @Nonnull
   private final PrintThreadDelegate delegate;

   private final boolean prohibitCupsPrinting;

   @Nonnull
   private final File currentFile;

   @Nonnull
   private final PrintJobLoggerInterface logger;

   public BasePrintThread(@Nonnull final PrintThreadDelegate delegate, final boolean prohibitCupsPrinting, @Nonnull final File currentFile, @Nonnull final ULCPrintJob ulcPrintJob) {
      // Uses a client-side PrintJobLogger when the caller gives no logger.
      this(delegate, prohibitCupsPrinting, currentFile, ulcPrintJob, new PrintJobLogger(true));
   }

   public BasePrintThread(@Nonnull final PrintThreadDelegate delegate, final boolean prohibitCupsPrinting, @Nonnull final File currentFile, @Nonnull final ULCPrintJob ulcPrintJob, @Nonnull final PrintJobLoggerInterface logger) {
      this.delegate = delegate;
      this.prohibitCupsPrinting = prohibitCupsPrinting;
      this.currentFile = currentFile;
      this.ulcPrintJob = ulcPrintJob;
      this.logger = logger;
      // The start of client printing, with every task, is logged as soon as the object is built,
      // before run is called.
      logger.startClient(ulcPrintJob);
   }

   /**
    * Called once at the start of run and again for every task to get its printer fetcher, so
    * implementations should keep returning consistent settings.
    */
   protected abstract PrintSettingsInterface getPrintSettings();

   /**
    * Lower-cases the search text and prints every entry whose key or value, also lower-cased,
    * contains it. For example, "Arial" matches a key "arialmt".
    */
   private void findStringInMap(final String mapName, final Map map, String string) {
      final Iterator<Map.Entry> iterator = map.entrySet().iterator();
      string = string.toLowerCase();
      while(iterator.hasNext()) {
         final Map.Entry  entry = iterator.next();
         if (entry.getKey().toString().toLowerCase().contains(string) || entry.getValue().toString().toLowerCase().contains(string)) {
            System.out.println(mapName + " contains " + entry.getKey() + ", " + entry.getValue());
         }
      }
   }
   
   /**
    * Searches the five jpedal FontMappings tables for the font name and prints each hit with the
    * table's label.
    */
   private void findFontInfo(final String font) {
      findStringInMap("FontPropertiesTable", FontMappings.fontPropertiesTable, font);
      findStringInMap("FontSubstitutionAliasTable", FontMappings.fontSubstitutionAliasTable, font);
      findStringInMap("FontSubstitutionFontId", FontMappings.fontSubstitutionFontID, font);
      findStringInMap("FontSubstitutionLocation", FontMappings.fontSubstitutionLocation, font);
      findStringInMap("FontSubstitutionTable", FontMappings.fontSubstitutionTable, font);
   }

   /**
    * Writes the serialized job and each task to files, numbering tasks from 0. It then prints Java
    * code that reads and deserializes them. After the loop, iCounter equals the number of tasks,
    * so with two tasks the code reloads printtask_0 and printtask_1. Write errors are only
    * printed.
    */
   private void dumpSerializationCode() {
      final String serializedPrintJob = ulcPrintJob.serialize();
      try {
         FileUtil.writeStringToFile("c:\\printjob\\printjob.txt", serializedPrintJob, "UTF-8");
         int iCounter = 0;
         for(final ULCPrintTask printTask : ulcPrintJob.getPrintTasks()) {
            FileUtil.writeStringToFile("c:\\printjob\\printtask_" + iCounter++ + ".txt", printTask.serialize(), "UTF-8");
         }
         final StringBuilder code = new StringBuilder("String serializedJob = FileUtil.readStringFromFile(new File(\"c:\\\\printjob.txt\"));\nULCPrintJob job = new ULCPrintJob().deserialize(serializedJob);\n");
         for(int i = 0; i < iCounter; ++i) {
            code.append("String serializedTask = FileUtil.readStringFromFile(new File(\"c:\\\\printtask_").append(i).append(".txt\"));\n");
            code.append("job.getPrintTasks().add(new ULCPrintTask().deserialize(serializedTask));\n");
         }
         System.out.println(code);
      } catch (final IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * invokedByClientJVM is passed on to both printer lookups and to the Standard and Airprint
    * jobs.
    */
   public void run(final boolean invokedByClientJVM) {
      try {
         final PrintSettingsInterface settings = getPrintSettings();
         for(final ULCPrintTask printTask : ulcPrintJob.getPrintTasks()) {
            logger.print(printTask);
            // The task's printer name is lower-cased before both lookups.
            ULCPrinter printer = getPrintSettings().getPrinterFetcher().getPrinter(printTask.getPrinter().toLowerCase(), invokedByClientJVM);
            if (printer == null) {
               printer = PrinterList.getExternalPrinter(printTask.getPrinter().toLowerCase(), invokedByClientJVM);
            }
            if (printer != null) {
               // Capabilities are loaded for the job's language before the printer type is read
               // and the task is dispatched.
               printer.fetchPrinterCapabilities(ulcPrintJob.getLanguage());

               Logger.getLogger("ch.abacus.print.Printing").log(Level.INFO, "Printing " + ulcPrintJob.getJobName() + ", " + printTask.getPrinter() + ", found: " + (printer != null ? "Yes" : "No"));

               // Each printer type gets its own job object; the ePos job does not take the
               // settings, the CUPS flag or invokedByClientJVM.
               switch(printer.getPrinterType()) {
               case Standard:
                  new StandardPrinterJob(settings).print(ulcPrintJob, logger, printTask, printer, delegate, currentFile, prohibitCupsPrinting, invokedByClientJVM);
                  break;
               case ePos:
                  new EposPrinterJob().print(ulcPrintJob, logger, printTask, printer, currentFile, delegate);
                  break;
                  case Airprint:
                  new AirprintPrinterJob(settings).print(ulcPrintJob, logger, printTask, printer, delegate, currentFile, prohibitCupsPrinting, invokedByClientJVM);
                  break;
               default:
                  // Reports the job as failed but does not stop the loop, so later tasks are still
                  // tried.
                  delegate.failed(ulcPrintJob, "No Printprocessor for " + printer.getPrinterType() + " registered!");
               }
            } else {
               delegate.failed(ulcPrintJob, "Printer " + printTask.getPrinter() + " does not exist!");
            }
         }
      } finally {
         // Runs on every exit path, so the delegate gets printed even after failed calls or an
         // exception thrown by a printer job.
         delegate.printed(ulcPrintJob);
      }
   }
}
