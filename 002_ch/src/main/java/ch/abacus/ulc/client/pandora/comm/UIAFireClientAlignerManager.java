/*
 * Keeps the client's list of aligners. setAlignerData rebuilds the list from an encoded string;
 * addAligner, changeAligner and updateAlignerList patch it; and the find methods look entries up
 * by unique id or by name. refreshVisualObjects rebuilds a ruler's margin controls and tab-stop
 * panels from the list, creating each aligner's panel once and reusing it afterwards. After
 * releaseEverything the list is null, so the owner must install a new manager before further use.
 */
package ch.abacus.ulc.client.pandora.comm;

import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.aligner.UIAVFireAlignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAFireRuler;
import ch.abacus.ulc.client.pandora.control.UIAVFireRuler;
import ch.abacus.ulc.shared.pandora.aligner.ULCFireAlignerSettings;

import java.util.ArrayList;

public class UIAFireClientAlignerManager {

	/**
	 * setAlignerData and addAligner skip an entry whose name is already in the list, which keeps
	 * names unique.
	 */
	private ArrayList<UIAFireAlignerInfo> alignerInfo = new ArrayList<UIAFireAlignerInfo>(0);

	UIAClientMiscDataRepository clientInfo;

	public UIAClientMiscDataRepository getClientInfo() {
		return this.clientInfo;
	}

	public UIAFireClientAlignerManager(UIAClientMiscDataRepository clientInfo) {
		super();
		this.clientInfo = clientInfo;
	}

	public ArrayList<UIAFireAlignerInfo> getAlignerInfo() {
		return this.alignerInfo;
	}

	/**
	 * <p>
	 * Parse the aligner data string
	 * </p>
	 */
	public void setAlignerData(String sAlignerInfo) {
		UIAFireAlignerInfo newAlignerInfo;
		int iBegin, iEnd, iAlignerCount;
		// The old list is replaced before parsing, so a string of two characters or fewer leaves
		// the manager empty.
		this.alignerInfo = new ArrayList<UIAFireAlignerInfo>();
		// {5}[blablabla][blablabla][blablabla][blablabla][blablabla]

		if (sAlignerInfo.length() > 2) {
			iBegin = sAlignerInfo.indexOf("{");
			iEnd = sAlignerInfo.indexOf("}");
			// For "{2}[a][b]" the count is 2, and the loop below extracts "a" and "b".
			iAlignerCount = Integer.parseInt(sAlignerInfo.substring(iBegin + 1, iEnd));
			if (iAlignerCount >= 1) {
				iBegin = sAlignerInfo.indexOf("[");
				int iNext;
				int iAligner;
				// The count in braces must equal the number of bracketed segments. More segments
				// overrun this array, and fewer pass null entries to the constructor below.
				String[] alignerData = new String[iAlignerCount];
				iAligner = 0;
				iNext = sAlignerInfo.indexOf("]");
				iBegin++;

				while (iNext != -1) {
					alignerData[iAligner++] = sAlignerInfo.substring(iBegin, iNext);
					// Skips the ']' and the '[' that must follow it directly, so segments may have
					// nothing between them.
					iBegin = iNext + 1 + 1;
					iNext = sAlignerInfo.indexOf("]", iBegin);
				}
				for (int i = 0; i < iAlignerCount; i++) {
					newAlignerInfo = new UIAFireAlignerInfo(this, alignerData[i]);
					// When two segments share a name, only the first one is kept.
					if (findAligner(newAlignerInfo.getName()) == null) {
						this.alignerInfo.add(newAlignerInfo);
					}
				}
			}
		}
	}

	public int getAlignerCount() {
		return this.alignerInfo.size();
	}

	public UIAFireAlignerInfo getAligner(int aligner) {
		return this.alignerInfo.get(aligner);
	}

	public UIAFireAlignerInfo findAligner(String name) {
		for (UIAFireAlignerInfo testAligner : this.alignerInfo) {
			if (testAligner.getName() != null && testAligner.getName().equals(name)) {
				return testAligner;
			}
		}
		return null;
	}

	/**
	 * Unique ids are tried first over the whole list, and names only afterwards. An id therefore
	 * matches by id before it can match another aligner's name.
	 */
	public UIAFireAlignerInfo findAlignerByUniqueID(String id) {
		for (UIAFireAlignerInfo testAligner : this.alignerInfo) {
			if (testAligner.getUniqueIdentifier() != null && testAligner.getUniqueIdentifier().equals(id)) {
				return testAligner;
			}
		}
		for (UIAFireAlignerInfo testAligner : this.alignerInfo) {
			if (testAligner.getName() != null && testAligner.getName().equals(id)) {
				return testAligner;
			}
		}
		return null;
	}

	/**
	 * An entry with an id is matched by id, and one without is matched by name; if several match,
	 * only the last is removed. The new info is then added only if no remaining entry has its
	 * name, so the add can be skipped.
	 */
	public void addAligner(UIAFireAlignerInfo info) {
		UIAFireAlignerInfo match = null;
		boolean bFound = false;
		for (UIAFireAlignerInfo test : this.alignerInfo) {
			if (test.getUniqueIdentifier() != null) {
				if (test.getUniqueIdentifier().equals(info.getUniqueIdentifier())) {
					bFound = true;
					match = test;
				}
			} else {
				if (test.getName().equals(info.getName())) {
					bFound = true;
					match = test;
				}
			}
		}
		if (bFound) {
			this.alignerInfo.remove(match);
		}
		if (findAligner(info.getName()) == null) {
			this.alignerInfo.add(info);
		}
	}

	public void removeAligner(UIAFireAlignerInfo info) {
		this.alignerInfo.remove(info);
	}

	/**
	 * Removes by name, then lets addAligner remove any entry with the same id, so both kinds of
	 * match are replaced.
	 */
	public void changeAligner(UIAFireAlignerInfo info) {
		this.alignerInfo.remove(findAligner(info.getName()));
		addAligner(info);
	}

	// call this to remove all visual objects from aligners
	public void releaseAlignedDisplayObjects() {
		for (UIAFireAlignerInfo aligner : this.alignerInfo) {
			aligner.releaseAlignedDisplayObjects();
		}
	}

	// call this to remove everything
	public void releaseEverything() {
		// remove visual objects and dispose aligners themselves
		for (UIAFireAlignerInfo aligner : this.alignerInfo) {
			aligner.releaseEverything();
		}
		this.alignerInfo = null;
	}

	/**
	 * Matching goes by newAlignerInfo's own name and id.
	 */
	public void setAlignerInfo(String sAlignerName, UIAFireAlignerInfo newAlignerInfo) {
		changeAligner(newAlignerInfo);
	}

	/**
	 * Clearing the ruler first keeps panels from being added twice. The margins are reset to
	 * position 0, and their controls are created if the ruler has none yet.
	 */
	public void refreshVisualObjects(UIAFireRuler ruler) {

		// ruler has to set tabs, alignerPanels and margins

		final UIAVFireRuler rulerControl = (UIAVFireRuler) ruler.getBasicObject();
		rulerControl.removeAll();
		rulerControl.setLeftMargin(0);
		rulerControl.setRightMargin(0);

		if (rulerControl.getLeftMargin() == null) {
			rulerControl.createLeftMargin();
		} else {
			rulerControl.getLeftMargin().setPosition(0, true);
		}
		if (rulerControl.getRightMargin() == null) {
			rulerControl.createRightMargin();
		} else {
			rulerControl.getRightMargin().setPosition(0, true);
		}

		for (UIAFireAlignerInfo aligner : this.alignerInfo) {
			// A panel is created and stored on the aligner on first use. Later refreshes add the
			// same panel again.
			if (aligner.getAlignerPanel() == null) {
				final UIAVFireAlignerPanel alignerPanel = new UIAVFireAlignerPanel(ruler, 3, aligner);
				aligner.setAlignerPanel(alignerPanel);
				rulerControl.addTabstopAligner(alignerPanel);
			} else {
				final UIAVFireAlignerPanel alignerPanel = aligner.getAlignerPanel();
				rulerControl.addTabstopAligner(alignerPanel);
			}
		}
	}

	/**
	 * Removes and releases every aligner whose unique id is absent from the new settings. Each
	 * aligner's id must be a numeric string, because it is compared to the settings' int id
	 * through Integer.parseInt.
	 */
	public void updateAlignerList(ArrayList<ULCFireAlignerSettings> newGlobalAlignerSettings) {
		final ArrayList<UIAFireAlignerInfo> deletedList = new ArrayList<UIAFireAlignerInfo>(0);
		for (UIAFireAlignerInfo aligner : this.alignerInfo) {
			boolean deleted = true;
			for (ULCFireAlignerSettings settings : newGlobalAlignerSettings) {
				if (settings.getUniqueIdentifier() == Integer.parseInt(aligner.getUniqueIdentifier())) {
					deleted = false;
				} // end if
			} // end for new aligner info
			if (deleted) {
				deletedList.add(aligner);
			}
		} // end for old aligner
		// Deletion happens in a second pass because removing entries while iterating the list
		// would throw ConcurrentModificationException.
		for (UIAFireAlignerInfo deletedAligner : deletedList) {
			if (deletedAligner != null) {
				deletedAligner.releaseEverything();
				this.alignerInfo.remove(deletedAligner);
			}
		} // end for
	}
}
