/*
 * Builds and sends one print job to a print service obtained through AbaAirprintService,
 * collecting its request options in a single PrintRequestAttributeSet. The constructor creates
 * that set and a CancelablePrintJob, applies default options, attaches a job listener, and reads
 * the printer attributes treated as fixed. Most setters write a field and add an attribute to the
 * shared set; since a HashPrintRequestAttributeSet holds one value per category, the most recent
 * call in a category wins. printPdfDocument hands the set, as it stands at that moment, to the job
 * together with a PDF stream. updatePrinterInfo re-reads the printer attributes that change over
 * time and must be called again for fresh values.
 */
package ch.abacus.lib.print.airprint;

import de.lohndirekt.print.attribute.auth.RequestingUserPassword;
import de.lohndirekt.print.attribute.cups.DeviceClass;
import de.lohndirekt.print.attribute.cups.DeviceUri;
import de.lohndirekt.print.attribute.cups.JobKLimit;
import de.lohndirekt.print.attribute.cups.JobPageLimit;
import de.lohndirekt.print.attribute.cups.JobQuotaPeriod;
import de.lohndirekt.print.attribute.cups.MemberNames;
import de.lohndirekt.print.attribute.cups.MemberUris;
import de.lohndirekt.print.attribute.cups.PrinterType;
import de.lohndirekt.print.attribute.ipp.Charset;
import de.lohndirekt.print.attribute.ipp.DetailedStatusMessage;
import de.lohndirekt.print.attribute.ipp.DocumentFormat;
import de.lohndirekt.print.attribute.ipp.LastDocument;
import de.lohndirekt.print.attribute.ipp.NaturalLanguage;
import de.lohndirekt.print.attribute.ipp.RequestedAttributes;
import de.lohndirekt.print.attribute.ipp.StatusMessage;
import de.lohndirekt.print.attribute.ipp.UnknownAttribute;
import de.lohndirekt.print.attribute.ipp.jobdesc.JobId;
import de.lohndirekt.print.attribute.ipp.jobdesc.JobMoreInfo;
import de.lohndirekt.print.attribute.ipp.jobdesc.JobPrinterUpTime;
import de.lohndirekt.print.attribute.ipp.jobdesc.JobPrinterUri;
import de.lohndirekt.print.attribute.ipp.jobdesc.JobUri;
import de.lohndirekt.print.attribute.ipp.jobdesc.LdJobStateReason;
import de.lohndirekt.print.attribute.ipp.jobdesc.TimeAtCompleted;
import de.lohndirekt.print.attribute.ipp.jobdesc.TimeAtCreation;
import de.lohndirekt.print.attribute.ipp.jobdesc.TimeAtProcessing;
import de.lohndirekt.print.attribute.ipp.jobtempl.LdJobHoldUntil;
import de.lohndirekt.print.attribute.ipp.jobtempl.LdMediaTray;
import de.lohndirekt.print.attribute.ipp.printerdesc.MultipleOperationTimeout;
import de.lohndirekt.print.attribute.ipp.printerdesc.NaturalLanguageConfigured;
import de.lohndirekt.print.attribute.ipp.printerdesc.PrinterCurrentTime;
import de.lohndirekt.print.attribute.ipp.printerdesc.PrinterDriverInstaller;
import de.lohndirekt.print.attribute.ipp.printerdesc.PrinterStateMessage;
import de.lohndirekt.print.attribute.ipp.printerdesc.PrinterUpTime;
import de.lohndirekt.print.attribute.undocumented.PrinterStateTime;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import javax.print.CancelablePrintJob;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.Compression;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.CopiesSupported;
import javax.print.attribute.standard.DateTimeAtCompleted;
import javax.print.attribute.standard.DateTimeAtCreation;
import javax.print.attribute.standard.DateTimeAtProcessing;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.print.attribute.standard.DocumentName;
import javax.print.attribute.standard.Fidelity;
import javax.print.attribute.standard.Finishings;
import javax.print.attribute.standard.JobHoldUntil;
import javax.print.attribute.standard.JobMessageFromOperator;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.JobOriginatingUserName;
import javax.print.attribute.standard.JobPriority;
import javax.print.attribute.standard.JobPrioritySupported;
import javax.print.attribute.standard.JobSheets;
import javax.print.attribute.standard.JobState;
import javax.print.attribute.standard.JobStateReason;
import javax.print.attribute.standard.JobStateReasons;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.MultipleDocumentHandling;
import javax.print.attribute.standard.NumberOfDocuments;
import javax.print.attribute.standard.NumberOfInterveningJobs;
import javax.print.attribute.standard.NumberUp;
import javax.print.attribute.standard.NumberUpSupported;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.OutputDeviceAssigned;
import javax.print.attribute.standard.PDLOverrideSupported;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PagesPerMinute;
import javax.print.attribute.standard.PagesPerMinuteColor;
import javax.print.attribute.standard.PresentationDirection;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.PrinterInfo;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterLocation;
import javax.print.attribute.standard.PrinterMakeAndModel;
import javax.print.attribute.standard.PrinterMessageFromOperator;
import javax.print.attribute.standard.PrinterMoreInfo;
import javax.print.attribute.standard.PrinterMoreInfoManufacturer;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.PrinterState;
import javax.print.attribute.standard.PrinterStateReason;
import javax.print.attribute.standard.PrinterStateReasons;
import javax.print.attribute.standard.PrinterURI;
import javax.print.attribute.standard.QueuedJobCount;
import javax.print.attribute.standard.ReferenceUriSchemesSupported;
import javax.print.attribute.standard.RequestingUserName;
import javax.print.attribute.standard.Severity;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

public class AirprintDocumentJob {
	
	/**
	 * Source of the underlying PrintService and of the printer attribute lookups; the constructor
	 * stores it before any lookups run.
	 */
	AbaAirprintService service;

	/**
	 * Starts as MONOCHROME; only setChromaticity changes it, and only to COLOR when the printer
	 * reports colour support.
	 */
	private Chromaticity chromaticity = Chromaticity.MONOCHROME;
	private ColorSupported colorSupported;
	private Compression compression;
	private Copies copies;
	private CopiesSupported copiesSupported;
	private DateTimeAtCompleted dateTimeAtCompleted;
	private DateTimeAtCreation dateTimeAtCreation;
	private DateTimeAtProcessing dateTimeAtProcessing;
	private Destination destination;
	private DialogTypeSelection dialogTypeSelection;
	private DocumentName documentName;
	private Fidelity fidelity;
	private Finishings finishings;
	private JobHoldUntil jobHoldUntil;
	private JobMessageFromOperator jobMessageFromOperator;
	private JobName jobName;
	private JobOriginatingUserName jobOriginatingUserName;
	private JobPriority jobPriority;
	private JobPrioritySupported jobPrioritySupported;
	private JobSheets jobSheets;
	private JobState jobState = JobState.UNKNOWN;
	private JobStateReason jobStateReason;
	private JobStateReasons jobStateReasons;
	private Media media;
	private MediaName mediaName;
	private MediaPrintableArea mediaPrintableArea;
	private MediaSize mediaSize;
	private MediaSizeName mediaSizeName;
	private MediaTray mediaTray;
	private MultipleDocumentHandling multipleDocumentHandling;
	private NumberOfDocuments numberOfDocuments;
	private NumberOfInterveningJobs numberOfInterveningJobs;
	private NumberUp numberUp;
	private NumberUpSupported numberUpSupported;
	private OrientationRequested orientationRequested;
	private OutputDeviceAssigned outputDeviceAssigned;
	private PageRanges pageRanges;
	private PagesPerMinute pagesPerMinute;
	private PagesPerMinuteColor pagesPerMinuteColor;
	private PDLOverrideSupported pdlOverrideSupported;
	private PresentationDirection presentationDirection;
	private PrinterInfo printerInfo;
	private PrinterIsAcceptingJobs printerIsAcceptingJobs;
	private PrinterLocation printerLocation;
	private PrinterMakeAndModel printerMakeAndModel;
	private PrinterMessageFromOperator printerMessageFromOperator;
	private PrinterMoreInfo printerMoreInfo;
	private PrinterMoreInfoManufacturer printerMoreInfoManufacturer;
	private PrinterName printerName;
	private PrinterResolution printerResolution;
	private PrinterState printerState;
	private PrinterStateReason printerStateReason;
	private PrinterStateReasons printerStateReasons;
	private PrinterStateTime printerStateTime;
	private PrinterURI printerURI;
	private PrintQuality printQuality;
	private QueuedJobCount queuedJobCount;
	private ReferenceUriSchemesSupported referenceUriSchemesSupported;
	private RequestingUserName requestingUserName;
	private Severity severity;
	private SheetCollate sheetCollate;
	private Sides sides;
	
	private RequestingUserPassword requestingUserPassword;
	private DeviceClass deviceClass;
	private DeviceUri deviceUri;
	private JobKLimit jobKLimit;
	private JobPageLimit jobPageLimit;
	private JobQuotaPeriod jobQuotaPeriod;
	private MemberNames memberNames;
	private MemberUris memberUris;
	private PrinterType printerType;
	
	private JobId jobId;
	private JobMoreInfo jobMoreInfo;
	private JobPrinterUpTime jobPrinterUpTime;
	private JobPrinterUri jobPrinterUri;
	private JobUri jobUri;
	private LdJobStateReason ldJobStateReason;
	private TimeAtCompleted timeAtCompleted;
	private TimeAtCreation timeAtCreation;
	private TimeAtProcessing timeAtProcessing;

	private LdJobHoldUntil ldJobHoldUntil;
	private LdMediaTray ldMediaTray;
	
	private MultipleOperationTimeout multipleOperationTimeout;
	private NaturalLanguageConfigured naturalLanguageConfigured;
	private PrinterCurrentTime printerCurrentTime;
	private PrinterDriverInstaller printerDriverInstaller;
	private PrinterStateMessage printerStateMessage;
	private PrinterUpTime printerUpTime;
	
	private Charset charset;
	private DetailedStatusMessage detailedStatusMessage;
	private DocumentFormat documentFormat;
	private LastDocument lastDocument;
	private NaturalLanguage naturalLanguage;
	private RequestedAttributes requestedAttributes;
	private StatusMessage statusMessage;
	private UnknownAttribute unknownAttribute;

	/**
	 * The request options passed to job.print; created first in the constructor because every
	 * setter that adds to it would fail on a null set.
	 */
	PrintRequestAttributeSet attributes;
	
	/**
	 * Builds a MediaPrintableArea from the Paper's imageable rectangle with a unit of 1, and keeps
	 * it only in the field. It is not added to the request set. MediaPrintableArea rejects a
	 * negative x or y, a width or height of zero or less, and a unit below 1 with
	 * IllegalArgumentException.
	 */
	public void setPaper(Paper paper)
	{
		int ptsPerUnit = 1;
		MediaPrintableArea mpa = 
		new MediaPrintableArea((float)paper.getImageableX(),(float)paper.getImageableY(),
							   (float)paper.getImageableWidth(),(float)paper.getImageableHeight(),
							   ptsPerUnit);
		
		this.mediaPrintableArea = mpa;
	}
	
	public void setMediaName(int  mediaName)
	{
		// Only the codes 0 to 3 are mapped (letter white, letter transparent, A4 white, A4
		// transparent); any other code leaves the earlier media name in place. The value is kept
		// in the field only and is not added to the request set.
		switch (mediaName)
		{
		case 0:
			this.mediaName = MediaName.NA_LETTER_WHITE;
			break;
			
		case 1:
			this.mediaName = MediaName.NA_LETTER_TRANSPARENT;
			break;
			
		case 2:
			this.mediaName = MediaName.ISO_A4_WHITE;
			break;
			
		case 3:
			this.mediaName = MediaName.ISO_A4_TRANSPARENT;
			break;		
		}
	}
	
	public PageFormat getMaxImageablePageFormat()
	{
		// Creates a fresh PrinterConstraints for the service's PrintService on each call, so that
		// service's default printable area is looked up again each time.
		return new PrinterConstraints(service.getService()).getMaxImageablePageFormat();
	}
	
	/**
	 * Provides basic print service details and imageable area.
	 */
	private class PrinterConstraints
	{
		/**
		 * The print service whose default printable area is read in the constructor.
		 */
		private PrintService ps;
		/**
		 * Printable area reported by the service, or null when the lookup fails.
		 */
		private MediaPrintableArea mpa;
		/**
		 * 25400 and 1000 are the micrometre counts per inch and per millimetre that
		 * MediaPrintableArea uses as unit factors.
		 */
		static final int INCH = 25400;
		static final int MM = 1000;
		/**
		 * Points per inch; the margin getters treat this value as a request for a result in points
		 * rather than as a unit factor.
		 */
		static final int PIXELS = 72;
	
		/**
		 * Constructs to use the default print service, and obtains some of its attributes.
		 */
		private PrinterConstraints()
		{
			// Falls back to the print service of the platform's default PrinterJob.
			this(PrinterJob.getPrinterJob().getPrintService());
		}
		
		/**
		 * Constructs to use the supplied print service, and obtains some of its attributes.
		 * @param ps The print service to use.
		 */
		private PrinterConstraints(PrintService ps)
		{
		    this.ps = ps;
		    
			try {
				// Asks the service for its default MediaPrintableArea; a ClassNotFoundException is
				// only printed, which leaves mpa null.
				this.mpa = (MediaPrintableArea)ps.getDefaultAttributeValue
										((Class) Class.forName(
												"javax.print.attribute.standard.MediaPrintableArea"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}
		
		private PrintRequestAttributeSet getMaxImageablePRAS()	{
			// Wraps the current printable area as the only attribute of a new request set.
			return new HashPrintRequestAttributeSet (mpa);
		}
		
		private PageFormat getMaxImageablePageFormat() {
			
			// Ignores the service's printable area and starts from the default page of the
			// platform PrinterJob.
			PrinterJob printJob = PrinterJob.getPrinterJob();
			PageFormat format = printJob.defaultPage();
			Paper paper = format.getPaper();
			// Widens the imageable area to the whole sheet; for a 612 by 792 point sheet the
			// result is an area at 0,0 with size 612 by 792.
			paper.setImageableArea(0.0, 0.0, paper.getWidth(), paper.getHeight());
			format.setPaper(paper);
			return format;
		}
		
		private double getTopMargin(int units)
		{
			// For PIXELS the margin is read in inches and scaled to points: a top margin of 0.25
			// inch gives 0.25 × 72 = 18. Any other value is passed to getY as a micrometre factor,
			// so INCH yields inches and MM yields millimetres.
			if (units == PIXELS)
				return mpa.getY(INCH) * PIXELS;
			return mpa.getY(units);
		}
		
		private double getLeftMargin(int units)
		{
			// Same conversion as the top margin: a left margin of 0.5 inch gives 36 points when
			// PIXELS is requested.
			if (units == PIXELS)
				return mpa.getX(INCH) * PIXELS;
			return mpa.getX(units);
		}
		
		/**
		 * Allows setting of the print service (to another print service)
		 * @param ps The print service to set.
		 */
		private void setPrintService(PrintService ps)
		{
			// Changes only the stored service; mpa keeps the value read for the earlier service.
			this.ps = ps;
		}
		
		private void setMediaPrintableArea(MediaPrintableArea mpa)
		{
			this.mpa = mpa;
		}
		
		/**
		 * @return The current print service.
		 */
		private PrintService getPrintService()
		{
			return ps;
		}		
		/**
		 * @return The current MediaPrintableArea.
		 */
		private MediaPrintableArea getMediaPrintableArea()
		{
			return mpa;
		}
	}
	
	/**
	 * Registers an AbaAirprintJobListener that receives this object, so it can read the job's
	 * settings; the job it attaches to is the one the constructor created.
	 */
	public void addDefaultPrintJobListener()
	{
		AbaAirprintJobListener listener = new AbaAirprintJobListener(this);
		getJob().addPrintJobListener(listener);
	}
	
	public void setRequestingUserName(String userName, java.util.Locale locale) {
		// A null or blank name is ignored, so an earlier name in the set stays in force.
		if ( userName != null && userName.trim().length() > 0) {
			RequestingUserName usernameAttr = new RequestingUserName(userName, locale);
			attributes.add(usernameAttr);
		}
	}
	
	public void setRequestingUserPassword(String userPassword, java.util.Locale locale) {
		// A null or blank password is ignored, leaving any earlier password attribute in the set.
		if ( userPassword != null && userPassword.trim().length() > 0) {
			RequestingUserPassword userpassAttr = new RequestingUserPassword(userPassword, locale);
			attributes.add(userpassAttr);
		}
	}

	public void setJobOriginatingUserName(String userName, java.util.Locale locale) {
		// Same blank check as the requesting user name; the attribute is added to the set only.
		if ( userName != null && userName.trim().length() > 0) {
			JobOriginatingUserName usernameAttr = new JobOriginatingUserName(userName, locale);
			attributes.add(usernameAttr);
		}
	}
	
	public AbaAirprintService getService()
	{
		return this.service;
	}
	
	/**
	 * Runs in the constructor before initializeStaticPrinterInfo, so colorSupported is still null
	 * here and the chromaticity check falls back to MONOCHROME, which is also the value requested.
	 */
	protected void setDefaultAttributes()
	{
		setCopies(1);
		setChromaticity(Chromaticity.MONOCHROME);
		// Sides.DUPLEX denotes the same value as TWO_SIDED_LONG_EDGE in javax.print.
		setSides(Sides.DUPLEX);
		// MediaTray shares the Media category with MediaName and MediaSizeName, so a later
		// setMedia with either of those replaces this tray in the set.
		Media media = MediaTray.MAIN;
		setMedia(media);
	}
	
	public Chromaticity getChromaticity() {
		return chromaticity;
	}
	public void setChromaticity(Chromaticity chromaticity) {
		// A printer that does not report colour support gets MONOCHROME, also when COLOR is asked for.
		if (getColorSupported().equals(ColorSupported.SUPPORTED) && chromaticity.equals(Chromaticity.COLOR))	{
			this.chromaticity = chromaticity;
		}
		else {
			this.chromaticity = Chromaticity.MONOCHROME;
		}
		// The chosen value replaces any earlier Chromaticity in the request set.
		attributes.add(this.chromaticity);
	}
	private ColorSupported getColorSupported() {
		// Null until initializeStaticPrinterInfo has read the printer, and also when the printer
		// does not report the attribute; both cases count as not supported.
		if(colorSupported != null)
			return colorSupported;
		return ColorSupported.NOT_SUPPORTED;
	}
	public Compression getCompression() {
		return compression;
	}

	public int getCopies() {
		// Reports 1 when no copy count has been set, which matches the default applied in the
		// constructor.
		if(copies == null)
			return 1;
		return copies.getValue();
	}

	public void setCopies(int copies) {
		// Copies rejects a count below 1 with IllegalArgumentException, before the field or the
		// set is touched.
		Copies copyAttribute = new Copies(copies);
		this.copies = copyAttribute;
		attributes.add(copyAttribute);
	}

	public CopiesSupported getCopiesSupported() {
		return copiesSupported;
	}

	public DateTimeAtCompleted getDateTimeAtCompleted() {
		return dateTimeAtCompleted;
	}

	public DateTimeAtCreation getDateTimeAtCreation() {
		return dateTimeAtCreation;
	}

	public DateTimeAtProcessing getDateTimeAtProcessing() {
		return dateTimeAtProcessing;
	}

	public Destination getDestination() {
		return destination;
	}

	public DocumentName getDocumentName() {
		return documentName;
	}

	public Fidelity getFidelity() {
		return fidelity;
	}

	public Finishings getFinishings() {
		return finishings;
	}

	public JobHoldUntil getJobHoldUntil() {
		return jobHoldUntil;
	}
	
	public JobMessageFromOperator getJobMessageFromOperator() {
		return jobMessageFromOperator;
	}

	public JobName getJobName() {
		return jobName;
	}
	
	public JobOriginatingUserName getJobOriginatingUserName() {
		return jobOriginatingUserName;
	}
	
	public JobPriority getJobPriority() {
		return jobPriority;
	}

	public JobPrioritySupported getJobPrioritySupported() {
		return jobPrioritySupported;
	}

	public JobSheets getJobSheets() {
		return jobSheets;
	}

	public JobState getJobState() {
		return jobState;
	}

	public JobStateReason getJobStateReason() {
		return jobStateReason;
	}

	public JobStateReasons getJobStateReasons() {
		return jobStateReasons;
	}

	public Media getMedia() {
		return media;
	}

	public MediaName getMediaName() {
		return mediaName;
	}

	public MediaPrintableArea getMediaPrintableArea() {
		return mediaPrintableArea;
	}

	public MediaSize getMediaSize() {
		return mediaSize;
	}

	public MediaSizeName getMediaSizeName() {
		return mediaSizeName;
	}

	public MediaTray getMediaTray() {
		return mediaTray;
	}

	public MultipleDocumentHandling getMultipleDocumentHandling() {
		return multipleDocumentHandling;
	}

	public NumberOfDocuments getNumberOfDocuments() {
		return numberOfDocuments;
	}

	public NumberOfInterveningJobs getNumberOfInterveningJobs() {
		return numberOfInterveningJobs;
	}

	public NumberUp getNumberUp() {
		return numberUp;
	}

	public NumberUpSupported getNumberUpSupported() {
		return numberUpSupported;
	}

	public OrientationRequested getOrientationRequested() {
		return orientationRequested;
	}

	public OutputDeviceAssigned getOutputDeviceAssigned() {
		return outputDeviceAssigned;
	}

	public PageRanges getPageRanges() {
		return pageRanges;
	}

	public PagesPerMinute getPagesPerMinute() {
		return pagesPerMinute;
	}

	public PagesPerMinuteColor getPagesPerMinuteColor() {
		return pagesPerMinuteColor;
	}

	public PDLOverrideSupported getPdlOverrideSupported() {
		return pdlOverrideSupported;
	}

	public PresentationDirection getPresentationDirection() {
		return presentationDirection;
	}

	public PrinterInfo getPrinterInfo() {
		return printerInfo;
	}
	
	public PrinterIsAcceptingJobs getPrinterIsAcceptingJobs() {
		return printerIsAcceptingJobs;
	}

	public PrinterLocation getPrinterLocation() {
		return printerLocation;
	}

	public PrinterMakeAndModel getPrinterMakeAndModel() {
		return printerMakeAndModel;
	}

	public PrinterMessageFromOperator getPrinterMessageFromOperator() {
		return printerMessageFromOperator;
	}

	public PrinterMoreInfo getPrinterMoreInfo() {
		return printerMoreInfo;
	}

	public PrinterMoreInfoManufacturer getPrinterMoreInfoManufacturer() {
		return printerMoreInfoManufacturer;
	}

	public PrinterName getPrinterName() {
		return printerName;
	}

	public PrinterResolution getPrinterResolution() {
		return printerResolution;
	}

	public PrinterURI getPrinterURI() {
		return printerURI;
	}

	public PrintQuality getPrintQuality() {
		return printQuality;
	}

	public void setPrintQuality(int quality)
	{
		// Compares the code with each constant's IPP value (3 draft, 4 normal, 5 high), so passing
		// 4 selects NORMAL.
		if 		(quality ==  PrintQuality.DRAFT.getValue())
				printQuality = PrintQuality.DRAFT;
		else if (quality ==  PrintQuality.NORMAL.getValue())
				printQuality = PrintQuality.NORMAL;
		else if (quality ==  PrintQuality.HIGH.getValue())
				printQuality = PrintQuality.HIGH;
		
		// An unmatched code keeps the earlier quality; if none was ever set the value is null, and
		// the attribute set refuses null with NullPointerException.
		attributes.add(printQuality);
	}
	
	public SheetCollate getSheetCollate() {
		return sheetCollate;
	}

	public void setSheetCollate(int collate)
	{
		// Only 0 selects uncollated; every other value, negative ones included, selects collated.
		if (collate == 0)
			sheetCollate = SheetCollate.UNCOLLATED;
		else
			sheetCollate = SheetCollate.COLLATED;
		
		attributes.add(sheetCollate);
	}
	
	public Sides getSides() {
		return sides;
	}

	public void setSides(Sides sides)
	{
		// Setting null stores it in the field, but the add below then throws NullPointerException.
		this.sides = sides;
		attributes.add(sides);
	}
	
	public void setPrintQuality(PrintQuality printQuality) {
		this.printQuality = printQuality;
		attributes.add(printQuality);
	}
	public void setPageRanges(PageRanges pageRanges) {
		this.pageRanges = pageRanges;
		attributes.add(pageRanges);
	}
	
	public void setPageRanges(int page) {
		// A single page; PageRanges rejects page numbers below 1.
		PageRanges range = new PageRanges(page);
		pageRanges = range;
		setPageRanges(range);
	}
	
	public void setPageRanges(int start, int end) {
		// An inclusive range, so (2, 5) prints pages 2, 3, 4 and 5; PageRanges rejects a start
		// after the end or below 1.
		PageRanges range = new PageRanges(start, end);
		pageRanges = range;
		setPageRanges(range);
	}
	
	public void setPageRanges(int[][] members) {

		// Each inner array is one range of one or two page numbers, for example {{1, 3}, {7}} for
		// pages 1 to 3 and 7.
		PageRanges range = new PageRanges(members);
		pageRanges = range;
		setPageRanges(range);
	}
	
	public QueuedJobCount getQueuedJobCount() {
		return queuedJobCount;
	}

	public ReferenceUriSchemesSupported getReferenceUriSchemesSupported() {
		return referenceUriSchemesSupported;
	}

	public RequestingUserName getRequestingUserName() {
		return requestingUserName;
	}

	public PrinterState getPrinterState() {
		return printerState;
	}
	public PrinterStateReason getPrinterStateReason() {
		return printerStateReason;
	}
	public PrinterStateReasons getPrinterStateReasons() {
		return printerStateReasons;
	}

	public Severity getSeverity() {
		return severity;
	}

	public void setMedia(Media media)
	{
		// Changes only the request set; the media field keeps its earlier value.
		attributes.add(media);
	}
	
	public void setOrientationRequested(OrientationRequested orientationRequested)
	{
		attributes.add(orientationRequested);
	}
	
	public void setOrientationRequested(int orientationReqeuested)
	{
		// Maps the PageFormat orientation constants to their attribute values; any other integer
		// adds nothing and keeps the earlier orientation.
		switch (orientationReqeuested)
		{
		case PageFormat.LANDSCAPE:
			setOrientationRequested(OrientationRequested.LANDSCAPE);
			break;
		case PageFormat.PORTRAIT:
			setOrientationRequested(OrientationRequested.PORTRAIT);			
			break;
		case PageFormat.REVERSE_LANDSCAPE:
			setOrientationRequested(OrientationRequested.REVERSE_LANDSCAPE);			
			break;
			
		}
	}
	
	public void setupPrinterCapabilities(Map<String, String> printerCapabiities) {
		// Entries are handled in map order; keys other than duplex and printquality are ignored,
		// and keys are matched case-sensitively.
		Iterator<Map.Entry<String, String>> iterator = printerCapabiities.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			
			if ("duplex".equals(entry.getKey())) {
				// Boolean.parseBoolean accepts only "true" in any letter case, so a value such as
				// "yes" selects one-sided printing. Either way the result replaces the DUPLEX
				// default.
				if ( Boolean.parseBoolean(entry.getValue()) )
					setSides(Sides.TWO_SIDED_LONG_EDGE);
				else
				{
					setSides( Sides.ONE_SIDED);
				}
			} else if ("printquality".equals(entry.getKey())) {
				// Values other than the three lower-case words leave the current quality
				// unchanged.
				if ("high".equals(entry.getValue() ))
					setPrintQuality(PrintQuality.HIGH);
				else if ("normal".equals(entry.getValue() ))
					setPrintQuality(PrintQuality.NORMAL);
				else if ("draft".equals(entry.getValue() ))
					setPrintQuality(PrintQuality.DRAFT);
			}	
		}
		
	}
	
	/**
	 * Called once from the constructor, so these values are treated as fixed for the printer. The
	 * colorSupported read here is the value that setChromaticity checks.
	 */
	public void initializeStaticPrinterInfo(){
		// Each value is null when the service does not report that attribute; setChromaticity then
		// keeps monochrome.
		this.colorSupported = getService().getAttribute(ColorSupported.class);
		this.jobKLimit = getService().getAttribute(JobKLimit.class);
		this.jobPageLimit = getService().getAttribute(JobPageLimit.class);
		this.jobQuotaPeriod = getService().getAttribute(JobQuotaPeriod.class);
		this.multipleOperationTimeout = getService().getAttribute(MultipleOperationTimeout.class);
		this.naturalLanguageConfigured = getService().getAttribute(NaturalLanguageConfigured.class);
		this.pdlOverrideSupported = getService().getAttribute(PDLOverrideSupported.class);
		this.pagesPerMinute = getService().getAttribute(PagesPerMinute.class);
		this.pagesPerMinuteColor = getService().getAttribute(PagesPerMinuteColor.class);
		this.printerDriverInstaller = getService().getAttribute(PrinterDriverInstaller.class);
		this.printerInfo = getService().getAttribute(PrinterInfo.class);
		this.printerLocation = getService().getAttribute(PrinterLocation.class);
		this.printerMakeAndModel = getService().getAttribute(PrinterMakeAndModel.class);
		this.printerMoreInfo = getService().getAttribute(PrinterMoreInfo.class);
		this.printerMoreInfoManufacturer = getService().getAttribute(PrinterMoreInfoManufacturer.class);
		this.printerType = getService().getAttribute(PrinterType.class);
		
	}

	
	
	// volatile value
	
	public void updatePrinterInfo(){
		// Overwrites each state field with the service's current value, so readers see values as
		// of the last call, not live ones.
		this.printerCurrentTime = getService().getAttribute(PrinterCurrentTime.class);
		this.printerIsAcceptingJobs = getService().getAttribute(PrinterIsAcceptingJobs.class);
		this.printerMessageFromOperator = getService().getAttribute(PrinterMessageFromOperator.class);
		this.printerState = getService().getAttribute(PrinterState.class);
		this.printerStateMessage = getService().getAttribute(PrinterStateMessage.class);
		this.printerStateReasons = getService().getAttribute(PrinterStateReasons.class);
		this.printerStateTime = getService().getAttribute(PrinterStateTime.class);
	}

	public void setJobName(String s, java.util.Locale locale) {
		// Added to the request set only; the jobName field and its getter are not updated.
		JobName jobName = new JobName(s, locale);
		attributes.add(jobName);
	}
	
	/**
	 * Stays null when the constructor receives a null service.
	 */
	private CancelablePrintJob job = null;
	

	public AirprintDocumentJob(AbaAirprintService service)
	{
		// The order below matters: the set must exist before the defaults are added, the job must
		// exist before the listener is attached, and the service must be stored before
		// initializeStaticPrinterInfo looks attributes up.
		this.attributes = new HashPrintRequestAttributeSet();
		if ( service !=  null)
			this.job = (CancelablePrintJob) service.getService().createPrintJob();
		this.service = service;
		setDefaultAttributes();
		addDefaultPrintJobListener();
		initializeStaticPrinterInfo();
		
	}
	
	public DocPrintJob getJob() {
		return job;
	}
	
	public boolean printPdfDocument(File pdfDocument) throws FileNotFoundException {
		// A missing file throws FileNotFoundException here, before a stream exists that would need
		// closing.
		InputStream stream = new FileInputStream(pdfDocument);
		
		// Sends the bytes with the PDF flavor and no per-document attributes; all options come
		// from the shared request set.
		Doc doc = new SimpleDoc(stream, DocFlavor.INPUT_STREAM.PDF, new HashDocAttributeSet());
		try {
			// Returns true once print returns without a PrintException; a PrintException is
			// printed and turned into false rather than passed on.
			job.print(doc, attributes);
			return true;
		} catch (PrintException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes the stream on both paths; a failure to close is only printed and does not
			// change the result.
			try { stream.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	

}
