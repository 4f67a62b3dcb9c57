/*
 * Acts as a printer for the print tests. register finds or adds a service of the given name in
 * PrintServiceLookup, and each DocPrintJob the service creates accepts only INPUT_STREAM PDF
 * documents. A job reads the document's bytes fully and appends them, with the request attributes,
 * to the service's shared printed list. getPrinted returns a snapshot of that list, so a test can
 * read it while jobs still add. The only service attribute reported is PrinterName, the supported
 * categories are Copies and JobName, and listeners are ignored.
 */
package ch.abacus.lib.print;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * A javax.print service for the tests: it takes PDF documents and keeps each one with the request's
 * attributes, so a test can look at what the program printed. {@link #register(String)} makes it one
 * of this machine's print services (before the program first lists them).
 */
public class RecordingPrintService implements PrintService {

	/** One document the program printed, with the attributes of its request. */
	public static final class Printed {
		/**
		 * The document's bytes, read whole from its stream.
		 */
		public final byte[] pdf;
		/**
		 * The attribute set exactly as passed to print, not copied.
		 */
		public final PrintRequestAttributeSet attributes;

		Printed(byte[] pdf, PrintRequestAttributeSet attributes) {
			this.pdf = pdf;
			this.attributes = attributes;
		}
	}

	private final String name;
	/**
	 * Jobs may add from other threads while a test reads; getPrinted still locks the list for its
	 * copy, because iterating a synchronized list needs the list's own lock.
	 */
	private final List<Printed> printed = Collections.synchronizedList(new ArrayList<>());

	private RecordingPrintService(String name) {
		this.name = name;
	}

	/** The registered service of that name (registered with the lookup on first use). */
	public static synchronized RecordingPrintService register(String name) {
		// Searches the services the lookup already knows first, so a second register with the same
		// name returns the same service; synchronized keeps two threads from both missing it and
		// registering it twice.
		for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
			if (service instanceof RecordingPrintService && service.getName().equals(name)) {
				return (RecordingPrintService) service;
			}
		}
		RecordingPrintService service = new RecordingPrintService(name);
		// From now on, PrintServiceLookup.lookupPrintServices includes this service.
		PrintServiceLookup.registerService(service);
		return service;
	}

	public List<Printed> getPrinted() {
		synchronized (printed) {
			return new ArrayList<>(printed);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public DocPrintJob createPrintJob() {
		// Each call gives a fresh job object, and all of them record into this service's printed
		// list.
		return new DocPrintJob() {
			@Override
			public PrintService getPrintService() {
				return RecordingPrintService.this;
			}

			@Override
			public PrintJobAttributeSet getAttributes() {
				return null;
			}

			// Listeners are accepted and dropped, so no job events are ever sent.
			@Override
			public void addPrintJobListener(PrintJobListener listener) {
			}

			@Override
			public void removePrintJobListener(PrintJobListener listener) {
			}

			@Override
			public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
			}

			@Override
			public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
			}

			@Override
			public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
				// Any other flavor fails with PrintException before anything is recorded.
				if (!DocFlavor.INPUT_STREAM.PDF.equals(doc.getDocFlavor())) {
					throw new PrintException("not a PDF: " + doc.getDocFlavor());
				}
				try (InputStream in = doc.getStreamForBytes()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					in.transferTo(out);
					// A document is recorded only after its stream has been read completely; an
					// IOException becomes a PrintException and records nothing.
					printed.add(new Printed(out.toByteArray(), attributes));
				} catch (IOException e) {
					throw new PrintException(e);
				}
			}
		};
	}

	@Override
	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	@Override
	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	@Override
	public PrintServiceAttributeSet getAttributes() {
		HashPrintServiceAttributeSet set = new HashPrintServiceAttributeSet();
		// The printer name, given without a locale, is the service's only attribute.
		set.add(new PrinterName(name, null));
		return set;
	}

	@Override
	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
		// Only PrinterName is answered; every other category gives null.
		return category == PrinterName.class ? category.cast(new PrinterName(name, null)) : null;
	}

	@Override
	public DocFlavor[] getSupportedDocFlavors() {
		return new DocFlavor[] { DocFlavor.INPUT_STREAM.PDF };
	}

	@Override
	public boolean isDocFlavorSupported(DocFlavor flavor) {
		return DocFlavor.INPUT_STREAM.PDF.equals(flavor);
	}

	@Override
	public Class<?>[] getSupportedAttributeCategories() {
		// isAttributeCategorySupported checks against exactly this array, so these two categories
		// are the only ones accepted.
		return new Class<?>[] { javax.print.attribute.standard.Copies.class, javax.print.attribute.standard.JobName.class };
	}

	@Override
	public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
		// Compares the classes by identity, so a subclass of a supported category doesn't count.
		for (Class<?> c : getSupportedAttributeCategories()) {
			if (c == category) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
		// No default values or value ranges are declared for any category.
		return null;
	}

	@Override
	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
		return null;
	}

	@Override
	public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes) {
		// Any value of a supported category is accepted, whatever the flavor or other attributes.
		return isAttributeCategorySupported(attribute.getCategory());
	}

	@Override
	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
		// Reports nothing as unsupported, whatever attributes are asked about.
		return new HashAttributeSet();
	}

	@Override
	public ServiceUIFactory getServiceUIFactory() {
		return null;
	}
}
