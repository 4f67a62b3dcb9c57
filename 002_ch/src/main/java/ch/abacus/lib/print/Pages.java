/*
 * Keeps at most one Page per PageType in a hash map and writes them as a JSON object whose content
 * member maps each type name to that page's serialized string. addPage creates pages on demand, so
 * callers get the same Page back for a type until it is removed or cleared.
 */
package ch.abacus.lib.print;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Pages extends ULCSerializable<Pages> implements Iterable<Page> {
	private HashMap<PageType, Page> list = new HashMap<>();

	/**
	 * An existing page is returned unchanged; a new one gets its type set before it is stored.
	 */
	public Page addPage(PageType pageType) {
		Page page = list.get(pageType);
		if (page == null) {
			page = new Page();
			page.setType(pageType);
			list.put(pageType, page);
		}
		return page;
	}

	public boolean has(PageType pageType) {
		return list.containsKey(pageType);
	}

	public void remove(PageType pageType) {
		list.remove(pageType);
	}

	@Override
	public Iterator<Page> iterator() {
		// The order follows the hash map, which fixes no order.
		return list.values().iterator();
	}

	public Page get(PageType pageType) {
		return list.get(pageType);
	}

	public void clear() {
		list.clear();
	}

	public int size() {
		return list.size();
	}

	@Override
	public String serialize() {
		JSONObject ob = new JSONObject();

		try {
			JSONObject content = new JSONObject();
			for (Map.Entry<PageType, Page> entry : list.entrySet()) {
				content.put(entry.getKey().name(), entry.getValue().serialize());
			}
			ob.put("content", content);
		} catch (JSONException e) {
			Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Could not serialize Pages", e);
		}
		return ob.toString();
	}

	@Override
	public Pages deserialize(String serializedForm) {
		try {
			JSONObject ob = new JSONObject(serializedForm);
			JSONObject content = safeObject(ob, "content");

			// Entries are added to those already present without clearing first; a key that is not
			// a type name makes valueOf throw outside the JSONException handler.
			Iterator<String> iterator = content.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = safeString(content, key, "");
				list.put(PageType.valueOf(key), new Page().deserialize(value));
			}
		} catch (JSONException e) {
			Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Couldn't deserialize Pages '" + serializedForm + "'");
		}
		return this;
	}

	public boolean isSame(Pages other) {
		if (list.size() != other.list.size()) {
			return false;
		}
		boolean result = true;
		Iterator<Map.Entry<PageType, Page>> iThis = list.entrySet().iterator();
		Iterator<Map.Entry<PageType, Page>> iOther = other.list.entrySet().iterator();
		while (iThis.hasNext()) {
			Map.Entry<PageType, Page> mThis = iThis.next();
			// Entries are compared pairwise in iteration order; the size check above ensures the
			// other iterator never runs out.
			Map.Entry<PageType, Page> mOther = iOther.next();
			result = result && mThis.getKey().equals(mOther.getKey());
			result = result && mThis.getValue().isSame(mOther.getValue());
		}
		return result;
	}
}
