/*
 * Turns the pages of one decoded PDF into a list of PrintTask objects, each holding a printer, a
 * page range, a copy count, an optional output file and a reverse flag. readConfiguration is the
 * entry point. With no tray pages configured it builds tasks for the default printer. Otherwise it
 * builds a PrintMatrix that maps page type and copy to a printer, walks the pages (collated) or
 * the page types (normal), and then trims the result to the spool's page selection. The pending
 * defaultPrintTask and lastPrintTask, with their type lists, are working state shared by the add
 * helpers: adjacent items on one printer accumulate, and a change of printer flushes the pending
 * task into printTasks. lastPage carries the running position of the computed page range from call
 * to call and is read back through getLastPage.
 */
package ch.abacus.lib.print;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jpedal.PdfDecoderInt;

public class PrintTaskController {

	/**
	 * The result list; the collated merge and the page-selection pass replace it with a new list,
	 * so fetch it through getPrintTasks only after readConfiguration.
	 */
	private List<PrintTask> printTasks = new ArrayList<PrintTask>();
	private PdfDecoderInt decoder;
	/**
	 * Running page total including this document; minus decoder.getPageCount() it gives the pages
	 * before it, e.g. 12 so far with 5 here leaves 7 earlier pages, so this document is pages
	 * 8-12.
	 */
	private int preliminaryPageCount;
	/**
	 * Pending task for page types routed to the default printer; defaultPrintTypes holds the types
	 * collected into it, in order.
	 */
	private PrintTask defaultPrintTask; 
	private ArrayList<PageType> defaultPrintTypes = new ArrayList<PageType>();
	/**
	 * Pending task for the current non-default printer; lastPrintTypes holds its types, and a
	 * different printer closes it.
	 */
	private PrintTask lastPrintTask; 
	private ArrayList<PageType> lastPrintTypes = new ArrayList<PageType>(); 
	private int banners;
	/**
	 * Position handed to ArtificialPageRangeComputer and replaced by its result after every call,
	 * so it advances across tasks and across controllers built with the previous value.
	 */
	private int lastPage;
	private int summaries;
	private SpoolData spoolData;
	private TrayInfos trayInfos;
	boolean separateSubjobs;

	
	public PrintTaskController(TrayInfos trayInfos, boolean separateSubjobs, SpoolData spoolData, int banners, int summaries, PdfDecoderInt decoder, int lastPage, int totalPagesSoFar) {
		this.preliminaryPageCount = totalPagesSoFar;
		this.decoder = decoder;
		this.trayInfos = trayInfos;
		this.spoolData = spoolData;
		this.lastPage = lastPage;
		this.banners = banners;
		this.summaries = summaries;
		this.separateSubjobs = separateSubjobs;
	}
	
	public void readConfiguration(int nthSubjob, int subReportNumber) {
		// An empty tray page set means there is no routing by page type; addDefaultPrintTasks
		// applies the page selection itself, so only the matrix path needs
		// checkPrintTasksForPageSelection afterwards.
		if (this.trayInfos.getPages().size() == 0) {
			this.addDefaultPrintTasks();
		} else {
			PrintMatrix matrix = new PrintMatrix();
			matrix.createPrintMatrix(decoder, nthSubjob, this.trayInfos, this.banners, this.summaries, subReportNumber, spoolData.getIgnoreLastPageTray());
			
			if (spoolData.isCollated()) {
				this.readCollatedTasks(subReportNumber, matrix);
			} else {
				this.readNormalTasks(subReportNumber, matrix);
			}
			
			this.checkPrintTasksForPageSelection();
		}
	}
	
	public int getLastPage() {
		return lastPage;
	}
	
	/**
	 * Scans every page number in each member array for the smallest and largest; a range without
	 * numbers yields firstPage Integer.MAX_VALUE and lastPage 0.
	 */
	private PageBoundary getPageBoundaries(PageRange range) {
		int firstPage = Integer.MAX_VALUE;
		int lastPage  = 0;
		
		for(int[] members : range.getMembers()) {
			for(int page : members) {
				if (page < firstPage) {
					firstPage = page;
				}
				if (page > lastPage) {
					lastPage = page;
				}
			}
		}
		
		return new PageBoundary(firstPage, lastPage, range);
	}
	
	/**
	 * With selection mode All the tasks are kept as built; otherwise each task's range is
	 * recomputed against the desired range, and tasks left with no range are dropped.
	 */
	private void checkPrintTasksForPageSelection() {
		this.getPageBoundaries(this.spoolData.getPageRange());
		
		if (separateSubjobs) {
			if (this.spoolData.getPageSelectionMode() == PageSelectionMode.All) {
				return;
			} else {
				// Werden in Subjobs separate Ranges verwendet? Ja
				// machen wir alles normal...
				int i = preliminaryPageCount - decoder.getPageCount();
			}
		} else {
			// es wird bei Subjobs immer ein Gesamtrange verwendet
			if (this.spoolData.getPageSelectionMode() == PageSelectionMode.All) {
				return;
			}
		}

		List<PrintTask> tasks = new ArrayList<PrintTask>();
		PageRange desiredPageRange = spoolData.getPageRange();
		PageMode pageMode = spoolData.getPageMode();
		
		// Without separate subjobs the mode is forced to Normal, so the spool's page mode only
		// takes effect per subjob.
		if (!separateSubjobs) {
			pageMode = PageMode.Normal;
		}
		
		int totalPagesWithoutThisOne = preliminaryPageCount - decoder.getPageCount();
		
		for (PrintTask task: printTasks ) {
			int pageStart;
			int pageEnd;
			
			// The window passed on is this document's place in the running total when subjobs are
			// separate; otherwise it is the task's own range, with its first page made zero-based
			// as the start.
			if (separateSubjobs) {
				pageStart = totalPagesWithoutThisOne;
				pageEnd = decoder.getPageCount();
			} else {
				pageStart = task.getRange().getFirstPage() - 1;
				pageEnd = task.getRange().getPageCount();
			}
			
			ArtificialPageRangeComputer.ArtificialRange artificialRange = ArtificialPageRangeComputer.computePageRange(this.lastPage, pageMode, desiredPageRange, pageStart, pageEnd);
			
			// lastPage is taken before the null check, so a task that is skipped still moves the
			// position for the next one.
			this.lastPage = artificialRange.getLastPage();
			
			if (artificialRange.getRange() == null) {
				continue;
			}
			
			PageRange range;
			// Separate subjobs keep only the part of the computed range that lies inside the
			// task's own range; otherwise the computed range is offset by pageStart.
			if (separateSubjobs) {
				range = artificialRange.getRange().getIntersectionPageRange(task.getRange());
			} else {
				range = artificialRange.getRange().getPageRangeWithOffset(pageStart);
			}
			
			if (range == null) {
				continue;
			}
			
			task.setRange(range);
			tasks.add(task);
		}
		
		// Surviving tasks were changed in place; the ones without a range are not carried over.
		printTasks = tasks;
	}
	
	public List<PrintTask> getPrintTasks() {
		return printTasks;
	}

	/**
	 * Handles one page: each copy from copyStart up to copyStart plus originalCopies asks the
	 * matrix for the printer of the page's type. Consecutive copies on one printer raise the copy
	 * count of a single-page task, and a change of printer starts a new task. Example: copies to
	 * A, A, then the default printer give task A with 2 copies and a default task with 1. Both
	 * pending tasks are cleared at the end, so tasks are never shared between pages.
	 */
	private void addOrModifyPageTaskForPageNumber(PrintMatrix matrix, List<PageType> pageTypes, int pageNumber) {
		PageType pageType = this.getPageTypeForPageNumber(pageTypes, pageNumber, banners, summaries, decoder.getPageCount());
		
		for (int copy = spoolData.getCopyStart(); copy < spoolData.getCopyStart() + spoolData.getOriginalCopies(); copy++) {
			Printer printer = matrix.getPrinter(pageType, copy);
			
			if (printer == null || printer.equals(spoolData.getDefaultPrinter())) {
				// Standard- (Tray 'all') oder nicht vorhandener Drucker
				
				if (defaultPrintTask == null || !defaultPrintTask.getPrinter().equals(spoolData.getDefaultPrinter())) {
					// Problem: sobald wir einen standard drucker dazwischen haben, muss
					// der Druckjob neu angefangen werden...
					defaultPrintTask = new PrintTask(decoder);
					defaultPrintTask.setCopies(1);
					defaultPrintTask.setPrinter(spoolData.getDefaultPrinter());
					defaultPrintTask.setRange(new PageRange(String.valueOf(pageNumber)));
					printTasks.add(defaultPrintTask);
					// Dropping the non-default task means a later copy on any printer opens a new
					// task after this default one.
					lastPrintTask = null;
				} else {
					defaultPrintTask.setCopies(defaultPrintTask.getCopies() + 1);
					defaultPrintTask.setPrinter(spoolData.getDefaultPrinter());
				}			
			} else {
				if (lastPrintTask == null) {
					lastPrintTask = new PrintTask(decoder);
					lastPrintTask.setPrinter(printer);
					lastPrintTask.setCopies(1);
					lastPrintTask.setRange(new PageRange(String.valueOf(pageNumber)));
					printTasks.add(lastPrintTask);
				} else {
					if (printer.equals(lastPrintTask.getPrinter())) {
						lastPrintTask.setCopies(lastPrintTask.getCopies() + 1);
						lastPrintTask.setPrinter(printer);
					} else {
						lastPrintTask = new PrintTask(decoder);
						lastPrintTask.setPrinter(printer);
						lastPrintTask.setCopies(1);
						lastPrintTask.setRange(new PageRange(String.valueOf(pageNumber)));
						printTasks.add(lastPrintTask);
					}
				}
			}
		}
		
		// wird nur bei normalprint benötigt, nicht bei collated.
		defaultPrintTypes.clear(); defaultPrintTask = null;
		lastPrintTypes.clear();    lastPrintTask = null;
	}
	
	/**
	 * Reverse visits pages from last to first, so tasks are created in printing order.
	 */
	private void readCollatedTasks(int subReportNumber, PrintMatrix matrix) {
		List<PageType> pageTypes = this.computeRelevantPageTypes(subReportNumber);
		
		if (spoolData.isReverse()) {
			for (int pageNumber = decoder.getPageCount(); pageNumber > 0 ; pageNumber--) {
				this.addOrModifyPageTaskForPageNumber(matrix, pageTypes, pageNumber);
			}
		} else {
			for (int pageNumber = 1; pageNumber <= decoder.getPageCount(); pageNumber++) {
				this.addOrModifyPageTaskForPageNumber(matrix, pageTypes, pageNumber);
			}
		}
		
		// With one copy, neighbouring tasks on the same printer are merged by union, e.g. pages 1,
		// 2, 3 on A, A, B become A 1-2 and B 3; only neighbours merge, so A, B, A stays three
		// tasks.
		if (spoolData.getCopies() == 1) {
			List<PrintTask> tasks = new ArrayList<PrintTask>();
			PrintTask lastTask = null;
			
			for (PrintTask task : printTasks) {
				if (lastTask == null) {
					lastTask = task;
					tasks.add(task);
				} else {
					if (lastTask.getPrinter().equals(task.getPrinter())) {
						lastTask.setRange(lastTask.getRange().getUnionPageRange(task.getRange()));
					} else {
						tasks.add(task);
						lastTask = task;
					}
				}
			}
			printTasks = tasks;
		}
		
		String outputFile = spoolData.getOutputFile();
		for (PrintTask task : printTasks) {
			if (outputFile != null) {
				task.setDestination(outputFile);
			}
			task.setReverse(spoolData.isReverse());
		}
	}

	/**
	 * The banners and summaries parameters shadow the fields, and summaries is reduced only in the
	 * local copy. Example without banners, summaries 1, pageCount 5: page 1 is First because 1 <
	 * 4, page 4 is Last, page 5 is SubjobSummary, page 2 is Middle. With banners 1, no summaries,
	 * pageCount 4: page 1 is a banner, page 2 First since 3 < 4, page 4 Last. Single is returned
	 * only when the caller's list contains it; otherwise First stands in.
	 */
	public PageType getPageTypeForPageNumber(List<PageType> possiblePageTypes, int pageNumber, int banners, int summaries, int pageCount) {
		if (banners > 0) {
			if (pageNumber <= banners) {
				return PageType.SubjobBanner;
			} else if (pageNumber - banners == 1) {
				if  (pageNumber + banners < pageCount - summaries) {
					return PageType.First;
				} else {
					if (possiblePageTypes.contains(PageType.Single)) {
						return PageType.Single;
					} else {
						return PageType.First;
					}
				}
			}
			
			if (summaries > 0) {
				// After the decrement pageCount - summaries is the first summary page, e.g.
				// pageCount 6 and 2 summaries give pages 5 and 6.
				summaries--;
				if (pageNumber >= pageCount - summaries) {
					return PageType.SubjobSummary;
				} else if (pageNumber + 1 == pageCount - summaries) {
					return PageType.Last;
				} else {
					return PageType.Middle;
				}
			
			} else {
				if (pageNumber == pageCount) {
					return PageType.Last;
				} else {
					return PageType.Middle;
				}
			}
		} else {
			
			if (summaries > 0) {
				summaries--;
				if (pageNumber == 1) {
					if (pageNumber < pageCount - (summaries + 1)) {
						return PageType.First;
					} else {
						if (possiblePageTypes.contains(PageType.Single)) {
							return PageType.Single;
						} else {
							return PageType.First;
						}						
					}
				} else if (pageNumber >= pageCount - summaries) {
					return PageType.SubjobSummary;
				} else if (pageNumber + 1 == pageCount - summaries) {
					return PageType.Last;
				} else {
					return PageType.Middle;
				}
			} else {
				if (pageNumber == 1) {
					if (pageNumber < pageCount) {
						return PageType.First;
					} else {
						if (possiblePageTypes.contains(PageType.Single)) {
							return PageType.Single;
						} else {
							return PageType.First;
						}						
					}
				} else if (pageNumber == pageCount) {
					return PageType.Last;
				} else {
					return PageType.Middle;
				}
			}
		}
	}

	/**
	 * Builds the ordered list of page types to route, starting from PageType.getRelevantPageTypes.
	 * Banner and summary types are added only when such pages exist. The other types are chosen by
	 * the content page count (pages minus banners and summaries, clamped at 0). Example: 3 pages
	 * with 1 banner and 1 summary leave 1 content page, so only First, or Single when the trays
	 * define it.
	 */
	public List<PageType> computeRelevantPageTypes(int subReportNumber) {
		List<PageType> pageTypes = new ArrayList<PageType>();
		int pageCountWithoutBannerSummary = decoder.getPageCount() - banners - summaries;
		pageCountWithoutBannerSummary = pageCountWithoutBannerSummary < 0 ? 0 : pageCountWithoutBannerSummary;

		PageType relevantPageTypes[] = PageType.getRelevantPageTypes(subReportNumber > 0);
		
		// With the last-page tray ignored, no Last or Single entries are produced at all.
		if (spoolData.getIgnoreLastPageTray()) {
			List<PageType> tempPageTypes = new ArrayList<PageType>(Arrays.asList(relevantPageTypes));
			tempPageTypes.remove(PageType.Last);
			tempPageTypes.remove(PageType.Single);
			relevantPageTypes = tempPageTypes.toArray(new PageType[tempPageTypes.size()]);
		}
		
		for (PageType type : relevantPageTypes) {
			switch (type) {
				case Single:
					if (pageCountWithoutBannerSummary == 1) {
						// Removing before adding leaves at most one First entry, even if the
						// default branch already added it.
						pageTypes.remove(PageType.First);
						pageTypes.add(PageType.First);
						if (pageTypes.contains(PageType.First)) {
							if (trayInfos.getPages().has(PageType.Single)) {
								pageTypes.remove(PageType.First);
								pageTypes.add(PageType.Single);
							}
						}
					}
					break;

				case SubjobBanner:
					if (banners != 0) {
						pageTypes.add(type);
					}
					break;
					
				case SubjobSummary:
					if (summaries != 0) {
						// wenn banners + summaries > anzahl seiten,
						// dann darf der die summary nicht gedruckt werden.
						if (banners + summaries <= decoder.getPageCount()) {
							pageTypes.add(type);
						}
					}
					break;
			
				default:
					// For a subreport each remaining type is added once, whatever the page count.
					if (subReportNumber > 0) {
						if (!pageTypes.contains(type)) {
							pageTypes.add(type);
						}
					} else {
						switch (pageCountWithoutBannerSummary) {
		          		case 1:
		          			if (type == PageType.First) {
		          				pageTypes.add(type);
		          			}
							break;
						case 2:
							if (spoolData.getIgnoreLastPageTray()) {
								pageTypes.add(type);
							} else {
								if (type == PageType.First) {
			          				pageTypes.add(type);
			          			} else if (type == PageType.Last){
			          				pageTypes.add(type);
			          			}
							}
							break;
						default:
							// wenn banners + summaries < decoder.getPageCount(), darf erst jetzt
							// ein seitentyp hinzugefügt werden. Sonst kann es sein, dass zum Beispiel bei
							// banner + summaries = decoder.getPageCount() ein status_summary 
							// hinzugefügt wird. Dieser ist falsch.
							if (banners + summaries < decoder.getPageCount()) {
								pageTypes.add(type);
							}
							break;
		          		}
					}
					break;
			}			
			
		}
		return pageTypes;
	}

	/**
	 * For each copy, the page types are walked in list order (reversed for reverse printing).
	 * Adjacent types on one printer collect into one task whose range runs from the start of its
	 * first type to the end of its last. Both pending tasks are flushed and reset after each copy,
	 * so every copy gets its own tasks with a copy count of 1.
	 */
	private void readNormalTasks(int subReportNumber, PrintMatrix matrix) {
		List<PageType> pageTypes = this.computeRelevantPageTypes(subReportNumber);
		
		if (spoolData.isReverse()) {
			Collections.reverse(pageTypes);
		}
		
		for (int copy = spoolData.getCopyStart(); copy < spoolData.getCopyStart() + spoolData.getOriginalCopies(); copy++) {
			for (PageType pageType : pageTypes) {
				Printer printer = matrix.getPrinter(pageType, copy);
				
				if (printer == null || printer.equals(spoolData.getDefaultPrinter())) {
					this.addDefaultType(pageType, pageTypes, 1);
				} else {
					this.addNewType(pageType, 1, 1, pageTypes, printer);
				}
			}
			
			// The default task is added before the non-default one; nothing is pending from the
			// previous copy because of the reset below.
			if (defaultPrintTask != null) {
				this.addPrintTask(defaultPrintTask, this.defaultPrintTypes, pageTypes, defaultPrintTask.getPrinter());
			}
			
			if (lastPrintTask != null) {
				this.addPrintTask(lastPrintTask, this.lastPrintTypes, pageTypes, lastPrintTask.getPrinter());
			}
			
			defaultPrintTypes.clear(); defaultPrintTask = null;
			lastPrintTypes.clear();    lastPrintTask = null;
 		}
	}

	/**
	 * Closes the pending non-default task first, so a printer change ends its range, and then
	 * appends the type to the default task.
	 */
	private void addDefaultType(PageType pageType, List<PageType> allPageTypes, int copy) {
		if (lastPrintTask != null) {
			this.addPrintTask(lastPrintTask, this.lastPrintTypes, allPageTypes, lastPrintTask.getPrinter());
		}
		
		if (defaultPrintTask == null) {
			defaultPrintTask = new PrintTask(this.decoder);
		}
		
		defaultPrintTypes.add(pageType);
		defaultPrintTask.setCopies(copy);
		defaultPrintTask.setPrinter(spoolData.getDefaultPrinter());
	
		lastPrintTask = null;
		lastPrintTypes.clear();
	}
	
	/**
	 * Flushes any pending default task. The same printer extends the current task. A different
	 * printer closes it, as a one-page task in collated mode or as a type range otherwise, and
	 * starts a new one.
	 */
	private void addNewType(PageType pageType, int pageNumber,  int copy, List<PageType> allPageTypes, Printer printer) {
		
		if (defaultPrintTask != null) {
			this.addPrintTask(defaultPrintTask, this.defaultPrintTypes, allPageTypes, defaultPrintTask.getPrinter());
		}
		defaultPrintTask = null;
		defaultPrintTypes.clear();
		
		if (lastPrintTask == null) {
			lastPrintTask = new PrintTask(this.decoder);
			lastPrintTask.setPrinter(printer);
			lastPrintTask.setCopies(copy);
			lastPrintTypes.clear();
			lastPrintTypes.add(pageType);
		} else {
			if (printer.equals(lastPrintTask.getPrinter())) {
				lastPrintTypes.add(pageType);
				lastPrintTask.setCopies(copy);
				lastPrintTask.setPrinter(printer);
			} else {
				if (spoolData.isCollated()) {
					this.addCollatedPrintTask(lastPrintTask, pageNumber, printer);
				} else {
					this.addPrintTask(lastPrintTask, this.lastPrintTypes, allPageTypes, lastPrintTask.getPrinter());
				}
				this.lastPrintTypes.clear();
				lastPrintTask = new PrintTask(decoder);
				lastPrintTypes.add(pageType);
				lastPrintTask.setPrinter(printer);
				lastPrintTask.setCopies(copy);
			}
		}
	}

	/**
	 * Gives the first page a type covers. Example with banners 1, summaries 1 and 6 pages: First
	 * 2, Middle 3 (2 without First), Last 5, SubjobSummary 6 - (1 - 1) = 6, banner 1. The result
	 * is capped at the page count.
	 */
	private int getStartPage(PageType type, List<PageType> allPageTypes) {
		int result = 1;
		
		switch (type) {
			case Single:
			case First:
				result = this.banners + 1;
				break;
			case SubjobBanner:
				result = 1;
				break;
			case SubjobSummary:
				result = this.decoder.getPageCount() - (this.summaries - (this.summaries >= 0 ? 1 : 0));
				break;
			case Middle:
				boolean hasFirst = allPageTypes.contains(PageType.First);
				int offset = hasFirst ? 2 : 1;
				result = this.banners + offset;
				break;
			case Last:
				result = this.decoder.getPageCount() - this.summaries;
				break;
		}
		
		// nie über die letzte Seite hinaus
		if (result > decoder.getPageCount()) {
			result = decoder.getPageCount();
		}
		
		return result;
	}

	/**
	 * Gives the last page a type covers. Same example: First 2, Middle 6 - 1 - 1 = 4 when Last is
	 * present (5 otherwise), Last 5, SubjobSummary 6, banner 1.
	 */
	private int getEndPage(PageType type, List<PageType> allPageTypes) {
		int result = this.decoder.getPageCount();
		
		switch (type) {
		case Single:
		case First:
			result = this.banners + 1;
			break;
		case SubjobBanner:
			result = 1;
			break;
		case SubjobSummary:
			result = this.decoder.getPageCount();
			break;
		case Middle:
			boolean hasLastPage = allPageTypes.contains(PageType.Last);
			int offset = hasLastPage ? 1 : 0;
			result = this.decoder.getPageCount() - this.summaries - offset;
			break;
		case Last:
			result = this.decoder.getPageCount() - this.summaries;
			break;
		}	
		
		// nie über die letzte Seite hinaus
		if (result > decoder.getPageCount()) {
			result = decoder.getPageCount();
		}		
		
		return result;
	}

	/**
	 * types must be non-empty. The range runs from the first type's start to the last type's end;
	 * reversed type order can put start after end, and then the bounds are swapped, e.g. [Last,
	 * First] above gives 5 and 2 and becomes "2-5".
	 */
	private void addPrintTask(PrintTask task, List<PageType> types, List<PageType> allPageTypes, Printer printer) {
		int startPage = getStartPage(types.get(0), allPageTypes);
		int endPage = getEndPage(types.get(types.size() - 1), allPageTypes);
		
		if (startPage > endPage) {
			task.setRange(new PageRange(endPage + "-" + startPage));
		} else {
			task.setRange(new PageRange(startPage + "-" + endPage));
		}
		
		task.setPrinter(printer);
		String outputFile = spoolData.getOutputFile();
		if (outputFile != null) {
			task.setDestination(outputFile);
		}
		printTasks.add(task);
		task.setReverse(spoolData.isReverse());
	}
	
	private void addCollatedPrintTask(PrintTask task, int page, Printer printer) {
		task.setRange(new PageRange(String.valueOf(page)));
		task.setPrinter(printer);
		String outputFile = spoolData.getOutputFile();
		if (outputFile != null) {
			task.setDestination(outputFile);
		}
		printTasks.add(task);
		task.setReverse(spoolData.isReverse());
	}

	/**
	 * Collated printing with several copies gets one task per selected page, carrying all copies.
	 * The selection is checked in running numbering, so with 7 earlier pages page 1 is tested as
	 * 8. Otherwise one task per copy is built, with copy count 1.
	 */
	private void addDefaultPrintTasks() {
		if (spoolData.isCollated() && spoolData.getOriginalCopies() > 1) {
			PageSelectionMode mode = this.spoolData.getPageSelectionMode();
			
			for (int pageNumber = 1; pageNumber <= this.decoder.getPageCount(); pageNumber++) {
				if ((mode == PageSelectionMode.All) ||
					spoolData.getPageRange().contains(pageNumber + preliminaryPageCount - decoder.getPageCount())) {
					PrintTask task = new PrintTask(decoder);
					task.setCopies(spoolData.getOriginalCopies());
					task.setRange(new PageRange(String.valueOf(pageNumber)));
					task.setPrinter(spoolData.getDefaultPrinter());
					String outputFile = spoolData.getOutputFile();
					if (outputFile != null) {
						task.setDestination(outputFile);
					}
					printTasks.add(task);
					task.setReverse(spoolData.isReverse());
				}
			}
		} else {
			for (int copies = 0; copies < spoolData.getOriginalCopies(); copies++) {
				PrintTask task = new PrintTask(decoder);
				
				task.setCopies(1);
				
				PageRange desiredPageRange;
				
				PageSelectionMode mode = spoolData.getPageSelectionMode();
				
				int totalPagesWithoutThisOne = preliminaryPageCount - decoder.getPageCount();
				
				switch (mode) {
					case All:
						// Mode All selects this document's span in the running total, e.g. 12
						// pages so far with 5 here gives "8-12".
						desiredPageRange = new PageRange((totalPagesWithoutThisOne + 1 ) + "-" +preliminaryPageCount);
						break;
					default:
						desiredPageRange = spoolData.getPageRange();
						break;
				}
				
				PageMode pageMode = spoolData.getPageMode();
				
				if (!separateSubjobs) {
					pageMode = PageMode.Normal;
				}

				ArtificialPageRangeComputer.ArtificialRange artificialRange = ArtificialPageRangeComputer.computePageRange(this.lastPage, pageMode, desiredPageRange, totalPagesWithoutThisOne, decoder.getPageCount());
				this.lastPage = artificialRange.getLastPage();

				if (artificialRange.getRange() == null) {
					// A null range ends the method, so neither this copy nor any later copy gets a
					// task; lastPage has already been updated.
					return;
				}
				
				task.setRange(artificialRange.getRange());
				
				task.setPrinter(spoolData.getDefaultPrinter());
				
				String outputFile = spoolData.getOutputFile();
				
				if (outputFile != null) {
					task.setDestination(outputFile);
				}
				task.setReverse(spoolData.isReverse());
				printTasks.add(task);
			}
		}
	}
}
