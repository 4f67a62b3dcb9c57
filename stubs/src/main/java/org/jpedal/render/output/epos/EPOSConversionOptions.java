// Stand-in for JPedal's ePOS output (org.jpedal.render.output.epos, not in the served OpenViewerFX),
// written from the project's callers (EposPrinterJob, BasePdfToePosConverter): the options of a
// PDF to ePOS-Print XML conversion.
package org.jpedal.render.output.epos;

import java.util.HashMap;
import java.util.Map;

public class EPOSConversionOptions {
	private final Map<String, EPosFont> fontOverrides = new HashMap<>();
	private boolean addCut;

	/**
	 * @param settings further conversion settings by name; this stand-in knows none
	 */
	public EPOSConversionOptions(Map<String, String> settings) {
	}

	/** Whether the paper is cut after the page. */
	public boolean isAddCut() {
		return addCut;
	}

	public void setAddCut(boolean addCut) {
		this.addCut = addCut;
	}

	/** Font overrides by PDF font name (e.g. "Helvetica-Bold"). */
	public Map<String, EPosFont> getFontOverrides() {
		return fontOverrides;
	}
}
