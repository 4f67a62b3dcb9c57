/*
 * Prints one ULCPrintJob task by task. Each task's printer is looked up by lower-cased name, its
 * capabilities are fetched in the job's language, and the task goes to the job class for the
 * printer's type: standard, ePos or Airprint. A missing printer or an unknown type is reported to
 * the delegate, and the loop moves on to the next task. Every failure report passes through a
 * wrapping delegate that sets the failed flag, and the finally block reads that flag to decide
 * whether printed is reported. The two private helpers only write diagnostics to standard output
 * and files.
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

import org.jpedal.fonts.FontMappings;

public class PrintThread {
	private ULCPrintJob ulcPrintJob;
	private PrintThreadDelegate delegate;
	private boolean prohibitCupsPrinting;
	private File currentFile;
	private PrintJobLogger logger = new PrintJobLogger(true);
	/**
	 * Set only by the wrapping delegate and never cleared, so it covers every failure reported
	 * during the run.
	 */
	private boolean failed;

	public PrintThread(PrintThreadDelegate delegate, boolean prohibitCupsPrinting, File currentFile, ULCPrintJob ulcPrintJob) {
		// the print jobs of the tasks report a failure to the delegate; a run with a failure is not printed
		this.delegate = new PrintThreadDelegate() {
			@Override
			public void printed(ULCPrintJob job) {
				delegate.printed(job);
			}

			@Override
			public void failed(ULCPrintJob job, String message) {
				PrintThread.this.failed = true;
				delegate.failed(job, message);
			}
		};
		this.prohibitCupsPrinting = prohibitCupsPrinting;
		this.currentFile = currentFile;
		this.ulcPrintJob = ulcPrintJob;
		this.logger.startClient(this.ulcPrintJob);
	}
	
	/**
	 * Matches case-insensitively as a substring of each key's and value's toString, and prints
	 * every matching entry instead of stopping at the first.
	 */
	private void findStringInMap(String mapName, Map map, String string) {
		Iterator<Map.Entry> iterator = map.entrySet().iterator();
		
		string = string.toLowerCase();
		
		while (iterator.hasNext()) {
			Map.Entry entry = iterator.next();
			
			if (entry.getKey().toString().toLowerCase().contains(string) || 
				entry.getValue().toString().toLowerCase().contains(string)) {
				System.out.println(mapName + " contains " + entry.getKey() + ", " + entry.getValue());
			} 
		}
	}
	
	@SuppressWarnings("unused")
	private void findFontInfo(String font) {
		findStringInMap("FontPropertiesTable", FontMappings.fontPropertiesTable, font);
		findStringInMap("FontSubstitutionAliasTable", FontMappings.fontSubstitutionAliasTable, font);
		findStringInMap("FontSubstitutionFontId", FontMappings.fontSubstitutionFontID, font);
		findStringInMap("FontSubstitutionLocation", FontMappings.fontSubstitutionLocation, font);
		findStringInMap("FontSubstitutionTable", FontMappings.fontSubstitutionTable, font);
	}
	
	@SuppressWarnings("unused")
	private void dumpSerializationCode() {

		String serializedPrintJob = ulcPrintJob.serialize();
		
		try {
			FileUtil.writeStringToFile("c:\\printjob\\printjob.txt", serializedPrintJob,
					"UTF-8");

			int iCounter = 0;
			
			for (ULCPrintTask printTask : ulcPrintJob.getPrintTasks()) {
				FileUtil.writeStringToFile(
						"c:\\printjob\\printtask_" + (iCounter++) + ".txt", printTask.serialize(),
						"UTF-8");
			}

			StringBuilder code = new StringBuilder();
			code.append("String serializedJob = FileUtil.readStringFromFile(new File(\"c:\\\\printjob.txt\"));\n");
			code.append("ULCPrintJob job = new ULCPrintJob().deserialize(serializedJob);\n");
			
			for (int i = 0; i < iCounter; i++) {
				code.append("String serializedTask = FileUtil.readStringFromFile(new File(\"c:\\\\printtask_").append(i).append(".txt\"));\n");
				code.append("job.getPrintTasks().add(new ULCPrintTask().deserialize(serializedTask));\n");
			}
			
			System.out.println(code);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * invokedByClientJVM is used in the printer lookup and is passed on to the standard and
	 * Airprint jobs.
	 */
	public void run(boolean invokedByClientJVM) {
		try {
			for (ULCPrintTask printTask : ulcPrintJob.getPrintTasks()) {
				this.logger.print(printTask);

				ULCPrinter printer = PrinterList.get(
						printTask.getPrinter().toLowerCase(), invokedByClientJVM);

				Logger.getLogger("ch.abacus.print.Printing").log(Level.INFO,
						"Printing " + ulcPrintJob.getJobName() + ", "
								+ printTask.getPrinter() + ", found: "
								+ (printer != null ? "Yes" : "No"));

				if (printer == null) {
					this.delegate.failed(ulcPrintJob, "Printer "
							+ printTask.getPrinter() + " not found!");
					continue;
				}

				// Capabilities are fetched before dispatch, so each job class receives a printer
				// already loaded for the job's language.
				printer.fetchPrinterCapabilities(ulcPrintJob.getLanguage());

				switch (printer.getPrinterType()) {
				case Standard:
					new StandardPrinterJob().print(ulcPrintJob, printTask,
							printer, this.delegate, this.currentFile,
							this.prohibitCupsPrinting, invokedByClientJVM);
					break;
				case ePos:
					new EposPrinterJob().print(ulcPrintJob, printTask, printer,
							this.currentFile, this.delegate);
					break;
				case Airprint:
					new AirprintPrinterJob().print(ulcPrintJob, printTask,
							printer, this.delegate, this.currentFile,
							this.prohibitCupsPrinting, invokedByClientJVM);
					break;
				default:
					this.delegate.failed(ulcPrintJob, "No Printprocessor for "
							+ printer.getPrinterType() + " registered!");
					break;
				}
			}
		} catch (RuntimeException e) {
			// Reporting through the wrapper sets failed before the rethrow, so the finally block
			// does not also report printed.
			this.delegate.failed(ulcPrintJob, String.valueOf(e));
			throw e;
		} finally {
			// Runs in finally, so the delegate hears about the end of the job even when a task
			// throws; a job whose task failed is not printed.
			if (!failed) {
				delegate.printed(ulcPrintJob);
			}
		}
	}	
}
