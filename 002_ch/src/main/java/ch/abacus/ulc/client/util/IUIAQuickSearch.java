package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.UIAEntry;

/**
 * Operations a quick-search component exposes to its owner: popup control, clearing the search
 * text, rendering and highlight settings, and replaying value selection by Enter key or mouse,
 * with a result flag set and read afterwards.
 */
public interface IUIAQuickSearch
{
	void stopTimerAndLeaveEditor();

	boolean isPopupOpen();

	void closePopup();

	void replaySelectValueByKeyEnterPre(Object _value);

	void replaySelectValueByMouseClick(Object _value);

	void replayUpdate(String _text);

	void replaySelectValueByKeyEnterPost();

	Boolean getReplaySelectValueResult();

	void clearSearchText();

	void setOwner(UIAEntry _uiaEntry, AbstractTextFieldEditorComponent _editorComponent);

	void setListColumnRenderer(int _length);

	void setHighlight(boolean _b);

	void setReplaySelectValueResult(boolean _b);
}
