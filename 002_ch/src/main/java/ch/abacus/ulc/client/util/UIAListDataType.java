/*
 * Data type of a list entry, with one flag for keyboard selection and a trigger that asks the
 * editor to open the list.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.shared.EntryDataType;

/**
 * A choice from a list (the entry's combo box model). The server opens the list with
 * {@link #showPopup()}.
 */
public class UIAListDataType extends UIADataType
{
	public static final String PROPERTY_SHOW_POPUP = "showPopup";

	private boolean mFireKeyboardSelectionEvents;

	@Override
	public EntryDataType getType()
	{
		return EntryDataType.List;
	}

	/**
	 * True: a row chosen with the keys in the closed box is sent at once.
	 */
	public boolean isFireKeyboardSelectionEvents()
	{
		return mFireKeyboardSelectionEvents;
	}

	public void setFireKeyboardSelectionEvents(boolean fireKeyboardSelectionEvents)
	{
		mFireKeyboardSelectionEvents = fireKeyboardSelectionEvents;
	}

	public void showPopup()
	{
		// The old and new values differ on every call, so each call is a fresh change that a
		// listener can act on.
		mPropertyMananger.firePropertyChange(PROPERTY_SHOW_POPUP, false, true);
	}
}
