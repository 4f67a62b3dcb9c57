/*
 * Checks StandardPrinterJob.selectPages, which turns a print task and a document's page count into
 * the page numbers to print. With no range it takes every page; otherwise it cuts the range to the
 * document and filters it by the odd/even mode, and reverse order flips the result.
 */
package ch.abacus.lib.print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Which pages a print task sends to the printer (no printer needed). */
class StandardPrinterJobPagesTest {

	/**
	 * Builds a task from these settings. A null range leaves the page range unset, which
	 * selectPages reads as every page.
	 */
	private static ULCPrintTask task(String range, ULCPrintTask.OddEvenMode mode, boolean reverse) {
		ULCPrintTask task = new ULCPrintTask();
		if (range != null) {
			task.setPageRange(new PageRange(range));
		}
		task.setOddEvenMode(mode);
		task.setReverseOrder(reverse);
		return task;
	}

	@Test
	void noRangeMeansAllPages() {
		assertEquals(Arrays.asList(1, 2, 3, 4), StandardPrinterJob.selectPages(task(null, ULCPrintTask.OddEvenMode.Both, false), 4));
	}

	@Test
	void rangeIsCutToTheDocumentAndFilteredByOddEven() {
		// The range 2-7 on a 5-page document becomes 2..5. Odd keeps 3 and 5, and Even keeps 2 and
		// 4.
		assertEquals(Arrays.asList(3, 5), StandardPrinterJob.selectPages(task("2-7", ULCPrintTask.OddEvenMode.Odd, false), 5));
		assertEquals(Arrays.asList(2, 4), StandardPrinterJob.selectPages(task("2-7", ULCPrintTask.OddEvenMode.Even, false), 5));
	}

	@Test
	void aSelectionWithAGapKeepsTheGapInASubjob() {
		// Intersecting 1-2,5 with 1-10 keeps both pieces, so the result still has the gap between
		// 2 and 5.
		assertEquals("1-2,5", new PageRange("1-2,5").getIntersectionPageRange(new PageRange("1-10")).toString());
	}

	@Test
	void reverseOrderReversesTheSelection() {
		// Even on 6 pages gives 2, 4, 6, and reverse order turns that into 6, 4, 2.
		assertEquals(Arrays.asList(6, 4, 2), StandardPrinterJob.selectPages(task(null, ULCPrintTask.OddEvenMode.Even, true), 6));
	}
}
