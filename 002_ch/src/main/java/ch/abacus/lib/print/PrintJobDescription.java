/*
 * Holds the settings of one print job and turns them into a JSON string and back: trays, spool
 * data, page and style definitions, PDF metadata and passwords, the text mode, and per-printer
 * capability lists. serialize embeds each nested object as that object's own serialized string,
 * and deserialize reads those strings back with safeString and hands them to a fresh instance of
 * each type. The copy constructor builds a subreport description from a parent job. getDocument
 * downloads the URL into a temporary PDF on first use and caches the file in the document field,
 * which neither serialize nor isSame touches.
 */
package ch.abacus.lib.print;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintJobDescription extends ULCSerializable<PrintJobDescription> {
	private TrayInfos trayInfos;
	private SpoolData spoolData;
	private boolean separateSubjobs;
	private int banners, summaries, subjobId, printTextMode;
	private boolean isSubreport;
	private String language, url;
	private PrintjobPageDefinition documentDefinition, styleDefinition;
	private boolean ignoreLastPageTray;
	private boolean useCropBox;
	private String author, producer, title, password;
	/**
	 * Key is read back as a printer name in deserialize; deserialize clears and refills this same
	 * map rather than replacing it, so a reference handed out by getCapabilities stays current.
	 */
	private Map<String, List<ULCPrinterCapability>> capabilities = new HashMap<>();
	/**
	 * Raw bytes; in JSON they travel as Base64 under "streamPassword" and are written only when
	 * non-null.
	 */
	private byte[] streamPassword;
	/**
	 * Cached local copy of the document, set by getDocument or setDocument; it is not serialized
	 * and not compared in isSame, so a deserialized instance downloads again on its first
	 * getDocument call.
	 */
	private File document;
	private boolean reverse;

	/**
	 * Derives a subreport description: trayInfos, both definitions and the streamPassword array
	 * are taken by reference, while spoolData is wrapped in a new SpoolData. Banners, summaries
	 * and ignoreLastPageTray are reset, isSubreport is forced true, capabilities start empty, url
	 * is "" and subjobId is -3. The string defaults are overwritten by the source's values, so a
	 * null in the source stays null here.
	 */
	public PrintJobDescription(final PrintJobDescription src) {
		super();
		this.subjobId = -3;
		this.language = "de";
		this.author = "";
		this.producer = "";
		this.title = "";
		this.url = "";
		this.trayInfos = src.getTrayInfos();
		this.separateSubjobs = src.isSeparateSubjobs();
		this.spoolData = new SpoolData(src.getSpoolData());
		this.useCropBox = src.useCropBox();
		this.language = src.getLanguage();
		this.printTextMode = src.getPrintTextMode();
		this.documentDefinition = src.getDocumentDefinition();
		this.styleDefinition = src.getStyleDefinition();
		this.ignoreLastPageTray = false;
		this.summaries = 0;
		this.banners = 0;
		this.author = src.getAuthor();
		this.producer = src.getProducer();
		this.password = src.getPassword();
		this.title = src.getTitle();
		this.streamPassword = src.getStreamPassword();
		this.capabilities = new HashMap<>();
		this.isSubreport = true;
	}

	/**
	 * Short-circuits on the first mismatch and calls isSame on spoolData, trayInfos and both
	 * definitions of this instance, so those four must be non-null. The document file is not
	 * compared.
	 */
	public boolean isSame(final PrintJobDescription rhs) {
		boolean ok = true;
		ok = ok && this.spoolData.isSame(rhs.spoolData);
		ok = ok && this.trayInfos.isSame(rhs.trayInfos);
		ok = ok && this.separateSubjobs == rhs.separateSubjobs;
		ok = ok && this.summaries == rhs.summaries;
		ok = ok && this.banners == rhs.banners;
		ok = ok && this.printTextMode == rhs.printTextMode;
		ok = ok && this.isSubreport == rhs.isSubreport;
		ok = ok && isSameObject(this.url, rhs.url);
		ok = ok && this.documentDefinition.isSame(rhs.documentDefinition);
		ok = ok && this.styleDefinition.isSame(rhs.styleDefinition);
		ok = ok && this.subjobId == rhs.subjobId;
		ok = ok && this.ignoreLastPageTray == rhs.ignoreLastPageTray;
		ok = ok && this.reverse == rhs.reverse;
		ok = ok && isSameObject(this.language, rhs.language);
		ok = ok && isSameObject(this.producer, rhs.producer);
		ok = ok && isSameObject(this.author, rhs.author);
		ok = ok && isSameObject(this.password, rhs.password);
		ok = ok && isSameObject(this.title, rhs.title);
		ok = ok && isSameObject(this.capabilities, rhs.capabilities);
		ok = ok && isSameObject(this.streamPassword, rhs.streamPassword);
		return ok;
	}

	/**
	 * Leaves trayInfos, spoolData and both definitions null, so one of the setters or deserialize
	 * must fill them before serialize or isSame is called.
	 */
	public PrintJobDescription() {
		super();
		this.language = "de";
		this.author = "";
		this.producer = "";
		this.title = "";
		this.url = "";
	}

	@Override
	public String serialize() {
		// If a JSONException occurs, it is logged and the keys put up to that point are still
		// returned as a partial object.
		final JSONObject ob = new JSONObject();
		try {
			ob.put("url", this.url);
			ob.put("separateSubjobs", this.separateSubjobs);
			ob.put("summaries", this.summaries);
			ob.put("banners", this.banners);
			ob.put("reverse", this.reverse);
			ob.put("ignoreLastPageTray", this.ignoreLastPageTray);
			ob.put("subreport", this.isSubreport);
			ob.put("subjobId", this.subjobId);
			ob.put("printTextMode", this.printTextMode);
			// Nested objects go in as strings rather than nested JSON, matching the safeString
			// reads in deserialize.
			ob.put("documentDefinition", this.documentDefinition.serialize());
			ob.put("styleDefinition", this.styleDefinition.serialize());
			ob.put("spoolData", this.spoolData.serialize());
			ob.put("language", this.language);
			ob.put("trayInfos", this.trayInfos.serialize());
			ob.put("useCropBox", this.useCropBox);
			ob.put("password", this.password);
			ob.put("producer", this.producer);
			if (this.streamPassword != null) {
				ob.putOpt("streamPassword", Base64.getEncoder().encodeToString(this.streamPassword));
			}
			ob.put("author", this.author);
			ob.put("title", this.title);
			// Written as an object from each key to an array of the serialized capability strings,
			// one string per ULCPrinterCapability in list order.
			final JSONObject printerCapabilities = new JSONObject();
			for (final Map.Entry<String, List<ULCPrinterCapability>> entry : this.capabilities.entrySet()) {
				final JSONArray theCapabilities = new JSONArray();
				for (final ULCPrinterCapability capability : entry.getValue()) {
					theCapabilities.put(capability.serialize());
				}
				printerCapabilities.put(entry.getKey(), theCapabilities);
			}
			ob.put("printerCapabilities", printerCapabilities);
		} catch (final JSONException e) {
			Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Could not serialize PrintJobDescription", e);
		}
		return ob.toString();
	}

	@Override
	public PrintJobDescription deserialize(final String serializedForm) {
		try {
			// Fills this instance in place and returns it, so it can be chained after a
			// constructor. Missing keys fall back to the defaults given here; note that useCropBox
			// defaults to true and subjobId to 0.
			final JSONObject ob = new JSONObject(serializedForm);
			this.separateSubjobs = safeBoolean(ob, "separateSubjobs", false);
			this.summaries = safeInt(ob, "summaries", 0);
			this.banners = safeInt(ob, "banners", 0);
			this.isSubreport = safeBoolean(ob, "subreport", false);
			this.subjobId = safeInt(ob, "subjobId", 0);
			this.printTextMode = safeInt(ob, "printTextMode", 0);
			this.trayInfos = new TrayInfos().deserialize(safeString(ob, "trayInfos", ""));
			this.spoolData = new SpoolData().deserialize(safeString(ob, "spoolData", ""));
			this.documentDefinition =
				new PrintjobPageDefinition().deserialize(safeString(ob, "documentDefinition", ""));
			this.styleDefinition =
				new PrintjobPageDefinition().deserialize(safeString(ob, "styleDefinition", ""));
			this.url = safeString(ob, "url", null);
			this.language = safeString(ob, "language", "de");
			this.password = safeString(ob, "password", null);
			this.ignoreLastPageTray = safeBoolean(ob, "ignoreLastPageTray", false);
			this.title = safeString(ob, "title", "");
			this.author = safeString(ob, "author", "");
			this.producer = safeString(ob, "producer", "");
			// Touched only when the key is present, so an absent key keeps the previous bytes.
			// Malformed Base64 makes the decoder throw IllegalArgumentException, which the
			// JSONException handler below does not catch.
			if (ob.has("streamPassword")) {
				this.streamPassword = Base64.getDecoder().decode(safeString(ob, "streamPassword", ""));
			}
			this.useCropBox = safeBoolean(ob, "useCropBox", true);
			this.reverse = safeBoolean(ob, "reverse", false);
			final JSONObject printerCapabilities = safeObject(ob, "printerCapabilities");
			// Cleared first so that entries from an earlier state do not survive next to the
			// freshly read ones.
			this.capabilities.clear();
			final Iterator<String> iterator = printerCapabilities.keys();
			while (iterator.hasNext()) {
				final String printer = iterator.next();
				final JSONArray theCapabilities = safeArray(printerCapabilities, printer);
				final List<ULCPrinterCapability> list = new ArrayList<>();
				for (int i = 0; i < theCapabilities.length(); i++) {
					list.add(new ULCPrinterCapability().deserialize(safeString(theCapabilities, i, "")));
				}
				this.capabilities.put(printer, list);
			}
		} catch (final JSONException e) {
			// the serialized form carries passwords and is therefore not logged
			Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE,
				"Could not deserialize JobDescription", e);
		}

		// Also returned after a JSONException; in that case the fields assigned before the failure
		// hold new values and the rest keep their previous ones.
		return this;
	}

	/**
	 * Returns the live map; changes made by callers show up in later serialize and isSame calls.
	 */
	public Map<String, List<ULCPrinterCapability>> getCapabilities() {
		return this.capabilities;
	}

	public boolean useCropBox() {
		return this.useCropBox;
	}

	public void setUseCropBox(final boolean useCropBox) {
		this.useCropBox = useCropBox;
	}

	public TrayInfos getTrayInfos() {
		return this.trayInfos;
	}

	public void setTrayInfos(final TrayInfos trayInfos) {
		this.trayInfos = trayInfos;
	}

	public boolean isSeparateSubjobs() {
		return this.separateSubjobs;
	}

	public void setSeparateSubjobs(final boolean separateSubjobs) {
		this.separateSubjobs = separateSubjobs;
	}

	public SpoolData getSpoolData() {
		return this.spoolData;
	}

	public void setSpoolData(final SpoolData spoolData) {
		this.spoolData = spoolData;
	}

	public int getSummaries() {
		return this.summaries;
	}

	public void setSummaries(final int summaries) {
		this.summaries = summaries;
	}

	public String getTitle() {
		return this.title;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setAuthor(final String author) {
		this.author = author;
	}

	public String getProducer() {
		return this.producer;
	}

	public void setProducer(final String producer) {
		this.producer = producer;
	}

	public byte[] getStreamPassword() {
		return this.streamPassword;
	}

	public void setStreamPassword(final byte[] streamPassword) {
		this.streamPassword = streamPassword;
	}

	public int getBanners() {
		return this.banners;
	}

	public void setBanners(final int banners) {
		this.banners = banners;
	}

	public String getLanguage() {
		return this.language;
	}

	public int getPrintTextMode() {
		return this.printTextMode;
	}

	public void setPrintTextMode(final int printTextMode) {
		this.printTextMode = printTextMode;
	}

	public void setLanguage(final String language) {
		this.language = language;
	}

	public boolean isSubreport() {
		return this.isSubreport;
	}

	public void setSubreport(final boolean subreport) {
		this.isSubreport = subreport;
	}

	public int getSubjobId() {
		return this.subjobId;
	}

	public void setSubjobId(final int subjobId) {
		this.subjobId = subjobId;
	}

	public boolean isReverse() {
		return this.reverse;
	}

	public void setReverse(final boolean reverse) {
		this.reverse = reverse;
	}

	public boolean getIgnoreLastPageTray() {
		return this.ignoreLastPageTray;
	}

	public void setIgnoreLastPageTray(final boolean ignoreLastPageTray) {
		this.ignoreLastPageTray = ignoreLastPageTray;
	}

	/**
	 * Exposes the url field, which getDocument uses as its download source.
	 */
	public String getUrlToPrint() {
		return this.url;
	}

	public void setUrlToPrint(final String url) {
		this.url = url;
	}

	public PrintjobPageDefinition getDocumentDefinition() {
		return this.documentDefinition;
	}

	public void setDocumentDefinition(final PrintjobPageDefinition documentDefinition) {
		this.documentDefinition = documentDefinition;
	}

	public PrintjobPageDefinition getStyleDefinition() {
		return this.styleDefinition;
	}

	public void setStyleDefinition(final PrintjobPageDefinition styleDefinition) {
		this.styleDefinition = styleDefinition;
	}

	/**
	 * Downloads only when no file is cached yet and url is non-empty; otherwise it returns the
	 * cached file, or null when neither exists. The temp file "abaprint…pdf" is created in
	 * tempFolder and is not deleted here.
	 */
	public File getDocument(final File tempFolder) throws IOException {
		if (this.document == null && this.url != null && this.url.length() > 0) {
			try {
				this.document =
					ClientUtilities.downloadFromURL(new URL(this.url), new DownloadHandlerInterface<File>() {
						@Override
						public File process(final InputStream is) throws IOException {
							// The inner stream is closed first, which flushes the buffer before
							// the file stream closes and the file is returned.
							final File file = File.createTempFile("abaprint", ".pdf", tempFolder);
							try (final FileOutputStream fos = new FileOutputStream(file)) {
								try (final BufferedOutputStream bos = new BufferedOutputStream(fos)) {
									ClientUtilities.copyStream(is, bos, 8192);
								}
								return file;
							}
						}

					});
				// A null result from the download helper is turned into an IOException so that
				// callers never get a null after a download attempt.
				if (this.document == null) {
					throw new IOException("Could not downloadFromURL(" + this.url + ")");
				}
			} catch (final MalformedURLException e) {
				// A malformed url string surfaces as an IOException, which keeps the method's
				// throws clause to one type.
				throw new IOException(e);
			}
		}
		return this.document;
	}

	public void setDocument(final File document) {
		this.document = document;
	}
}
