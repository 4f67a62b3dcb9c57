// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AirprintDocumentJob: the job of createPrintJob() is a CancelablePrintJob that prints a PDF stream
// with a request attribute set and tells its PrintJobListeners).
package de.lohndirekt.print;

import de.lohndirekt.print.attribute.auth.RequestingUserPassword;
import de.lohndirekt.print.attribute.ipp.jobdesc.JobId;
import de.lohndirekt.print.attribute.ipp.jobdesc.JobUri;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.print.CancelablePrintJob;
import javax.print.Doc;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.EnumSyntax;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.IntegerSyntax;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.TextSyntax;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.DocumentName;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.JobOriginatingUserName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.RequestingUserName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;

/**
 * Sends its document with an IPP Print-Job request; cancel() sends Cancel-Job for the job the
 * printer created.
 */
public class IppDocPrintJob implements CancelablePrintJob {
	private final IppPrintService service;
	private final List<PrintJobListener> listeners = new ArrayList<>();
	private final HashPrintJobAttributeSet jobAttributes = new HashPrintJobAttributeSet();
	private Integer jobId;

	IppDocPrintJob(IppPrintService service) {
		this.service = service;
	}

	@Override
	public PrintService getPrintService() {
		return service;
	}

	@Override
	public PrintJobAttributeSet getAttributes() {
		return jobAttributes;
	}

	@Override
	public void addPrintJobListener(PrintJobListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void removePrintJobListener(PrintJobListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
		// the printer's job attributes are not watched
	}

	@Override
	public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
	}

	@Override
	public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
		IppRequest request = new IppRequest(IppRequest.PRINT_JOB);
		request.addOperationAttribute("printer-uri", IppRequest.URI_TAG, service.getPrinterUri());
		String user = System.getProperty("user.name", "anonymous");
		String jobName = "Java Printing";
		String password = null;
		List<Attribute> jobTemplate = new ArrayList<>();
		if (attributes != null) {
			for (Attribute attribute : attributes.toArray()) {
				if (attribute instanceof RequestingUserName) {
					user = ((RequestingUserName) attribute).getValue();
				} else if (attribute instanceof JobName || attribute instanceof DocumentName) {
					jobName = ((TextSyntax) attribute).getValue();
				} else if (attribute instanceof RequestingUserPassword) {
					password = ((RequestingUserPassword) attribute).getValue();
				} else if (!(attribute instanceof JobOriginatingUserName)) {
					jobTemplate.add(attribute);
				}
			}
		}
		request.addOperationAttribute("requesting-user-name", IppRequest.NAME, user);
		if (password != null) {
			request.addOperationAttribute("requesting-user-password", IppRequest.TEXT, password);
		}
		request.addOperationAttribute("job-name", IppRequest.NAME, jobName);
		request.addOperationAttribute("document-format", IppRequest.MIME, doc.getDocFlavor().getMimeType().replaceAll(";.*", ""));
		for (Attribute attribute : jobTemplate) {
			addJobAttribute(request, attribute);
		}
		IppRequest.Response response;
		try {
			request.setDocument(data(doc));
			response = request.send(service.getUri(), service.getUser(), service.getPassword());
		} catch (IOException e) {
			fire(PrintJobEvent.JOB_FAILED);
			throw new PrintException(e);
		}
		if (!response.isSuccessful()) {
			fire(PrintJobEvent.JOB_FAILED);
			Object message = response.getFirst(IppRequest.TAG_OPERATION, "status-message");
			throw new PrintException("IPP printer " + service.getName() + " refused the job: status 0x" + Integer.toHexString(response.getStatus())
					+ (message != null ? " " + message : ""));
		}
		Object id = response.getFirst(IppRequest.TAG_JOB, "job-id");
		Object uri = response.getFirst(IppRequest.TAG_JOB, "job-uri");
		if (id instanceof Integer) {
			jobId = (Integer) id;
			jobAttributes.add(new JobId(jobId));
		}
		if (uri != null) {
			jobAttributes.add(new JobUri(URI.create(String.valueOf(uri))));
		}
		fire(PrintJobEvent.DATA_TRANSFER_COMPLETE);
		fire(PrintJobEvent.NO_MORE_EVENTS);
	}

	@Override
	public void cancel() throws PrintException {
		if (jobId == null) {
			throw new PrintException("The job has not been sent to the printer");
		}
		IppRequest request = new IppRequest(IppRequest.CANCEL_JOB);
		request.addOperationAttribute("printer-uri", IppRequest.URI_TAG, service.getPrinterUri());
		request.addOperationAttribute("job-id", IppRequest.INTEGER, jobId);
		request.addOperationAttribute("requesting-user-name", IppRequest.NAME, System.getProperty("user.name", "anonymous"));
		try {
			IppRequest.Response response = request.send(service.getUri(), service.getUser(), service.getPassword());
			if (!response.isSuccessful()) {
				throw new PrintException("Cancel-Job: IPP status 0x" + Integer.toHexString(response.getStatus()));
			}
		} catch (IOException e) {
			throw new PrintException(e);
		}
		fire(PrintJobEvent.JOB_CANCELED);
	}

	/**
	 * A request attribute as IPP job template attribute: orientation and quality are IPP enums (the
	 * javax values are the IPP ones), chromaticity is "print-color-mode", other enumerations are
	 * keywords (their text), page ranges are ranges.
	 */
	private static void addJobAttribute(IppRequest request, Attribute attribute) {
		if (attribute instanceof Chromaticity) {
			request.addJobAttribute("print-color-mode", IppRequest.KEYWORD, attribute == Chromaticity.COLOR ? "color" : "monochrome");
		} else if (attribute instanceof OrientationRequested || attribute instanceof PrintQuality) {
			request.addJobAttribute(attribute.getName(), IppRequest.ENUM, ((EnumSyntax) attribute).getValue());
		} else if (attribute instanceof PageRanges) {
			int[][] members = ((PageRanges) attribute).getMembers();
			Object[] ranges = new Object[members.length];
			for (int i = 0; i < members.length; i++) {
				ranges[i] = members[i];
			}
			request.addJobAttribute("page-ranges", IppRequest.RANGE, ranges);
		} else if (attribute instanceof IntegerSyntax) {
			request.addJobAttribute(attribute.getName(), IppRequest.INTEGER, ((IntegerSyntax) attribute).getValue());
		} else if (attribute instanceof EnumSyntax) {
			request.addJobAttribute(attribute.getName(), IppRequest.KEYWORD, attribute.toString());
		} else if (attribute instanceof TextSyntax) {
			request.addJobAttribute(attribute.getName(), IppRequest.KEYWORD, ((TextSyntax) attribute).getValue());
		}
	}

	private static InputStream data(Doc doc) throws IOException {
		Object data = doc.getPrintData();
		if (data instanceof byte[]) {
			return new ByteArrayInputStream((byte[]) data);
		}
		InputStream stream = doc.getStreamForBytes();
		if (stream == null) {
			throw new IOException("Only byte data can be sent to an IPP printer, not " + doc.getDocFlavor());
		}
		return stream;
	}

	private void fire(int reason) {
		PrintJobEvent event = new PrintJobEvent(this, reason);
		for (PrintJobListener listener : new ArrayList<>(listeners)) {
			switch (reason) {
				case PrintJobEvent.JOB_FAILED:
					listener.printJobFailed(event);
					break;
				case PrintJobEvent.JOB_CANCELED:
					listener.printJobCanceled(event);
					break;
				case PrintJobEvent.DATA_TRANSFER_COMPLETE:
					listener.printDataTransferCompleted(event);
					break;
				case PrintJobEvent.JOB_COMPLETE:
					listener.printJobCompleted(event);
					break;
				case PrintJobEvent.REQUIRES_ATTENTION:
					listener.printJobRequiresAttention(event);
					break;
				default:
					listener.printJobNoMoreEvents(event);
			}
		}
	}
}
