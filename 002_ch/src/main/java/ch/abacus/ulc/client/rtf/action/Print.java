/*
 * Prints the pane's document after the user confirms the system print dialog. The page format's
 * paper size comes from the pane's first page settings, converted by point2Inch72, and the
 * imageable area covers the whole sheet with no margin.
 */
package ch.abacus.ulc.client.rtf.action;

import com.pilot.jword.JWordTextPane;
import com.pilot.jword.PageSettings;
import com.pilot.jword.PrintHelper;
import com.pilot.jword.Utils;

import java.awt.EventQueue;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

final class Print extends AbstractAction {
    Print(JWordTextPane pane) {
        super(pane);
    }

    void action() {
        PrinterJob pJob = PrinterJob.getPrinterJob();
        // If the user cancels the dialog, the action ends and nothing is printed.
        if (!pJob.printDialog()) return;

        try {
            final PageFormat pf = pJob.defaultPage();

            PageSettings ps = mPane.getPageSettings(0);

            Paper pr = new Paper();
            pr.setSize(Utils.point2Inch72(ps.getPageWidth()), Utils.point2Inch72(ps.getPageHeight()));
            pr.setImageableArea(0, 0, Utils.point2Inch72(ps.getPageWidth()) - 2 * 0, Utils.point2Inch72(ps.getPageHeight()) - 2 * 0);

            pf.setPaper(pr);
            pJob.defaultPage(pf);

            mPane.setViewMode(0, true);

            // Printing is queued on the event dispatch thread to run after the current event. Its
            // PrinterException is logged inside the queued task, so the outer catch never sees it.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    PrintHelper pagePrinter = new PrintHelper(pf, mPane);
                    pJob.setPageable(pagePrinter);
                    try {
                        pJob.print();
                    } catch (PrinterException ex) {
                        logException(ex);
                    }
                }
            });

        } catch (Exception ex) {
            logException(ex);
        }
    }
}
