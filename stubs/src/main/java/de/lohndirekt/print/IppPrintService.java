// Stand-in for the IPP library jipsi (de.lohndirekt.print), written from the project's callers
// (AbaAirprintService delegates every PrintService method to it; AirprintDocumentJob reads printer
// attributes by category and prints through createPrintJob()).
package de.lohndirekt.print;

import de.lohndirekt.print.attribute.cups.DeviceClass;
import de.lohndirekt.print.attribute.cups.DeviceUri;
import de.lohndirekt.print.attribute.cups.JobKLimit;
import de.lohndirekt.print.attribute.cups.JobPageLimit;
import de.lohndirekt.print.attribute.cups.JobQuotaPeriod;
import de.lohndirekt.print.attribute.cups.MemberNames;
import de.lohndirekt.print.attribute.cups.MemberUris;
import de.lohndirekt.print.attribute.cups.PrinterType;
import de.lohndirekt.print.attribute.ipp.Charset;
import de.lohndirekt.print.attribute.ipp.NaturalLanguage;
import de.lohndirekt.print.attribute.ipp.UnknownAttribute;
import de.lohndirekt.print.attribute.ipp.printerdesc.MultipleOperationTimeout;
import de.lohndirekt.print.attribute.ipp.printerdesc.NaturalLanguageConfigured;
import de.lohndirekt.print.attribute.ipp.printerdesc.PrinterCurrentTime;
import de.lohndirekt.print.attribute.ipp.printerdesc.PrinterDriverInstaller;
import de.lohndirekt.print.attribute.ipp.printerdesc.PrinterStateMessage;
import de.lohndirekt.print.attribute.ipp.printerdesc.PrinterUpTime;
import de.lohndirekt.print.attribute.undocumented.PrinterStateTime;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.EnumSyntax;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PDLOverrideSupported;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PagesPerMinute;
import javax.print.attribute.standard.PagesPerMinuteColor;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.PrinterInfo;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterLocation;
import javax.print.attribute.standard.PrinterMakeAndModel;
import javax.print.attribute.standard.PrinterMessageFromOperator;
import javax.print.attribute.standard.PrinterMoreInfo;
import javax.print.attribute.standard.PrinterMoreInfoManufacturer;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.PrinterState;
import javax.print.attribute.standard.PrinterStateReason;
import javax.print.attribute.standard.PrinterStateReasons;
import javax.print.attribute.standard.PrinterURI;
import javax.print.attribute.standard.QueuedJobCount;
import javax.print.attribute.standard.RequestingUserName;
import javax.print.attribute.standard.Severity;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;
import javax.print.event.PrintServiceAttributeListener;

/**
 * One printer of an IPP server. Its attributes are asked from the printer (Get-Printer-Attributes)
 * each time they are read, so they are current.
 */
public class IppPrintService implements PrintService {
	private static final Logger LOG = Logger.getLogger(IppPrintService.class.getName());

	/** IPP printer attributes the stand-in turns into attribute classes, by IPP name. */
	private static final Map<String, Function<List<Object>, Attribute>> PRINTER_ATTRIBUTES = new HashMap<>();
	static {
		PRINTER_ATTRIBUTES.put("printer-name", v -> new PrinterName(text(v), null));
		PRINTER_ATTRIBUTES.put("printer-info", v -> new PrinterInfo(text(v), null));
		PRINTER_ATTRIBUTES.put("printer-location", v -> new PrinterLocation(text(v), null));
		PRINTER_ATTRIBUTES.put("printer-make-and-model", v -> new PrinterMakeAndModel(text(v), null));
		PRINTER_ATTRIBUTES.put("printer-message-from-operator", v -> new PrinterMessageFromOperator(text(v), null));
		PRINTER_ATTRIBUTES.put("printer-uri-supported", v -> new PrinterURI(URI.create(text(v))));
		PRINTER_ATTRIBUTES.put("printer-more-info", v -> new PrinterMoreInfo(URI.create(text(v))));
		PRINTER_ATTRIBUTES.put("printer-more-info-manufacturer", v -> new PrinterMoreInfoManufacturer(URI.create(text(v))));
		PRINTER_ATTRIBUTES.put("printer-state", v -> {
			int state = integer(v);
			return state == 3 ? PrinterState.IDLE : state == 4 ? PrinterState.PROCESSING : state == 5 ? PrinterState.STOPPED : PrinterState.UNKNOWN;
		});
		PRINTER_ATTRIBUTES.put("printer-state-reasons", IppPrintService::stateReasons);
		PRINTER_ATTRIBUTES.put("printer-is-accepting-jobs",
				v -> Boolean.TRUE.equals(v.get(0)) ? PrinterIsAcceptingJobs.ACCEPTING_JOBS : PrinterIsAcceptingJobs.NOT_ACCEPTING_JOBS);
		PRINTER_ATTRIBUTES.put("color-supported", v -> Boolean.TRUE.equals(v.get(0)) ? ColorSupported.SUPPORTED : ColorSupported.NOT_SUPPORTED);
		PRINTER_ATTRIBUTES.put("pages-per-minute", v -> new PagesPerMinute(integer(v)));
		PRINTER_ATTRIBUTES.put("pages-per-minute-color", v -> new PagesPerMinuteColor(integer(v)));
		PRINTER_ATTRIBUTES.put("queued-job-count", v -> new QueuedJobCount(integer(v)));
		PRINTER_ATTRIBUTES.put("pdl-override-supported",
				v -> "attempted".equals(text(v)) ? PDLOverrideSupported.ATTEMPTED : PDLOverrideSupported.NOT_ATTEMPTED);
		PRINTER_ATTRIBUTES.put("job-k-limit", v -> new JobKLimit(integer(v)));
		PRINTER_ATTRIBUTES.put("job-page-limit", v -> new JobPageLimit(integer(v)));
		PRINTER_ATTRIBUTES.put("job-quota-period", v -> new JobQuotaPeriod(integer(v)));
		PRINTER_ATTRIBUTES.put("printer-type", v -> new PrinterType(integer(v)));
		PRINTER_ATTRIBUTES.put("device-class", v -> new DeviceClass(text(v), null));
		PRINTER_ATTRIBUTES.put("device-uri", v -> new DeviceUri(URI.create(text(v))));
		PRINTER_ATTRIBUTES.put("member-names", v -> new MemberNames(text(v), null));
		PRINTER_ATTRIBUTES.put("member-uris", v -> new MemberUris(URI.create(text(v))));
		PRINTER_ATTRIBUTES.put("charset-configured", v -> new Charset(text(v), null));
		PRINTER_ATTRIBUTES.put("generated-natural-language-supported", v -> new NaturalLanguage(text(v), null));
		PRINTER_ATTRIBUTES.put("multiple-operation-time-out", v -> new MultipleOperationTimeout(integer(v)));
		PRINTER_ATTRIBUTES.put("natural-language-configured", v -> new NaturalLanguageConfigured(text(v), null));
		PRINTER_ATTRIBUTES.put("printer-current-time", v -> v.get(0) instanceof Date ? new PrinterCurrentTime((Date) v.get(0)) : null);
		PRINTER_ATTRIBUTES.put("printer-driver-installer", v -> new PrinterDriverInstaller(URI.create(text(v))));
		PRINTER_ATTRIBUTES.put("printer-state-message", v -> new PrinterStateMessage(text(v), null));
		PRINTER_ATTRIBUTES.put("printer-up-time", v -> new PrinterUpTime(integer(v)));
		PRINTER_ATTRIBUTES.put("printer-state-change-time", v -> new PrinterStateTime(integer(v)));
	}

	private static final Map<String, DocFlavor> FLAVORS = new HashMap<>();
	static {
		FLAVORS.put("application/pdf", DocFlavor.INPUT_STREAM.PDF);
		FLAVORS.put("application/postscript", DocFlavor.INPUT_STREAM.POSTSCRIPT);
		FLAVORS.put("application/octet-stream", DocFlavor.INPUT_STREAM.AUTOSENSE);
		FLAVORS.put("image/jpeg", DocFlavor.INPUT_STREAM.JPEG);
		FLAVORS.put("image/png", DocFlavor.INPUT_STREAM.PNG);
		FLAVORS.put("image/gif", DocFlavor.INPUT_STREAM.GIF);
		FLAVORS.put("text/plain", DocFlavor.INPUT_STREAM.TEXT_PLAIN_UTF_8);
	}

	private static final Class<?>[] CATEGORIES = {Copies.class, Sides.class, Chromaticity.class, OrientationRequested.class,
			PrintQuality.class, Media.class, PageRanges.class, SheetCollate.class, JobName.class, RequestingUserName.class};

	private final URI uri;
	private final String name;
	private final String user;
	private final String password;
	private final List<PrintServiceAttributeListener> listeners = new ArrayList<>();

	IppPrintService(URI uri, String name, String user, String password) {
		this.uri = uri;
		this.name = name;
		this.user = user;
		this.password = password;
	}

	URI getUri() {
		return uri;
	}

	String getUser() {
		return user;
	}

	String getPassword() {
		return password;
	}

	/** The printer uri as IPP names it (ipp scheme). */
	String getPrinterUri() {
		return uri.toString().replaceFirst("^http://", "ipp://").replaceFirst("^https://", "ipps://");
	}

	/**
	 * The printer's attributes by IPP name, or null when the printer cannot be asked.
	 */
	Map<String, List<Object>> getPrinterAttributes() {
		try {
			IppRequest request = new IppRequest(IppRequest.GET_PRINTER_ATTRIBUTES);
			request.addOperationAttribute("printer-uri", IppRequest.URI_TAG, getPrinterUri());
			IppRequest.Response response = request.send(uri, user, password);
			List<Map<String, List<Object>>> groups = response.getGroups(IppRequest.TAG_PRINTER);
			if (response.isSuccessful() && !groups.isEmpty()) {
				return groups.get(0);
			}
			LOG.warning("Printer " + uri + " answered IPP status 0x" + Integer.toHexString(response.getStatus()));
		} catch (IOException e) {
			LOG.log(Level.WARNING, "Printer " + uri + " cannot be asked: " + e);
		}
		return null;
	}

	@Override
	public String getName() {
		if (name == null) {
			Map<String, List<Object>> attributes = getPrinterAttributes();
			if (attributes != null && attributes.get("printer-name") != null && !attributes.get("printer-name").isEmpty()) {
				return text(attributes.get("printer-name"));
			}
			return uri.toString();
		}
		return name;
	}

	@Override
	public DocPrintJob createPrintJob() {
		return new IppDocPrintJob(this);
	}

	@Override
	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public PrintServiceAttributeSet getAttributes() {
		HashPrintServiceAttributeSet result = new HashPrintServiceAttributeSet();
		Map<String, List<Object>> attributes = getPrinterAttributes();
		if (attributes != null) {
			for (Map.Entry<String, List<Object>> entry : attributes.entrySet()) {
				if (entry.getValue().isEmpty()) {
					continue;
				}
				Function<List<Object>, Attribute> factory = PRINTER_ATTRIBUTES.get(entry.getKey());
				Attribute attribute;
				try {
					attribute = factory != null ? factory.apply(entry.getValue()) : new UnknownAttribute(entry.getKey(), entry.getValue());
				} catch (RuntimeException e) {
					attribute = new UnknownAttribute(entry.getKey(), entry.getValue());
				}
				if (attribute instanceof PrintServiceAttribute) {
					result.add(attribute);
				}
			}
		}
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
		return (T) getAttributes().get(category);
	}

	@Override
	public DocFlavor[] getSupportedDocFlavors() {
		List<DocFlavor> result = new ArrayList<>();
		Map<String, List<Object>> attributes = getPrinterAttributes();
		if (attributes != null && attributes.get("document-format-supported") != null) {
			for (Object format : attributes.get("document-format-supported")) {
				DocFlavor flavor = FLAVORS.get(format);
				if (flavor != null && !result.contains(flavor)) {
					result.add(flavor);
				}
			}
		}
		return result.toArray(new DocFlavor[0]);
	}

	@Override
	public boolean isDocFlavorSupported(DocFlavor flavor) {
		for (DocFlavor supported : getSupportedDocFlavors()) {
			if (supported.equals(flavor)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Class<?>[] getSupportedAttributeCategories() {
		return CATEGORIES.clone();
	}

	@Override
	public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
		for (Class<?> supported : CATEGORIES) {
			if (supported.isAssignableFrom(category)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The printer's "...-default" value of the category, where the stand-in knows its IPP name.
	 */
	@Override
	public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
		Map<String, List<Object>> attributes = getPrinterAttributes();
		if (attributes == null) {
			return null;
		}
		if (category == Copies.class) {
			List<Object> v = attributes.get("copies-default");
			return v == null || v.isEmpty() ? new Copies(1) : new Copies(integer(v));
		}
		if (category == Sides.class) {
			return constant(Sides.class, attributes.get("sides-default"));
		}
		if (category == PrintQuality.class) {
			List<Object> v = attributes.get("print-quality-default");
			return v == null || v.isEmpty() ? null : constantByValue(PrintQuality.class, integer(v));
		}
		if (category == OrientationRequested.class) {
			List<Object> v = attributes.get("orientation-requested-default");
			return v == null || v.isEmpty() ? null : constantByValue(OrientationRequested.class, integer(v));
		}
		if (category == Media.class) {
			Media media = constant(MediaSizeName.class, attributes.get("media-default"));
			return media != null ? media : constant(MediaTray.class, attributes.get("media-default"));
		}
		if (category == Chromaticity.class) {
			List<Object> v = attributes.get("print-color-mode-default");
			return v == null || v.isEmpty() ? null : "color".equals(text(v)) ? Chromaticity.COLOR : Chromaticity.MONOCHROME;
		}
		return null;
	}

	@Override
	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
		Map<String, List<Object>> printer = getPrinterAttributes();
		if (printer == null) {
			return null;
		}
		if (category == Sides.class) {
			return constants(Sides.class, printer.get("sides-supported")).toArray(new Sides[0]);
		}
		if (category == Media.class) {
			List<Media> media = new ArrayList<>(constants(MediaSizeName.class, printer.get("media-supported")));
			media.addAll(constants(MediaTray.class, printer.get("media-source-supported")));
			return media.toArray(new Media[0]);
		}
		if (category == Chromaticity.class) {
			List<Object> modes = printer.get("print-color-mode-supported");
			return modes != null && modes.contains("color") ? new Chromaticity[] {Chromaticity.MONOCHROME, Chromaticity.COLOR}
					: new Chromaticity[] {Chromaticity.MONOCHROME};
		}
		return null;
	}

	@Override
	public boolean isAttributeValueSupported(Attribute value, DocFlavor flavor, AttributeSet attributes) {
		Object supported = getSupportedAttributeValues(value.getCategory(), flavor, attributes);
		if (supported instanceof Object[]) {
			for (Object candidate : (Object[]) supported) {
				if (candidate.equals(value)) {
					return true;
				}
			}
			return false;
		}
		return isAttributeCategorySupported(value.getCategory());
	}

	@Override
	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
		return null;
	}

	@Override
	public ServiceUIFactory getServiceUIFactory() {
		return null;
	}

	@Override
	public String toString() {
		return "IPP printer " + getName() + " (" + uri + ")";
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IppPrintService && ((IppPrintService) obj).uri.equals(uri);
	}

	@Override
	public int hashCode() {
		return uri.hashCode();
	}

	static String text(List<Object> values) {
		return String.valueOf(values.get(0));
	}

	static int integer(List<Object> values) {
		return ((Number) values.get(0)).intValue();
	}

	/** Keywords like "connecting-to-device-report": the reason and the severity of its suffix. */
	private static Attribute stateReasons(List<Object> values) {
		PrinterStateReasons reasons = new PrinterStateReasons();
		for (Object value : values) {
			String keyword = String.valueOf(value);
			Severity severity = Severity.ERROR;
			if (keyword.endsWith("-report")) {
				severity = Severity.REPORT;
			} else if (keyword.endsWith("-warning")) {
				severity = Severity.WARNING;
			}
			PrinterStateReason reason = constant(PrinterStateReason.class, keyword.replaceFirst("-(report|warning|error)$", ""));
			if (reason != null) {
				reasons.put(reason, severity);
			}
		}
		return reasons;
	}

	private static <T extends EnumSyntax> T constant(Class<T> type, List<Object> values) {
		return values == null || values.isEmpty() ? null : constant(type, String.valueOf(values.get(0)));
	}

	private static <T extends EnumSyntax> List<T> constants(Class<T> type, List<Object> values) {
		List<T> result = new ArrayList<>();
		if (values != null) {
			for (Object value : values) {
				T constant = constant(type, String.valueOf(value));
				if (constant != null) {
					result.add(constant);
				}
			}
		}
		return result;
	}

	/** The public constant of the class whose text is the IPP keyword (e.g. Sides "one-sided"). */
	private static <T extends EnumSyntax> T constant(Class<T> type, String keyword) {
		for (T candidate : publicConstants(type)) {
			if (candidate.toString().equals(keyword)) {
				return candidate;
			}
		}
		return null;
	}

	private static <T extends EnumSyntax> T constantByValue(Class<T> type, int value) {
		for (T candidate : publicConstants(type)) {
			if (candidate.getValue() == value) {
				return candidate;
			}
		}
		return null;
	}

	private static <T> List<T> publicConstants(Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Field field : type.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && type.isAssignableFrom(field.getType())) {
				try {
					result.add(type.cast(field.get(null)));
				} catch (IllegalAccessException e) {
					// public fields only
				}
			}
		}
		return result;
	}
}
