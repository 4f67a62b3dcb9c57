/*
 * Prints the PDF named by the second argument through a document job that the controller creates
 * from the first argument, after refreshing the controller's single-document service list. A
 * missing file only prints a stack trace.
 */
package ch.abacus.lib.print.airprint.test;

import ch.abacus.lib.print.airprint.AbaAirprintJobController;
import ch.abacus.lib.print.airprint.AirprintDocumentJob;

import java.io.File;
import java.io.FileNotFoundException;

public class AbaAirprintSingleDocTest {

    /**
     * Needs at least two arguments; with fewer, the array access throws before anything is
     * printed.
     */
    public static void main(String[] args){
        AbaAirprintJobController controller = new AbaAirprintJobController();
        controller.refreshSingleDocServiceList();
        AirprintDocumentJob doc = controller.createAirprintDocumentJob(args[0]);

        File pdf = new File(args[1]);
        try {
            doc.printPdfDocument(pdf);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

}
