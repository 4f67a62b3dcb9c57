/*
 * Runs a ULC print job by resolving the printer named by each of its tasks and handing the task to
 * the job class that matches that printer's type. Missing printers and printer types without a job
 * class are reported to the delegate as failures. Subclasses supply the print settings, and the
 * printer fetcher inside those settings resolves the names. The constructor tells the logger the
 * job has started, and each task is logged before its printer is looked up. The delegate is told
 * the job is printed once at the end, even after failures or an exception.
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

/**
 * Main function of printing, identify target printer and start real job.
 */
public abstract class BasePrintThread {
    @Nonnull
    private final ULCPrintJob ulcPrintJob;
    @Nonnull
    private final PrintThreadDelegate delegate;
    /**
     * Passed unchanged to Standard and Airprint jobs; ePos jobs do not receive it.
     */
    private final boolean prohibitCupsPrinting;
    @Nonnull
    private final File currentFile;
    @Nonnull
    private final PrintJobLoggerInterface logger;

    /**
     * Uses a PrintJobLogger built with true as the default logger.
     */
    public BasePrintThread(@Nonnull PrintThreadDelegate delegate, boolean prohibitCupsPrinting, @Nonnull File currentFile, @Nonnull ULCPrintJob ulcPrintJob) {
        this(delegate, prohibitCupsPrinting, currentFile, ulcPrintJob, new PrintJobLogger(true));
    }

    public BasePrintThread(@Nonnull PrintThreadDelegate delegate, boolean prohibitCupsPrinting, @Nonnull File currentFile, @Nonnull ULCPrintJob ulcPrintJob, @Nonnull PrintJobLoggerInterface logger) {
        this.delegate = delegate;
        this.prohibitCupsPrinting = prohibitCupsPrinting;
        this.currentFile = currentFile;
        this.ulcPrintJob = ulcPrintJob;
        this.logger = logger;
        // Runs at construction, so the start is logged even if run is never called.
        logger.startClient(ulcPrintJob);
    }

    /**
     * Called once before the task loop and again for each task to reach the printer fetcher, so
     * implementations must tolerate repeated calls.
     */
    protected abstract PrintSettingsInterface getPrintSettings();

    /**
     * Lower-cases the search string once and does a case-insensitive substring match against both
     * the toString of each key and each value, printing every matching entry to standard output.
     */
    private void findStringInMap(String mapName, Map map, String string) {
        Iterator<Map.Entry> iterator = map.entrySet().iterator();

        string = string.toLowerCase();
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            if (entry.getKey().toString().toLowerCase().contains(string) || entry.getValue().toString().toLowerCase().contains(string)) {
                System.out.println(mapName + " contains " + entry.getKey() + ", " + entry.getValue());
            }
        }
    }

    /**
     * Searches all five jpedal FontMappings substitution and property tables for entries
     * mentioning the given font fragment.
     */
    private void findFontInfo(String font) {
        findStringInMap("FontPropertiesTable", FontMappings.fontPropertiesTable, font);
        findStringInMap("FontSubstitutionAliasTable", FontMappings.fontSubstitutionAliasTable, font);
        findStringInMap("FontSubstitutionFontId", FontMappings.fontSubstitutionFontID, font);
        findStringInMap("FontSubstitutionLocation", FontMappings.fontSubstitutionLocation, font);
        findStringInMap("FontSubstitutionTable", FontMappings.fontSubstitutionTable, font);
    }

    /**
     * Writes the serialized job and one file per task, numbered from 0, then prints Java source
     * that would deserialize them back into a job. An IOException stops any remaining writes and
     * is only printed.
     */
    private void dumpSerializationCode() {
        String serializedPrintJob = ulcPrintJob.serialize();
        try {
            FileUtil.writeStringToFile("c:\\printjob\\printjob.txt", serializedPrintJob, "UTF-8");
            int iCounter = 0;
            for (ULCPrintTask printTask : ulcPrintJob.getPrintTasks()) {
                FileUtil.writeStringToFile("c:\\printjob\\printtask_" + (iCounter++) + ".txt", printTask.serialize(), "UTF-8");
            }
            StringBuilder code = new StringBuilder(
                    "String serializedJob = FileUtil.readStringFromFile(new File(\"c:\\\\printjob.txt\"));\nULCPrintJob job = new ULCPrintJob().deserialize(serializedJob);\n");
            for (int i = 0; i < iCounter; i++) {
                code.append("String serializedTask = FileUtil.readStringFromFile(new File(\"c:\\\\printtask_").append(i)
                        .append(".txt\"));\n");
                code.append("job.getPrintTasks().add(new ULCPrintTask().deserialize(serializedTask));\n");
            }
            System.out.println(code);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void run(boolean invokedByClientJVM) {
        try {
            PrintSettingsInterface settings = getPrintSettings();
            for (ULCPrintTask printTask : ulcPrintJob.getPrintTasks()) {
                logger.print(printTask);
                // The task's printer name is lower-cased before the lookup.
                ULCPrinter printer = getPrintSettings().getPrinterFetcher().getPrinter(printTask.getPrinter().toLowerCase(), invokedByClientJVM);
                if (printer != null) {
                    // Capabilities are fetched in the job's language before any job class uses the
                    // printer.
                    printer.fetchPrinterCapabilities(ulcPrintJob.getLanguage());
                    Logger.getLogger("ch.abacus.print.Printing").log(Level.INFO,
                            "Printing " + ulcPrintJob.getJobName() + ", " + printTask.getPrinter() + ", found: " + ((printer != null) ? "Yes" : "No"));
                    switch (printer.getPrinterType()) {
                        case Standard:
                            new StandardPrinterJob(settings).print(ulcPrintJob, printTask, printer, delegate, currentFile, prohibitCupsPrinting,
                                    invokedByClientJVM);
                            break;
                        case ePos:
                            new EposPrinterJob().print(ulcPrintJob, printTask, printer, currentFile, delegate);
                            break;
                        case Airprint:
                            new AirprintPrinterJob(settings).print(ulcPrintJob, printTask, printer, delegate, currentFile, prohibitCupsPrinting,
                                    invokedByClientJVM);
                            break;
                        // A printer type with no job class fails the job but lets the loop
                        // continue with the next task.
                        default:
                            delegate.failed(ulcPrintJob, "No Printprocessor for " + printer.getPrinterType() + " registered!");
                            break;
                    }
                } else {
                    // Reported once per task whose printer is missing, so one job can produce
                    // several failed calls before printed.
                    delegate.failed(ulcPrintJob, "Printer " + printTask.getPrinter() + " does not exist!");
                }
            }
        } finally {
            // Runs after a normal finish and also when an exception escapes, so callers always
            // receive exactly one printed notification per run.
            delegate.printed(ulcPrintJob);
        }
    }
}
