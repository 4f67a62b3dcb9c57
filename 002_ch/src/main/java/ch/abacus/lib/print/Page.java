/*
 * Holds the print settings for one page type, namely original printer and copies, and converts
 * them to and from a JSON string in which printer and copies are nested as their own serialized
 * strings.
 */
package ch.abacus.lib.print;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Page extends ULCSerializable<Page> {
	private Printer originalPrinter;
	private Copies copies = new Copies();
	private PageType type = PageType.Middle;

	/**
	 * Only printer and copies are taken, as shared references; the type stays as it was.
	 */
	public void copyFrom(Page page) {
		originalPrinter = page.originalPrinter;
		copies = page.copies;
	}

	public Printer getOriginalPrinter() {
		return originalPrinter;
	}

	public void setOriginalPrinter(Printer originalPrinter) {
		this.originalPrinter = originalPrinter;
	}

	public Copies getCopies() {
		return copies;
	}

	public void setCopies(Copies copies) {
		this.copies = copies;
	}

	public PageType getType() {
		return type;
	}

	public void setType(PageType type) {
		this.type = type;
	}

	@Override
	public String serialize() {
		JSONObject ob = new JSONObject();

		try {
			// The type is stored by enum name, e.g. Middle rather than its id default, because
			// deserialize reads it back with valueOf.
			ob.put("pageType", type == null ? null : type.name());
			ob.put("originalPrinter", originalPrinter == null ? null : originalPrinter.serialize());
			ob.put("copies", copies == null ? null : copies.serialize());
		} catch (JSONException e) {
			Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Couldn't serialize Page", e);
		}
		return ob.toString();
	}

	@Override
	public Page deserialize(String serializedForm) {
		try {
			JSONObject ob = new JSONObject(serializedForm);
			// An unknown type name makes valueOf throw IllegalArgumentException, which the
			// JSONException handler does not catch.
			type = PageType.valueOf(safeString(ob, "pageType", PageType.Middle.name()));

			String printerString = safeString(ob, "originalPrinter", null);
			// Without a stored printer the current one is kept.
			if (printerString != null) {
				originalPrinter = new Printer().deserialize(printerString);
			}

			copies = new Copies().deserialize(safeString(ob, "copies", ""));
		} catch (JSONException e) {
			Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Couldn't deserialize Page '" + serializedForm + "'", e);
		}
		return this;
	}

	/**
	 * Type is not compared, and other must not be null.
	 */
	public boolean isSame(Page other) {
		boolean ok = true;
		ok = ok && (originalPrinter == null ? other.originalPrinter == null : originalPrinter.isSame(other.originalPrinter));
		ok = ok && copies.isSame(other.copies);
		return ok;
	}
}
